/*
 * Stand-in for the platform's web services (not the platform): what the stand-in knows of a
 * signature. It signs with the served signers, checks signatures with BouncyCastle (CMS, and
 * the CMS inside each PDF signature) or the JDK (XML), and is its own time-stamp authority for
 * CMS signatures (key "tsa" of server.p12).
 */
package es.pelvovio.afirma.standin;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.CMSVerifierCertificateNotValidException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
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
import es.gob.afirma.core.util.tree.AOTreeNode;
import es.gob.afirma.signers.cades.AOCAdESSigner;
import es.gob.afirma.signers.pades.AOPDFSigner;
import es.gob.afirma.signers.xades.AOXAdESSigner;

final class Signatures {

	static final String CADES = "CAdES";
	static final String PADES = "PAdES";
	/** A CMS SignedData without the CAdES signing-certificate attribute. */
	static final String CMS = "CMS";

	/**
	 * Outcome of a check: VALID, MISMATCH (data given does not match), NO_DATA, INVALID, or
	 * NOT_VALID_AT_SIGNING_TIME (the signer's certificate).
	 */
	enum Check { VALID, MISMATCH, NO_DATA, INVALID, NOT_VALID_AT_SIGNING_TIME }

	private static final ASN1ObjectIdentifier TIME_STAMP = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;

	/** BouncyCastle itself, not whatever provider the served signers put first. */
	private static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();

	private final KeyStore keyStore;
	private final char[] password = "changeit".toCharArray();
	private final TimeStampTokenGenerator tsa;

