/*
 * Builds the SOAP-style DSS verification requests sent to the @firma platform, from a signature,
 * an optional document or document hash, and settings held in AfirmaConfiguration. One of two
 * constructors stores the inputs in fields; then createVerifyRequest assembles a plain
 * verification request, or createVerifyRequestUpgrade assembles a request asking the server to
 * return the signature upgraded to a given form. Both methods wrap XML signatures in one of two
 * ways by signature mode, and pass enveloping XML through manageCosign to strip outer wrapper
 * tags. Both methods finish by attaching the same namespaces and schema locations, with the @firma
 * schema URL built from the configured host.
 */
package es.pelvovio.afirma.client.factories;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.AfirmaException;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.AdditionalReportOption;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.DetailProperty;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.IgnoreGracePeriod;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.IncludeProperties;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.IncludeProperty;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnReadableCertificateInfo;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnSigPolicyDocument;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.ReturnSignedDataInfo;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.SignatureArchiveId;
import es.pelvovio.afirma.client.beans.xml.elements.afxp.TargetSigner;
import es.pelvovio.afirma.client.beans.xml.elements.ds.DigestMethod;
import es.pelvovio.afirma.client.beans.xml.elements.ds.DigestValue;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Base64Data;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Base64Signature;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ClaimedIdentity;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Document;
import es.pelvovio.afirma.client.beans.xml.elements.dss.DocumentHash;
import es.pelvovio.afirma.client.beans.xml.elements.dss.InputDocuments;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Name;
import es.pelvovio.afirma.client.beans.xml.elements.dss.OptionalInputs;
import es.pelvovio.afirma.client.beans.xml.elements.dss.Other;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ReturnProcessingDetails;
import es.pelvovio.afirma.client.beans.xml.elements.dss.ReturnUpdatedSignature;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignatureObject;
import es.pelvovio.afirma.client.beans.xml.elements.dss.SignaturePtr;
import es.pelvovio.afirma.client.beans.xml.elements.dss.VerifyRequest;
import es.pelvovio.afirma.client.beans.xml.elements.vr.IncludeCertificateValues;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReportDetailLevel;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReportOptions;
import es.pelvovio.afirma.client.beans.xml.elements.vr.ReturnVerificationReport;
import es.pelvovio.afirma.client.util.MappingUtils;
import es.pelvovio.afirma.client.util.XMLUtils;

