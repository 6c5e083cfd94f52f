/*
 * Stand-in for the platform's DSS web services (not the platform): every answer is computed from
 * the request. It signs with its own stand-in key, finds and checks the signers of what it is
 * given, reads certificates, and answers batches through the asynchronous status service. An
 * upgrade past BES time-stamps CMS signatures with its own time-stamp authority; it has no
 * revocation data, so forms past T are incomplete, and XAdES and PAdES signatures come back as
 * they are, marked incomplete.
 */
package es.pelvovio.afirma.standin;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import es.gob.afirma.core.signers.AOSimpleSignInfo;

/**
 * Dispatches each named service to a method that builds the XML reply as a string from the
 * request, the local Archive and Signatures. Unlike the platform, it judges a signer's or a
 * submitted certificate's status only by its validity dates against the present moment.
 */
final class DssService {

	static final String SUCCESS = "urn:oasis:names:tc:dss:1.0:resultmajor:Success";
	static final String REQUESTER_ERROR = "urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError";
	static final String VALID = "urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature";
	static final String INVALID = "urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature";
	static final String WARNING = "urn:oasis:names:tc:dss:1.0:resultmajor:Warning";
	static final String PENDING = "urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:resultmajor:Pending";
	private static final String MINOR = "urn:afirma:dss:1.0:profile:XSS:resultminor:";
	private static final String DETAIL = "urn:oasis:names:tc:dss:1.0:detail:";

	private final Archive archive;
	private final Signatures signatures;
	/** Outcome of each batch, by its async:ResponseID. */
	private final Map<String, String[]> batches = new ConcurrentHashMap<String, String[]>();

	DssService(Archive archive) throws Exception {
		this.archive = archive;
		this.signatures = new Signatures();
	}

	/** A failure the requester caused: answered as a RequesterError with that message. */
	static final class RequesterException extends Exception {
		private static final long serialVersionUID = 1L;

		RequesterException(String message) {
			super(message);
		}
	}

	String handle(String service, Element request) throws Exception {
		try {
			switch (service) {
			case "DSSAfirmaSign":
				return sign(request);
			case "DSSAfirmaVerify":
				return Xml.first(request, Xml.DSS, "ReturnUpdatedSignature") != null ? upgrade(request) : verify(request);
			case "DSSAfirmaVerifyCertificate":
				return verifyCertificate(request);
			case "DSSBatchVerifySignature":
			case "DSSBatchVerifyCertificate":
				return batch(request);
			case "DSSAsyncRequestStatus":
				return asyncStatus(request);
			default:
				throw new RequesterException("Servicio desconocido: " + service);
			}
		} catch (RequesterException e) {
			// Any requester error comes back as a dss:VerifyResponse, even for DSSAfirmaSign or a
			// batch, whereas OASIS DSS answers a sign request with a dss:SignResponse.
			return response("dss:VerifyResponse", result(REQUESTER_ERROR, null, e.getMessage()), "");
		}
	}

	private static String response(String root, String result, String rest) {
		return "<" + root + Xml.DECLARATIONS + " Profile=\"urn:afirma:dss:1.0:profile:XSS\">" + result + rest + "</" + root + ">";
	}

	private static String result(String major, String minor, String message) {
		return "<dss:Result>" + Xml.element("dss:ResultMajor", major) + Xml.element("dss:ResultMinor", minor)
				+ Xml.element("dss:ResultMessage", message) + "</dss:Result>";
	}

	private static byte[] decode(String b64) {
		return b64 == null ? null : Base64.getMimeDecoder().decode(b64);
	}

	private static String typeUri(String format) {
		if (Signatures.CMS.equals(format)) {
			return "urn:ietf:rfc:3369";
		}
		if (Signatures.CADES.equals(format)) {
			return "http://uri.etsi.org/01733/v1.7.3#";
		}
		return Signatures.PADES.equals(format) ? "urn:afirma:dss:1.0:profile:XSS:forms:PAdES" : "http://uri.etsi.org/01903/v1.3.2#";
	}

