/*
 * Stand-in for the platform's web services (not the platform): what the stand-in knows of a
 * signature. It signs with the served signers and checks signatures with BouncyCastle (CMS, and
 * the CMS inside each PDF signature) or the JDK (XML).
 */
package es.pelvovio.afirma.standin;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.aowagie.text.pdf.AcroFields;
import com.aowagie.text.pdf.PdfArray;
import com.aowagie.text.pdf.PdfDictionary;
import com.aowagie.text.pdf.PdfName;
import com.aowagie.text.pdf.PdfReader;

import es.gob.afirma.core.signers.AOSigner;
import es.gob.afirma.core.signers.AOSimpleSignInfo;
import es.gob.afirma.core.util.tree.AOTreeModel;
import es.gob.afirma.core.util.tree.AOTreeNode;
import es.gob.afirma.signers.cades.AOCAdESSigner;
import es.gob.afirma.signers.pades.AOPDFSigner;
import es.gob.afirma.signers.xades.AOXAdESSigner;

final class Signatures {

	static final String CADES = "CAdES";
	static final String PADES = "PAdES";

	/** Outcome of a check: VALID, MISMATCH (data given does not match), NO_DATA or INVALID. */
	enum Check { VALID, MISMATCH, NO_DATA, INVALID }

	/** BouncyCastle itself, not whatever provider the served signers put first. */
	private static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();

	private final KeyStore keyStore;
	private final char[] password = "changeit".toCharArray();

	Signatures() throws Exception {
		keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(Signatures.class.getClassLoader().getResourceAsStream("server.p12"), password);
	}

	/** The stand-in's key under that name ("default" is its own), or null when it has none. */
	KeyStore.PrivateKeyEntry key(String keyName) throws Exception {
		String alias = keyName == null || "default".equals(keyName) ? "dss" : keyName;
		return keyStore.isKeyEntry(alias)
				? (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(password)) : null;
	}

	/** The signer for a format: CAdES, PAdES or "XAdES Enveloping|Enveloped|Detached". */
	static AOSigner signer(String format) {
		if (CADES.equals(format)) {
			return new AOCAdESSigner();
		}
		return PADES.equals(format) ? new AOPDFSigner() : new AOXAdESSigner();
	}

	static Properties params(String format) {
		Properties p = new Properties();
		if (CADES.equals(format)) {
			p.setProperty("mode", "implicit");
		} else if (!PADES.equals(format)) {
			p.setProperty("format", format);
		}
		return p;
	}

	/** The format of a signature, or null when no signer takes it. */
	static String formatOf(byte[] sign) throws Exception {
		if (new AOCAdESSigner().isSign(sign)) {
			return CADES;
		}
		if (new AOPDFSigner().isSign(sign)) {
			return PADES;
		}
		return new AOXAdESSigner().isSign(sign) ? "XAdES" : null;
	}

	/** Every signer of the signature (co-signers and counter-signers too). */
	static List<AOSimpleSignInfo> signers(String format, byte[] sign) throws Exception {
		List<AOSimpleSignInfo> result = new ArrayList<AOSimpleSignInfo>();
		AOTreeModel tree = signer(format).getSignersStructure(sign, true);
		collect((AOTreeNode) tree.getRoot(), result);
		return result;
	}

	private static void collect(AOTreeNode node, List<AOSimpleSignInfo> result) {
		if (node.getUserObject() instanceof AOSimpleSignInfo) {
			result.add((AOSimpleSignInfo) node.getUserObject());
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			collect(node.getChildAt(i), result);
		}
	}

	/** Checks the signature values, against the document or its hash where the signature holds neither. */
	static Check check(String format, byte[] sign, byte[] document, byte[] hash) throws Exception {
		if (CADES.equals(format)) {
			return checkCms(new CMSSignedData(sign), document, hash);
		}
		if (PADES.equals(format)) {
			return checkPdf(sign);
		}
		return checkXml(sign);
	}

