/*
 * Builds DSS SignRequest objects for three cases: signing a new document, co-signing and
 * counter-signing. All three share the claimed identity, the key selector, the configured hash
 * algorithm, the optional signature policy and the same namespace declarations, which the private
 * helpers below build. The plain sign request carries an empty Base64Data document, while the
 * other two carry an empty DocumentArchiveId, so the caller has to fill one of them in before
 * sending.
 */
package es.pelvovio.afirma.client.factories;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.AfirmaException;
import es.pelvovio.afirma.client.beans.xml.elements.ades.SignatureForm;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.DocumentArchiveId;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.HashAlgorithm;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.XMLSignatureMode;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Base64Data;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ClaimedIdentity;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Document;
import es.pelvovio.afirma.client.beans.xml.elements.dss.InputDocuments;
import es.pelvovio.afirma.client.beans.xml.elements.dss.KeySelector;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Name;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Other;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignRequest;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignatureType;
import es.pelvovio.afirma.client.beans.xml.elements.sigpol.GenerateUnderSignaturePolicy;
import es.pelvovio.afirma.client.beans.xml.elements.xss.CounterSignature;
import es.pelvovio.afirma.client.beans.xml.elements.xss.ParallelSignature;
import es.pelvovio.afirma.client.util.MappingUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the DSS SignRequest for signing a document, and for co-signing or counter-signing a
 * signature kept in the platform's archive. The document, or the archive id, is filled in by the
 * caller.
 */
public class SignRequestFactory {

	private AfirmaConfiguration configuration;

	public SignRequestFactory(AfirmaConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * The mode is only sent for XML types; the form only when given. The key is the alias when
	 * given, otherwise the configured key name.
	 */
	public SignRequest createSignRequest(AfirmaClient.SignatureType signatureType, AfirmaClient.XmlSignatureMode xmlSignatureMode,
			AfirmaClient.SignatureForm signatureForm, String alias) throws AfirmaException {
		// Each of these two optional elements is built only from a non-null enum value; a null
		// argument leaves its slot null in OptionalInputs.
		XMLSignatureMode mode = xmlSignatureMode != null ? new XMLSignatureMode(MappingUtils.getXmlSignatureModeURI(xmlSignatureMode)) : null;
		SignatureForm form = signatureForm != null ? new SignatureForm(MappingUtils.getSignatureFormURI(signatureForm)) : null;
		// OptionalInputs takes its fourteen elements by position, so each null marks a slot left
		// out; here the fourth slot carries the signature type, the fifth the form and the eighth
		// the mode.
		OptionalInputs optionalInputs = new OptionalInputs(claimedIdentity(), keySelector(alias), null,
				new SignatureType(MappingUtils.getSignatureTypeURI(signatureType)), form, hashAlgorithm(), null, mode, null,
				signaturePolicy(), null, null, null, null);
		return withNameSpaces(new SignRequest(new InputDocuments(new Document(new Base64Data())), optionalInputs));
	}

	/**
	 * Differs from a plain sign request by sending no signature type, form or mode, and by putting
	 * ParallelSignature in the twelfth slot of OptionalInputs.
	 */
	public SignRequest createCoSignRequest(String alias) {
		OptionalInputs optionalInputs = new OptionalInputs(claimedIdentity(), keySelector(alias), null, null, null,
				hashAlgorithm(), null, null, null, signaturePolicy(), null, new ParallelSignature(), null, null);
		return withNameSpaces(new SignRequest(new InputDocuments(new Other(new DocumentArchiveId())), optionalInputs));
	}

	/**
	 * Same as the co-sign request, except that CounterSignature fills the thirteenth slot and the
	 * twelfth stays null.
	 */
	public SignRequest createCounterSignRequest(String alias) {
		OptionalInputs optionalInputs = new OptionalInputs(claimedIdentity(), keySelector(alias), null, null, null,
				hashAlgorithm(), null, null, null, signaturePolicy(), null, null, new CounterSignature(), null);
		return withNameSpaces(new SignRequest(new InputDocuments(new Other(new DocumentArchiveId())), optionalInputs));
	}

	private ClaimedIdentity claimedIdentity() {
		return new ClaimedIdentity(new Name(configuration.getIdApp()));
	}

	/**
	 * A null, empty or whitespace-only alias falls back to the configured key name; for example,
	 * the alias "  " selects configuration.getKeyName().
	 */
	private KeySelector keySelector(String alias) {
		return new KeySelector(StringUtils.isNotBlank(alias) ? alias : configuration.getKeyName());
	}

	private HashAlgorithm hashAlgorithm() {
		return new HashAlgorithm(MappingUtils.getHashAlgorithm(configuration.getHashAlgorithm()));
	}

	/**
	 * Returns null, which leaves the policy slot empty, when the configured policy is null or
	 * blank.
	 */
	private GenerateUnderSignaturePolicy signaturePolicy() {
		return StringUtils.isNotBlank(configuration.getSignaturePolicy())
				? new GenerateUnderSignaturePolicy(configuration.getSignaturePolicy()) : null;
	}

	/**
	 * Adds the six prefixes that the request elements use and schema locations for dss, ds and
	 * afxp; the afxp location has ${afirma.host} replaced by the configured host, as in the batch
	 * request factory.
	 */
	private SignRequest withNameSpaces(SignRequest signRequest) {
		signRequest.addNameSpace("dss=\"urn:oasis:names:tc:dss:1.0:core:schema\"");
		signRequest.addNameSpace("ds=\"http://www.w3.org/2000/09/xmldsig#\"");
		signRequest.addNameSpace("afxp=\"urn:afirma:dss:1.0:profile:XSS:schema\"");
		signRequest.addNameSpace("ades=\"urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#\"");
		signRequest.addNameSpace("sigpol=\"urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#\"");
		signRequest.addNameSpace("xss=\"urn:oasis:names:tc:dss:1.0:profiles:XSS\"");
		signRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:core:schema http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd");
		signRequest.addSchemaLocation("http://www.w3.org/2000/09/xmldsig# http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd");
		signRequest.addSchemaLocation("urn:afirma:dss:1.0:profile:XSS:schema "
				+ "https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-XSS-schema.xsd".replaceAll("\\$\\{afirma\\.host\\}", configuration.getHost()));
		return signRequest;
	}
}