	/** The signer format for a requested type (and XML mode). */
	private static String formatFor(String typeUri, String modeUri) throws RequesterException {
		String type = typeUri == null ? "" : typeUri;
		if (type.equals("urn:ietf:rfc:3369") || type.equals("urn:ietf:rfc:2315") || type.equals("http://uri.etsi.org/01733/v1.7.3#")
				|| type.equals("http://uri.etsi.org/103173/v2.2.1#") || type.endsWith("CMSWithTST")) {
			return Signatures.CADES;
		}
		if (type.endsWith(":PDF") || type.endsWith(":PAdES") || type.equals("http://uri.etsi.org/103172/v2.2.2#")) {
			return Signatures.PADES;
		}
		if (type.startsWith("http://uri.etsi.org/01903/") || type.equals("urn:ietf:rfc:3275") || type.equals("http://uri.etsi.org/103171/v2.1.1#")) {
			if (modeUri == null || !modeUri.endsWith("Mode")) {
				throw new RequesterException("Es obligatorio indicar la modalidad de firma XML");
			}
			return "XAdES " + modeUri.substring(modeUri.lastIndexOf(':') + 1, modeUri.length() - "Mode".length());
		}
		throw new RequesterException("Tipo de firma no soportado: " + typeUri);
	}

	private String sign(Element request) throws Exception {
		KeyStore.PrivateKeyEntry key = signatures.key(Xml.text(request, Xml.DS, "KeyName"));
		if (key == null) {
			throw new RequesterException("No existe la clave de firma " + Xml.text(request, Xml.DS, "KeyName"));
		}
		String archiveId = Xml.text(request, Xml.AFXP, "DocumentArchiveId");
		String algorithm = Signatures.algorithm(Xml.text(request, Xml.AFXP, "HashAlgorithm"));
		String format;
		String type;
		byte[] document;
		byte[] sign;
		if (archiveId != null) {
			byte[] archived = archive.signature(archiveId);
			if (archived == null) {
				throw new RequesterException("No existe ninguna firma archivada con el identificador " + archiveId);
			}
			format = archive.format(archiveId);
			type = typeUri(format);
			document = archive.document(archiveId);
			sign = Xml.first(request, Xml.XSS, "CounterSignature") != null ? Signatures.counterSign(format, archived, key, algorithm)
					: Signatures.coSign(format, document, archived, key, algorithm);
		} else {
			String data = Xml.text(request, Xml.DSS, "Base64Data");
			document = decode(data != null ? data : Xml.text(request, Xml.DSS, "Base64XML"));
			if (document == null) {
				throw new RequesterException("No se ha indicado el documento a firmar");
			}
			type = Xml.text(request, Xml.DSS, "SignatureType");
			format = formatFor(type, Xml.text(request, Xml.AFXP, "XMLSignatureMode"));
			sign = Signatures.sign(format, document, key, algorithm);
		}
		String id = archive.store(document, sign, format);
		return response("dss:SignResponse", result(SUCCESS, null, "Firma generada correctamente"),
				"<dss:OptionalOutputs>" + Xml.element("dss:SignatureType", type) + Xml.element("ades:SignatureForm", Signatures.form(format, sign))
						+ Xml.element("arch:ArchiveIdentifier", id) + "</dss:OptionalOutputs>"
						+ "<dss:SignatureObject>" + Xml.element("dss:Base64Signature", Base64.getEncoder().encodeToString(sign))
						+ "</dss:SignatureObject>");
	}