	Signatures() throws Exception {
		keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(Signatures.class.getClassLoader().getResourceAsStream("server.p12"), password);
		KeyStore.PrivateKeyEntry tsaKey = key("tsa");
		tsa = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC)
				.build("SHA256withRSA", tsaKey.getPrivateKey(), (X509Certificate) tsaKey.getCertificate()),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
				new ASN1ObjectIdentifier("2.25.254642456255816991532925350004676034837"));
		tsa.addCertificates(new JcaCertStore(Arrays.asList(tsaKey.getCertificate())));
	}

	/** The stand-in's key under that name ("default" is its own), or null when it has none. */
	KeyStore.PrivateKeyEntry key(String keyName) throws Exception {
		String alias = keyName == null || "default".equals(keyName) ? "dss" : keyName;
		return keyStore.isKeyEntry(alias)
				? (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(password)) : null;
	}

	static boolean isCms(String format) {
		return CADES.equals(format) || CMS.equals(format);
	}

	/** The signer for a format: CAdES (or CMS), PAdES or "XAdES Enveloping|Enveloped|Detached". */
	static AOSigner signer(String format) {
		if (isCms(format)) {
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
		if (new AOXAdESSigner().isSign(sign)) {
			return "XAdES";
		}
		try {
			new CMSSignedData(sign);
			return CMS;
		} catch (CMSException e) {
			return null;
		}
	}

	/** Every signer of the signature (co-signers and counter-signers too). */
	static List<AOSimpleSignInfo> signers(String format, byte[] sign) throws Exception {
		List<AOSimpleSignInfo> result = new ArrayList<AOSimpleSignInfo>();
		if (isCms(format)) {
			CMSSignedData cms = new CMSSignedData(sign);
			collect(cms, cms.getSignerInfos(), result);
		} else {
			collect((AOTreeNode) signer(format).getSignersStructure(sign, true).getRoot(), result);
		}
		return result;
	}

	/** Each signer of the SignedData, followed by its counter-signers, with its signature time-stamp. */
	private static void collect(CMSSignedData cms, SignerInformationStore signers, List<AOSimpleSignInfo> result) throws Exception {
		for (SignerInformation si : signers.getSigners()) {
			Attribute signingTime = si.getSignedAttributes() == null ? null : si.getSignedAttributes().get(CMSAttributes.signingTime);
			AOSimpleSignInfo info = new AOSimpleSignInfo(new X509Certificate[] {certificate(cert(cms, si).getEncoded())},
					signingTime == null ? null : Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate());
			Attribute stamp = si.getUnsignedAttributes() == null ? null : si.getUnsignedAttributes().get(TIME_STAMP);
			if (stamp != null) {
				info.setTimestampingTime(new Date[] {new TimeStampToken(new CMSSignedData(
						stamp.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded())).getTimeStampInfo().getGenTime()});
			}
			result.add(info);
			collect(cms, si.getCounterSignatures(), result);
		}
	}

	@SuppressWarnings("unchecked")
	private static X509CertificateHolder cert(CMSSignedData cms, SignerInformation si) {
		return (X509CertificateHolder) cms.getCertificates().getMatches(si.getSID()).iterator().next();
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
		if (isCms(format)) {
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
		} else if (content == null) {
			if (hash == null) {
				return Check.NO_DATA;
			}
			// The given hash stands for the content: the signature value is checked over the
			// signed attributes, and their message digest against the hash.
			Map<ASN1ObjectIdentifier, byte[]> hashes = new HashMap<ASN1ObjectIdentifier, byte[]>();
			for (SignerInformation si : cms.getSignerInfos().getSigners()) {
				hashes.put(si.getDigestAlgorithmID().getAlgorithm(), hash);
			}
			cms = new CMSSignedData(hashes, cms.getEncoded());
		}
		for (SignerInformation si : cms.getSignerInfos().getSigners()) {
			try {
				// The signature is checked only against the certificate carried in the SignedData
				// itself, and BouncyCastle adds only a check of that certificate's validity period
				// at the signing time. The platform also validates the signer's certificate,
				// including its chain and revocation status.
				if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert(cms, si)))) {
					return Check.INVALID;
				}
			} catch (CMSSignerDigestMismatchException e) {
				return document != null || hash != null ? Check.MISMATCH : Check.INVALID;
			} catch (CMSVerifierCertificateNotValidException e) {
				return Check.NOT_VALID_AT_SIGNING_TIME;
			}
		}
		return Check.VALID;
	}

	/** Each PDF signature's CMS, with the byte ranges it signs as its content. */
	private static List<CMSSignedData> pdfSignatures(byte[] pdf) throws Exception {
		List<CMSSignedData> result = new ArrayList<CMSSignedData>();
		AcroFields fields = new PdfReader(pdf).getAcroFields();
		for (Object name : fields.getSignatureNames()) {
			PdfDictionary dic = fields.getSignatureDictionary((String) name);
			PdfArray range = dic.getAsArray(PdfName.BYTERANGE);
			ByteArrayOutputStream signed = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < range.size(); i += 2) {
				signed.write(pdf, range.getAsNumber(i).intValue(), range.getAsNumber(i + 1).intValue());
			}
			result.add(new CMSSignedData(new CMSProcessableByteArray(signed.toByteArray()), dic.getAsString(PdfName.CONTENTS).getOriginalBytes()));
		}
		return result;
	}

	/** Each PDF signature's CMS checked over the byte ranges it signs. */
	private static Check checkPdf(byte[] pdf) throws Exception {
		for (CMSSignedData cms : pdfSignatures(pdf)) {
			if (checkCms(cms, null, null) != Check.VALID) {
				return Check.INVALID;
			}
		}
		return Check.VALID;
	}

	/** The form the signature has: ES-T with a signature time-stamp, EPES with a signature-policy identifier, else BES. */
	static String form(String format, byte[] sign) throws Exception {
		boolean policy = false;
		boolean timeStamp = false;
		if (isCms(format) || PADES.equals(format)) {
			for (CMSSignedData cms : PADES.equals(format) ? pdfSignatures(sign) : Arrays.asList(new CMSSignedData(sign))) {
				for (SignerInformation si : cms.getSignerInfos().getSigners()) {
					policy |= si.getSignedAttributes() != null && si.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId) != null;
					timeStamp |= si.getUnsignedAttributes() != null && si.getUnsignedAttributes().get(TIME_STAMP) != null;
				}
			}
		} else {
			Document doc = Xml.parse(sign);
			policy = doc.getElementsByTagNameNS("*", "SignaturePolicyIdentifier").getLength() > 0;
			timeStamp = doc.getElementsByTagNameNS("*", "SignatureTimeStamp").getLength() > 0;
		}
		String level = timeStamp ? "ES-T" : policy ? "EPES" : "BES";
		return PADES.equals(format) && !timeStamp ? "urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:" + level
				: "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:" + level;
	}

	/**
	 * The CMS signature with a signature time-stamp over the signature value of each signer
	 * (counter-signers too) that has none, of those with the target certificate (all when it is null).
	 */
	synchronized byte[] timeStamp(byte[] sign, byte[] targetCert) throws Exception {
		CMSSignedData cms = new CMSSignedData(sign);
		return CMSSignedData.replaceSigners(cms, timeStamp(cms, cms.getSignerInfos(), targetCert)).getEncoded();
	}

	private SignerInformationStore timeStamp(CMSSignedData cms, SignerInformationStore store, byte[] targetCert) throws Exception {
		List<SignerInformation> signers = new ArrayList<SignerInformation>();
		for (SignerInformation si : store.getSigners()) {
			AttributeTable unsigned = si.getUnsignedAttributes() != null ? si.getUnsignedAttributes() : new AttributeTable(new ASN1EncodableVector());
			if (unsigned.get(TIME_STAMP) == null && (targetCert == null || Arrays.equals(targetCert, cert(cms, si).getEncoded()))) {
				TimeStampRequestGenerator request = new TimeStampRequestGenerator();
				request.setCertReq(true);
				TimeStampToken token = tsa.generate(request.generate(TSPAlgorithms.SHA256,
						MessageDigest.getInstance("SHA-256").digest(si.getSignature())), BigInteger.valueOf(System.nanoTime()), new Date());
				si = SignerInformation.replaceUnsignedAttributes(si, unsigned.add(TIME_STAMP, token.toCMSSignedData().toASN1Structure()));
			}
			SignerInformationStore counters = si.getCounterSignatures();
			if (counters.size() > 0) {
				unsigned = si.getUnsignedAttributes().remove(CMSAttributes.counterSignature);
				for (SignerInformation counter : timeStamp(cms, counters, targetCert).getSigners()) {
					unsigned = unsigned.add(CMSAttributes.counterSignature, counter.toASN1Structure());
				}
				si = SignerInformation.replaceUnsignedAttributes(si, unsigned);
			}
			signers.add(si);
		}
		return new SignerInformationStore(signers);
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

	static byte[] coSign(String format, byte[] data, byte[] sign, KeyStore.PrivateKeyEntry key, String algorithm) throws Exception {
		return signer(format).cosign(data, sign, algorithm, key.getPrivateKey(), key.getCertificateChain(), params(format));
	}

	static byte[] counterSign(String format, byte[] sign, KeyStore.PrivateKeyEntry key, String algorithm) throws Exception {
		return signer(format).countersign(sign, algorithm, es.gob.afirma.core.signers.CounterSignTarget.LEAFS, null,
				key.getPrivateKey(), key.getCertificateChain(), params(format));
	}
}