import java.util.Base64;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VerifyRequestFactory {

	private static final Log log = LogFactory.getLog(VerifyRequestFactory.class);

	private AfirmaConfiguration configuration;
	private String signature;
	private String document;
	private AfirmaClient.XmlSignatureMode signatureMode;
	private AfirmaClient.SignatureType signatureType;
	private String hashDocument;
	private AfirmaClient.SignatureForm signatureForm;
	private String transactionId;
	private String requestId;
	/**
	 * Set only by the first constructor; createVerifyRequestUpgrade adds a TargetSigner option
	 * only when it is non-null.
	 */
	private String targetSigner;
	private boolean extended;
	/**
	 * Set only by the second constructor, so requests built through the first constructor take
	 * their digest algorithm from the configuration, or SHA256 if that is null.
	 */
	private String hashAlgorithm;


	/**
	 * Constructor for upgrade requests: it takes a target signer but no hash algorithm, so
	 * hashAlgorithm stays null and extended stays false.
	 */
	public VerifyRequestFactory(AfirmaConfiguration configuration, String signature, String document, String hashDocument, AfirmaClient.SignatureType signatureType,
			AfirmaClient.XmlSignatureMode signatureMode, AfirmaClient.SignatureForm signatureForm, String transactionId, String requestId,
			String targetSigner) {

		this.configuration = configuration;
		this.signature = signature;
		this.document = document;
		this.signatureMode = signatureMode;
		this.signatureType = signatureType;
		this.hashDocument = hashDocument;
		this.signatureForm = signatureForm;
		this.transactionId = transactionId;
		this.requestId = requestId;
		this.targetSigner = targetSigner;
	}
	
	/**
	 * Constructor that takes an explicit hash algorithm for hashDocument but no target signer,
	 * which therefore stays null.
	 */
	public VerifyRequestFactory(AfirmaConfiguration configuration, String signature, String document, String hashDocument, String hashAlgorithm, AfirmaClient.SignatureType signatureType,
			AfirmaClient.XmlSignatureMode signatureMode, AfirmaClient.SignatureForm signatureForm, String transactionId, String requestId,
			boolean extended) {

		this.configuration = configuration;
		this.signature = signature;
		this.document = document;
		this.signatureMode = signatureMode;
		this.signatureType = signatureType;
		this.hashDocument = hashDocument;
		this.signatureForm = signatureForm;
		this.transactionId = transactionId;
		this.requestId = requestId;
		this.extended = extended;
		this.hashAlgorithm = hashAlgorithm;
	}


	/**
	 * Builds a full-detail verification request; it needs at least configuration, signatureType
	 * and, for XML types, a non-null signatureMode, since equals is called on it directly.
	 */
	public VerifyRequest createVerifyRequest(){

		SignatureObject signatureObject = null;
		// Timestamp string that links the XML signature Document to the SignaturePtr in the same
		// request; it only has to match within this request.
		String ID = Long.toString(System.currentTimeMillis());
		Base64Data base64Data = null;
		Document signedDocument = null;
		if (document != null) {
			// Decoding throws IllegalArgumentException if document is not valid Base64; the
			// decoded bytes serve only for XML detection, and Base64Data keeps the original
			// encoded string.
			byte[] docBytes = Base64.getDecoder().decode(document);
			if (XMLUtils.isXMLDocument(docBytes)) {
				base64Data = new Base64Data(document);
				base64Data.setXML(true);
			} else {
				base64Data = new Base64Data(document);
			}
			signedDocument = new Document(base64Data);
		} else {
			log.info("No se incluye el documento en la verificación de firma");
		}
		DocumentHash documentHash = null;
		if (hashDocument!=null) {
			DigestMethod digestMethod = null;
			// Digest algorithm precedence: this.hashAlgorithm, then the configured one, then
			// SHA256; for example null here and "SHA512" in the configuration gives
			// MappingUtils.getHashAlgorithm("SHA512").
			if (this.hashAlgorithm!=null) {
				digestMethod = new DigestMethod(MappingUtils.getHashAlgorithm(this.hashAlgorithm));
			}else if (configuration.getHashAlgorithm()!=null) {
				digestMethod = new DigestMethod(MappingUtils.getHashAlgorithm(configuration.getHashAlgorithm()));
			}else {
				digestMethod = new DigestMethod(MappingUtils.getHashAlgorithm("SHA256"));
			}
			
			DigestValue digestValue = new DigestValue(hashDocument);
			documentHash = new DocumentHash(digestMethod, digestValue);
		}
		
		Base64Data base64DataXMLSignature = null;
		Document xmlSignature = null;
		// Enveloped and detached XML signatures go in InputDocuments as a Document referenced by
		// ID, enveloping XML is embedded directly with its XML header removed, and any other type
		// goes as a Base64Signature.
		if(XMLUtils.esFirmaXML(signatureType)){
			if(signatureMode.equals(AfirmaClient.XmlSignatureMode.ENVELOPED) || signatureMode.equals(AfirmaClient.XmlSignatureMode.DETACHED)){
				base64DataXMLSignature = new Base64Data(signature); 
				base64DataXMLSignature.setXML(true);
				xmlSignature = new Document(base64DataXMLSignature, ID);
				signatureObject = new SignatureObject(new SignaturePtr(ID));
	
			} else if(signatureMode.equals(AfirmaClient.XmlSignatureMode.ENVELOPING)){
				signatureObject = new SignatureObject(XMLUtils.removeXMLHeader(signature));
			}
			// Null when signatureMode matches none of the three tested modes; manageCosign only
			// changes content that ends in an AFIRMA or ROOT_COSIGNATURES closing tag.
			if(signatureObject != null) {
				manageCosign(signatureObject);
			}
		}else{
			signatureObject = new SignatureObject(new Base64Signature(signature));
		}
		

		// Any of the three parts can be null here, depending on whether a document, an XML
		// detached or enveloped signature, or a hash was supplied.
		InputDocuments inputDocuments = new InputDocuments(signedDocument, xmlSignature, documentHash);

		Name name = new Name(configuration.getIdApp());
		ClaimedIdentity claimedIdentity = new ClaimedIdentity(name);
		ReturnReadableCertificateInfo returnReadableCertificateInfo = new ReturnReadableCertificateInfo();
		// Asks the report to include the signature time-stamp property with its time-stamp token.
		DetailProperty detailProperty = new DetailProperty("urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp:IncludeTST");
		IncludeProperty includeProperty = new IncludeProperty("urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp", detailProperty);
		IncludeProperties includeProperties = new IncludeProperties(includeProperty);
		AdditionalReportOption additionalReportOption = new AdditionalReportOption(includeProperties);
		ReturnProcessingDetails returnProcessingDetails = new ReturnProcessingDetails();

		ReturnSigPolicyDocument returnSigPolicyDocument = null;

		ReturnSignedDataInfo returnSignedDataInfo = new ReturnSignedDataInfo();

		// Requests certificate values and the allDetails report level, so the response carries the
		// most complete verification report.
		IncludeCertificateValues includeCertificateValues = new IncludeCertificateValues(true);
		ReportDetailLevel reportDetailLevel = new ReportDetailLevel("urn:oasis:names:tc:dss:1.0:reportdetail:allDetails");
		ReportOptions reportOptions = new ReportOptions(includeCertificateValues, null, reportDetailLevel);
		ReturnVerificationReport returnVerificationReport = new ReturnVerificationReport(null, reportOptions);
		
		// The final flag comes from configuration.isVersion6() and is handed to OptionalInputs
		// along with the options built above.
		OptionalInputs optionalInputs = new OptionalInputs(claimedIdentity, returnReadableCertificateInfo, additionalReportOption, returnProcessingDetails,
				returnSigPolicyDocument, returnSignedDataInfo, returnVerificationReport, configuration.isVersion6());
		VerifyRequest verifyRequest = new VerifyRequest(signatureObject, inputDocuments, optionalInputs, requestId);
		
		verifyRequest.addNameSpace("dss=\"urn:oasis:names:tc:dss:1.0:core:schema\"");
		verifyRequest.addNameSpace("ds=\"http://www.w3.org/2000/09/xmldsig#\"");
		verifyRequest.addNameSpace("vr=\"urn:oasis:names:tc:dss:1.0:profiles:verificationreport:schema#\"");
		verifyRequest.addNameSpace("afxp=\"urn:afirma:dss:1.0:profile:XSS:schema\"");
		verifyRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:core:schema http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd");
		verifyRequest.addSchemaLocation("http://www.w3.org/2000/09/xmldsig# http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd");
		// The ${afirma.host} placeholder is replaced with the configured host through a regex
		// replacement, so the @firma schema location points at the server in use.
		verifyRequest.addSchemaLocation("urn:afirma:dss:1.0:profile:XSS:schema " +
				"https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-XSS-schema.xsd".replaceAll("\\$\\{afirma\\.host\\}", 
						configuration.getHost()));

		return verifyRequest;
	}
	

	/**
	 * Builds an upgrade request: a non-blank signature takes precedence over transactionId, which
	 * is sent as a SignatureArchiveId; with neither, only an error is logged and the request is
	 * still built with a null SignatureObject. The requested target form comes from signatureForm,
	 * and IgnoreGracePeriod is always included.
	 */
	public VerifyRequest createVerifyRequestUpgrade() throws AfirmaException {      

		String ID = Long.toString(System.currentTimeMillis());

		OptionalInputs optionalInputs = null;
		
		InputDocuments inputDocuments = null;
		
		SignatureObject signatureObject = null;
		Base64Data base64XMLSignature = null;
		Document xmlSignature = null;

		if(!StringUtils.isBlank(this.signature)){
			// A null signatureType is treated as non-XML, so the signature is sent as
			// Base64Signature rather than throwing.
			if(this.signatureType != null && XMLUtils.esFirmaXML(this.signatureType)){
				if(signatureMode.equals(AfirmaClient.XmlSignatureMode.ENVELOPED) || signatureMode.equals(AfirmaClient.XmlSignatureMode.DETACHED)){
					base64XMLSignature = new Base64Data(this.signature);
					base64XMLSignature.setXML(true);
	
					xmlSignature = new Document(base64XMLSignature, ID);
					signatureObject = new SignatureObject(new SignaturePtr(ID));
	
				} else if(signatureMode.equals(AfirmaClient.XmlSignatureMode.ENVELOPING)){
					signatureObject = new SignatureObject(XMLUtils.removeXMLHeader(this.signature));
					manageCosign(signatureObject);
				}
			}else{
				signatureObject = new SignatureObject(new Base64Signature(this.signature));  
			}
			// InputDocuments is created only for enveloped or detached XML signatures; in every
			// other case it stays null.
			if(xmlSignature!=null) {
				inputDocuments = new InputDocuments(xmlSignature);
			}
		} else if(!StringUtils.isBlank(this.transactionId)){
			signatureObject = new SignatureObject(new Other(new SignatureArchiveId(this.transactionId)));  
		} else {
			log.error("Id de transacción o firma no se ha incluido en la petición. Revise los parámetros de entrada");
		}
		
		Name name = new Name(configuration.getIdApp()); 
		ClaimedIdentity claimedIdentity = new ClaimedIdentity(name);  

		TargetSigner targetSigner = null;
		if(this.targetSigner != null){
			targetSigner = new TargetSigner(this.targetSigner);
		}
		// Maps the enum to the form URI placed in ReturnUpdatedSignature.
		String signatureForm = MappingUtils.getSignatureFormURI(this.signatureForm);

		ReturnUpdatedSignature returnUpdatedSignature = new ReturnUpdatedSignature(signatureForm);

		IgnoreGracePeriod ignoreGracePeriod = new IgnoreGracePeriod();

		// The OptionalInputs overload is chosen by whether a target signer was given.
		if(targetSigner != null){
			optionalInputs = new OptionalInputs(claimedIdentity, targetSigner, returnUpdatedSignature, ignoreGracePeriod);
		} else{
			optionalInputs = new OptionalInputs(claimedIdentity, returnUpdatedSignature, ignoreGracePeriod);
		}

		// Unlike createVerifyRequest, no requestId is passed here.
		VerifyRequest verifyRequest = new VerifyRequest(signatureObject, inputDocuments, optionalInputs);

		verifyRequest.addNameSpace("dss=\"urn:oasis:names:tc:dss:1.0:core:schema\"");
		verifyRequest.addNameSpace("ds=\"http://www.w3.org/2000/09/xmldsig#\"");
		verifyRequest.addNameSpace("vr=\"urn:oasis:names:tc:dss:1.0:profiles:verificationreport:schema#\"");
		verifyRequest.addNameSpace("afxp=\"urn:afirma:dss:1.0:profile:XSS:schema\"");
		verifyRequest.addSchemaLocation("urn:oasis:names:tc:dss:1.0:core:schema http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd");
		verifyRequest.addSchemaLocation("http://www.w3.org/2000/09/xmldsig# http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd");
		verifyRequest.addSchemaLocation("urn:afirma:dss:1.0:profile:XSS:schema " +
				"https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-XSS-schema.xsd".replaceAll("\\$\\{afirma\\.host\\}", 
						configuration.getHost()));
		
		return verifyRequest;
	}
	/**	
	 * Método para eliminar las etiquetas envolventes AFIRMA o ROOT_COSIGNATURES
	 * de una firma enveloping con varias firmas
	 */
	private void manageCosign(SignatureObject signatureObject){
		
		// Runs only when the enveloping content ends in one of the two closing tags. For example,
		// "<AFIRMA><ds:Signature>A</ds:Signature><ds:Signature>B</ds:Signature></AFIRMA>" becomes
		// the two signatures concatenated. Only the first opening tag of each kind is removed, but
		// every closing tag of that kind is removed.
		if (StringUtils.isNotBlank(signatureObject
				.getXmlEnvelopingSignature())
				&& (signatureObject.getXmlEnvelopingSignature().endsWith(
						"</AFIRMA>") || signatureObject.getXmlEnvelopingSignature()
						.endsWith("</ROOT_COSIGNATURES>"))) {
			String signatures = signatureObject.getXmlEnvelopingSignature();
			signatures = signatures.replaceFirst("<AFIRMA>", "");
			signatures = signatures.replace("</AFIRMA>", "");
			signatures = signatures.replaceFirst("<ROOT_COSIGNATURES>", "");
			signatures = signatures.replace("</ROOT_COSIGNATURES>", "");
			signatureObject.setXmlEnvelopingSignature(signatures);
		}
	}
}