	private static Check checkCms(CMSSignedData cms, byte[] document, byte[] hash) throws Exception {
		byte[] content = cms.getSignedContent() == null ? null : (byte[]) cms.getSignedContent().getContent();
		if (content != null && document != null && !Arrays.equals(content, document)) {
			return Check.MISMATCH;
		}
		if (content == null && document != null) {
			cms = new CMSSignedData(new CMSProcessableByteArray(document), cms.getEncoded());
			content = document;
		}
		for (SignerInformation si : cms.getSignerInfos().getSigners()) {
			@SuppressWarnings("unchecked")
			X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(si.getSID()).iterator().next();
			if (content == null) {
				Attribute digest = si.getSignedAttributes() == null ? null : si.getSignedAttributes().get(CMSAttributes.messageDigest);
				if (hash == null || digest == null) {
					return Check.NO_DATA;
				}
				if (!Arrays.equals(hash, ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets())) {
					return Check.MISMATCH;
				}
			} else {
				try {
					if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert))) {
						return Check.INVALID;
					}
				} catch (org.bouncycastle.cms.CMSSignerDigestMismatchException e) {
					return document != null ? Check.MISMATCH : Check.INVALID;
				}
			}
		}
		return Check.VALID;
	}

	/** Each PDF signature's CMS checked over the byte ranges it signs. */
	private static Check checkPdf(byte[] pdf) throws Exception {
		AcroFields fields = new PdfReader(pdf).getAcroFields();
		for (Object name : fields.getSignatureNames()) {
			PdfDictionary dic = fields.getSignatureDictionary((String) name);
			PdfArray range = dic.getAsArray(PdfName.BYTERANGE);
			ByteArrayOutputStream signed = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < range.size(); i += 2) {
				signed.write(pdf, range.getAsNumber(i).intValue(), range.getAsNumber(i + 1).intValue());
			}
			Check check = checkCms(new CMSSignedData(dic.getAsString(PdfName.CONTENTS).getOriginalBytes()), signed.toByteArray(), null);
			if (check != Check.VALID) {
				return Check.INVALID;
			}
		}
		return Check.VALID;
	}

	/** Every ds:Signature of the document, with the Id attributes its references point at. */
	private static Check checkXml(byte[] xml) throws Exception {
		Document doc = Xml.parse(xml);
		NodeList all = doc.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.hasAttribute("Id")) {
				e.setIdAttribute("Id", true);
			}
		}
		NodeList signatures = doc.getElementsByTagNameNS(Xml.DS, "Signature");
		for (int i = 0; i < signatures.getLength(); i++) {
			Element signature = (Element) signatures.item(i);
			Element certificate = Xml.first(signature, Xml.DS, "X509Certificate");
			X509Certificate cert = certificate(java.util.Base64.getMimeDecoder().decode(certificate.getTextContent().trim()));
			DOMValidateContext ctx = new DOMValidateContext(cert.getPublicKey(), signature);
			XMLSignature xs = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
			if (!xs.validate(ctx)) {
				return Check.INVALID;
			}
		}
		return signatures.getLength() == 0 ? Check.INVALID : Check.VALID;
	}

	static X509Certificate certificate(byte[] der) throws Exception {
		return (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
				.generateCertificate(new java.io.ByteArrayInputStream(der));
	}

	/** The signature algorithm for a digest URI of the request, SHA-256 by default. */
	static String algorithm(String digestUri) {
		String uri = digestUri == null ? "" : digestUri.toLowerCase();
		for (String bits : new String[] {"sha1", "sha384", "sha512"}) {
			if (uri.endsWith(bits)) {
				return bits.toUpperCase() + "withRSA";
			}
		}
		return "SHA256withRSA";
	}

	static byte[] sign(String format, byte[] data, KeyStore.PrivateKeyEntry key, String algorithm) throws Exception {
		return signer(format).sign(data, algorithm, key.getPrivateKey(), key.getCertificateChain(), params(format));
	}

	static byte[] coSign(String format, byte[] data, byte[] sign, KeyStore.PrivateKeyEntry key) throws Exception {
		return signer(format).cosign(data, sign, "SHA256withRSA", key.getPrivateKey(), key.getCertificateChain(), params(format));
	}

	static byte[] counterSign(String format, byte[] sign, KeyStore.PrivateKeyEntry key) throws Exception {
		return signer(format).countersign(sign, "SHA256withRSA", es.gob.afirma.core.signers.CounterSignTarget.LEAFS, null,
				key.getPrivateKey(), key.getCertificateChain(), params(format));
	}
}