	/** The signature of a verify or upgrade request: inline, by pointer, by archive id or as XML. */
	private byte[] signatureOf(Element request) throws Exception {
		Element object = Xml.first(request, Xml.DSS, "SignatureObject");
		if (object == null) {
			throw new RequesterException("No se ha indicado la firma");
		}
		String archiveId = Xml.text(object, Xml.AFXP, "SignatureArchiveId");
		if (archiveId != null) {
			byte[] sign = archive.signature(archiveId);
			if (sign == null) {
				throw new RequesterException("No existe ninguna firma archivada con el identificador " + archiveId);
			}
			return sign;
		}
		String inline = Xml.text(object, Xml.DSS, "Base64Signature");
		if (inline != null) {
			return decode(inline);
		}
		Element ptr = Xml.first(object, Xml.DSS, "SignaturePtr");
		if (ptr != null) {
			for (Element doc : documents(request)) {
				if (ptr.getAttribute("WhichDocument").equals(doc.getAttribute("ID"))) {
					return decode(doc.getTextContent().trim());
				}
			}
			throw new RequesterException("No existe el documento " + ptr.getAttribute("WhichDocument"));
		}
		Element xml = Xml.firstElementChild(object);
		if (xml == null) {
			throw new RequesterException("No se ha indicado la firma");
		}
		return Xml.serialize(xml).getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static List<Element> documents(Element request) {
		List<Element> result = new java.util.ArrayList<Element>();
		NodeList docs = request.getElementsByTagNameNS(Xml.DSS, "Document");
		for (int i = 0; i < docs.getLength(); i++) {
			result.add((Element) docs.item(i));
		}
		return result;
	}

	private String verify(Element request) throws Exception {
		byte[] sign = signatureOf(request);
		String format = Signatures.formatOf(sign);
		if (format == null) {
			throw new RequesterException("La firma no tiene un formato reconocido");
		}
		byte[] document = null;
		for (Element doc : documents(request)) {
			if (!doc.hasAttribute("ID")) {
				document = decode(doc.getTextContent().trim());
			}
		}
		Element documentHash = Xml.first(request, Xml.DSS, "DocumentHash");
		byte[] hash = documentHash == null ? null : decode(Xml.text(documentHash, Xml.DS, "DigestValue"));
		String[] outcome;
		switch (Signatures.check(format, sign, document, hash)) {
		case VALID:
			outcome = new String[] {VALID, MINOR + "ValidSignature_OnAllLevels", "La firma es valida"};
			break;
		case MISMATCH:
			outcome = new String[] {INVALID, MINOR + "SignatureCore:MismatchedSignedData",
					"Los datos firmados no se corresponden con los proporcionados"};
			break;
		case NO_DATA:
			outcome = new String[] {WARNING, MINOR + "SignatureCore:SignedDataNotProvided",
					"No se han especificado los datos originalmente firmados"};
			break;
		case NOT_VALID_AT_SIGNING_TIME:
			outcome = new String[] {INVALID, MINOR + "SignatureCore:InvalidSignature",
					"El certificado del firmante no era valido en el momento de la firma"};
			break;
		default:
			outcome = new String[] {INVALID, MINOR + "SignatureCore:InvalidSignature", "El valor de la firma no es correcto"};
		}
		StringBuilder reports = new StringBuilder();
		for (AOSimpleSignInfo signer : Signatures.signers(format, sign)) {
			reports.append(report(signer, outcome));
		}
		return response("dss:VerifyResponse", result(outcome[0], outcome[1], outcome[2]),
				"<dss:OptionalOutputs>" + Xml.element("dss:SignatureType", typeUri(format))
						+ Xml.element("ades:SignatureForm", Signatures.form(format, sign))
						+ signedDataInfo(format, sign, documentHash, hash)
						+ "<vr:VerificationReport>" + reports + "</vr:VerificationReport></dss:OptionalOutputs>");
	}

	/** For CMS signatures, what was signed: the content it holds or the digest that was given. */
	private static String signedDataInfo(String format, byte[] sign, Element documentHash, byte[] hash) throws Exception {
		if (!Signatures.isCms(format)) {
			return "";
		}
		Object content = new org.bouncycastle.cms.CMSSignedData(sign).getSignedContent();
		if (content != null) {
			return "<afxp:SignedDataInfo><afxp:DataInfo><afxp:ContentData>" + Xml.element("afxp:BinaryValue",
					Base64.getEncoder().encodeToString((byte[]) ((org.bouncycastle.cms.CMSTypedData) content).getContent()))
					+ "</afxp:ContentData></afxp:DataInfo></afxp:SignedDataInfo>";
		}
		if (hash == null) {
			return "";
		}
		Element method = Xml.first(documentHash, Xml.DS, "DigestMethod");
		return "<afxp:SignedDataInfo><afxp:DataInfo><dss:DocumentHash><ds:DigestMethod Algorithm=\""
				+ Xml.escape(method.getAttribute("Algorithm")) + "\"/>" + Xml.element("ds:DigestValue", Base64.getEncoder().encodeToString(hash))
				+ "</dss:DocumentHash></afxp:DataInfo></afxp:SignedDataInfo>";
	}

	private static String report(AOSimpleSignInfo signer, String[] outcome) throws Exception {
		X509Certificate cert = Signatures.certificate(signer.getCerts()[0].getEncoded());
		String code = VALID.equals(outcome[0]) ? DETAIL + "valid" : DETAIL + "invalid";
		String timeStamp = "";
		if (signer.getTimestampingTime() != null && signer.getTimestampingTime().length > 0) {
			timeStamp = "<vr:Properties><vr:UnsignedProperties><vr:UnsignedSignatureProperties><vr:SignatureTimeStamp><vr:TimeStampContent>"
					+ Xml.element("vr:CreationTime", time(signer.getTimestampingTime()[0]))
					+ "</vr:TimeStampContent></vr:SignatureTimeStamp></vr:UnsignedSignatureProperties></vr:UnsignedProperties></vr:Properties>";
		}
		return "<vr:IndividualSignatureReport>" + result(outcome[0], outcome[1], outcome[2]) + "<vr:Details><vr:DetailedReport>"
				+ "<vr:CertificatePathValidity><vr:PathValiditySummary>" + Xml.element("dss:Code", certificateCode(cert))
				+ "</vr:PathValiditySummary><vr:PathValidityDetail><vr:CertificateValidity>"
				+ Xml.element("vr:CertificateValue", Base64.getEncoder().encodeToString(cert.getEncoded()))
				+ "</vr:CertificateValidity></vr:PathValidityDetail></vr:CertificatePathValidity>"
				+ "<vr:SignatureOK><vr:SigMathOK>" + Xml.element("dss:Code", code) + "</vr:SigMathOK></vr:SignatureOK>"
				+ timeStamp + "</vr:DetailedReport>" + readable(cert) + "</vr:Details></vr:IndividualSignatureReport>";
	}

	/** A UTC time as the client reads it, milliseconds included. */
	private static String time(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	/**
	 * Compares only the current time with notBefore and notAfter (before notBefore gives
	 * notYetValid, after notAfter gives expired, otherwise valid). No chain is built and no
	 * revocation is checked, unlike the platform's certificate validation.
	 */
	private static String certificateCode(X509Certificate cert) {
		Date now = new Date();
		return DETAIL + (now.before(cert.getNotBefore()) ? "notYetValid" : now.after(cert.getNotAfter()) ? "expired" : "valid");
	}

	/** The certificate's readable fields. */
	private static String readable(X509Certificate cert) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String[][] fields = {
				{"subject", cert.getSubjectX500Principal().getName()},
				{"issuer", cert.getIssuerX500Principal().getName()},
				{"serialNumber", cert.getSerialNumber().toString(16)},
				{"validityNotBefore", sdf.format(cert.getNotBefore())},
				{"validityNotAfter", sdf.format(cert.getNotAfter())},
				{"commonName", attribute(cert, "CN")},
				{"organizationName", attribute(cert, "O")},
				{"countryName", attribute(cert, "C")},
				{"signatureAlgorithm", cert.getSigAlgName()},
				{"publicKeyAlgorithm", cert.getPublicKey().getAlgorithm()}};
		StringBuilder sb = new StringBuilder("<afxp:ReadableCertificateInfo>");
		for (String[] field : fields) {
			if (field[1] != null) {
				sb.append("<afxp:ReadableField>").append(Xml.element("afxp:FieldIdentity", field[0]))
						.append(Xml.element("afxp:FieldValue", field[1])).append("</afxp:ReadableField>");
			}
		}
		return sb.append("</afxp:ReadableCertificateInfo>").toString();
	}

	private static String attribute(X509Certificate cert, String name) {
		try {
			for (javax.naming.ldap.Rdn rdn : new javax.naming.ldap.LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
				if (rdn.getType().equalsIgnoreCase(name)) {
					return rdn.getValue().toString();
				}
			}
		} catch (javax.naming.InvalidNameException e) {
			return null;
		}
		return null;
	}

	private String upgrade(Element request) throws Exception {
		byte[] sign = signatureOf(request);
		String format = Signatures.formatOf(sign);
		if (format == null) {
			throw new RequesterException("La firma no tiene un formato reconocido");
		}
		String target = Xml.text(request, Xml.AFXP, "TargetSigner");
		List<AOSimpleSignInfo> signers = Signatures.signers(format, sign);
		byte[] targetCert = null;
		if (target != null) {
			try {
				targetCert = Signatures.certificate(decode(target)).getEncoded();
			} catch (Exception e) {
				throw new RequesterException("El firmante indicado no es un certificado X.509");
			}
			boolean found = false;
			for (AOSimpleSignInfo signer : signers) {
				found |= java.util.Arrays.equals(targetCert, signer.getCerts()[0].getEncoded());
			}
			if (!found) {
				throw new RequesterException("El firmante indicado no pertenece a la firma");
			}
		} else if (signers.size() > 1) {
			return response("dss:VerifyResponse", result(REQUESTER_ERROR, MINOR + "IncorrectUpdateSignatureType",
					"La firma tiene varios firmantes: indique en TargetSigner el firmante a actualizar"), "");
		}
		String form = Xml.first(request, Xml.DSS, "ReturnUpdatedSignature").getAttribute("Type");
		boolean needsTimeStamp = !(form.endsWith(":BES") || form.endsWith(":EPES") || form.endsWith(":Basico") || form.endsWith("B-Level"));
		boolean pastT = !(form.endsWith(":ES-T") || form.endsWith(":T-Level") || form.endsWith(":CMSWithTST"));
		boolean stamped = needsTimeStamp && Signatures.isCms(format);
		if (stamped) {
			sign = signatures.timeStamp(sign, targetCert);
		}
		String id = archive.store(null, sign, format);
		return response("dss:VerifyResponse", !needsTimeStamp ? result(SUCCESS, null, "La firma ya tiene la forma solicitada")
				: stamped && !pastT ? result(SUCCESS, null, "Firma actualizada con sello de tiempo")
				: result(SUCCESS, MINOR + "IncompleteUpgradeOperation", stamped
						? "Firma sellada; el sustituto no tiene datos de revocacion para las formas posteriores a T"
						: "El sustituto solo sella firmas CMS: la firma se devuelve sin actualizar"),
				"<dss:OptionalOutputs>" + Xml.element("dss:SignatureType", typeUri(format))
						+ Xml.element("ades:SignatureForm", Signatures.form(format, sign))
						+ Xml.element("arch:ArchiveIdentifier", id) + "</dss:OptionalOutputs><dss:SignatureObject>"
						+ Xml.element("dss:Base64Signature", Base64.getEncoder().encodeToString(sign)) + "</dss:SignatureObject>");
	}

	private String verifyCertificate(Element request) throws Exception {
		String b64 = Xml.text(request, Xml.DS, "X509Certificate");
		X509Certificate cert;
		try {
			cert = Signatures.certificate(decode(b64));
		} catch (Exception e) {
			throw new RequesterException("El certificado no es un certificado X.509 valido");
		}
		String code = certificateCode(cert);
		return response("dss:VerifyResponse", result(SUCCESS, code, (DETAIL + "valid").equals(code) ? "El certificado es valido"
				: "El certificado no esta en su periodo de validez"),
				"<dss:OptionalOutputs>" + readable(cert) + "</dss:OptionalOutputs>");
	}

	/** Verifies every request of the batch now and keeps the outcome for the status service. */
	private String batch(Element request) throws Exception {
		boolean certificates = request.getAttribute("Type").endsWith("VerifyCertificateType");
		NodeList requests = request.getElementsByTagNameNS(Xml.DSS, "VerifyRequest");
		int ok = 0;
		for (int i = 0; i < requests.getLength(); i++) {
			Element one = (Element) requests.item(i);
			String answer = handle(certificates ? "DSSAfirmaVerifyCertificate" : "DSSAfirmaVerify", one);
			String code = Xml.text(Xml.parse(answer), Xml.DSS, certificates ? "ResultMinor" : "ResultMajor");
			ok += (certificates ? DETAIL + "valid" : VALID).equals(code) ? 1 : 0;
		}
		String id = UUID.randomUUID().toString();
		batches.put(id, new String[] {SUCCESS, ok + " de " + requests.getLength()
				+ (certificates ? " certificados validos" : " firmas validas")});
		return response("afxp:BatchResponse", result(PENDING, null, "La peticion se procesa de forma asincrona"),
				"<dss:OptionalOutputs>" + Xml.element("async:ResponseID", id) + Xml.element("afxp:ResponseTime", time(new Date()))
						+ "</dss:OptionalOutputs>");
	}

	private String asyncStatus(Element request) throws Exception {
		String id = Xml.text(request, Xml.ASYNC, "ResponseID");
		String[] outcome = id == null ? null : batches.get(id);
		if (outcome == null) {
			throw new RequesterException("No existe ninguna peticion asincrona con el identificador " + id);
		}
		return response("afxp:BatchResponse", result(outcome[0], null, outcome[1]),
				"<dss:OptionalOutputs>" + Xml.element("async:ResponseID", id) + "</dss:OptionalOutputs>");
	}
}
