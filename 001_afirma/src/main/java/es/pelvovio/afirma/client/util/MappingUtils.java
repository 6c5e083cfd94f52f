/*
 * Translates between the client's signature-type, signature-form and XML-mode enums, their short
 * lowercase names, and the URIs that identify them, and also between digest names and digest URIs.
 * Each conversion is a chain of comparisons that returns on the first match. When nothing matches,
 * it throws AfirmaException, except for the two digest-name mappers, which fall back to SHA-256.
 * Name-to-enum methods lowercase their input first, so matching ignores case. URI-to-name methods
 * ignore case as well. No state is kept, so the methods can be called in any order.
 */
package es.pelvovio.afirma.client.util;

import es.pelvovio.afirma.client.AfirmaClient.SignatureForm;
import es.pelvovio.afirma.client.AfirmaClient.SignatureType;
import es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode;
import es.pelvovio.afirma.client.AfirmaException;

import org.apache.commons.lang3.StringUtils;

public class MappingUtils {

	/**
	 * Private, because the class holds only static methods and is never instantiated.
	 */
	private MappingUtils() {
	}

	/**
	 * A null name yields null rather than an exception. Any other string must equal one of the
	 * listed names after lowercasing: "CAdES-Baseline" becomes "cades-baseline" and returns
	 * CAdES_Baseline, while "cades-b" throws. The accepted names are exactly the strings
	 * getNativeSignatureTypeString produces, so passing its result back here returns the original
	 * constant.
	 */
	public static SignatureType getSignatureTypeEnum(String signatureType)
			throws AfirmaException {
		if (signatureType == null)
			return null;

		// Because the input is lowercased here, every literal below must be written in lowercase;
		// a literal containing a capital could never match.
		String aux = signatureType.toLowerCase();

		if (aux.equals("pkcs7#v1.5"))
			return SignatureType.PKCS7_v15;
		if (aux.equals("cms"))
			return SignatureType.CMS;
		if (aux.equals("cms-t"))
			return SignatureType.CMS_T;
		if (aux.equals("xmlsignature"))
			return SignatureType.XMLSignature;
		if (aux.equals("cades"))
			return SignatureType.CAdES;
		if (aux.equals("xadesv1.3.2"))
			return SignatureType.XAdES_v132;
		if (aux.equals("xadesv1.2.2"))
			return SignatureType.XAdES_v122;
		if (aux.equals("xadesv1.1.1"))
			return SignatureType.XAdES_v111;
		if (aux.equals("odf"))
			return SignatureType.ODF;
		if (aux.equals("odf-t"))
			return SignatureType.ODF_T;
		if (aux.equals("pdf"))
			return SignatureType.PDF;
		if (aux.equals("pades"))
			return SignatureType.PAdES;
		if (aux.equals("cades-baseline"))
			return SignatureType.CAdES_Baseline;
		if (aux.equals("xades-baseline"))
			return SignatureType.XAdES_Baseline;
		if (aux.equals("pades-baseline"))
			return SignatureType.PAdES_Baseline;
		if (aux.equals("asic-baseline"))
			return SignatureType.ASiC_Baseline;
		
		throw new AfirmaException("Formato de firma no reconocido");
	}

	/**
	 * Each check calls equals on the argument, so a null type raises NullPointerException rather
	 * than AfirmaException. CMS_T maps to the same URI that getSignatureFormURI returns for the
	 * CMSWithTST form.
	 */
	public static String getSignatureTypeURI(SignatureType signatureType)
			throws AfirmaException {
		if (signatureType.equals(SignatureType.PKCS7_v15))
			return "urn:ietf:rfc:2315";
		if (signatureType.equals(SignatureType.CMS))
			return "urn:ietf:rfc:3369";
		if (signatureType.equals(SignatureType.CMS_T))
			return "urn:afirma:dss:1.0:profile:XSS:forms:CMSWithTST";
		if (signatureType.equals(SignatureType.XMLSignature))
			return "urn:ietf:rfc:3275";
		if (signatureType.equals(SignatureType.CAdES))
			return "http://uri.etsi.org/01733/v1.7.3#";
		if (signatureType.equals(SignatureType.XAdES_v132))
			return "http://uri.etsi.org/01903/v1.3.2#";
		if (signatureType.equals(SignatureType.XAdES_v122))
			return "http://uri.etsi.org/01903/v1.2.2#";
		if (signatureType.equals(SignatureType.XAdES_v111))
			return "http://uri.etsi.org/01903/v1.1.1#";
		if (signatureType.equals(SignatureType.ODF))
			return "urn:afirma:dss:1.0:profile:XSS:forms:ODF";
		if (signatureType.equals(SignatureType.ODF_T))
			return "urn:afirma:dss:1.0:profile:XSS:forms:ODFWithTST";
		if (signatureType.equals(SignatureType.PDF))
			return "urn:afirma:dss:1.0:profile:XSS:forms:PDF";
		if (signatureType.equals(SignatureType.PAdES))
			return "urn:afirma:dss:1.0:profile:XSS:forms:PAdES";
		if (signatureType.equals(SignatureType.CAdES_Baseline))
			return "http://uri.etsi.org/103173/v2.2.1#";
		if (signatureType.equals(SignatureType.XAdES_Baseline))
			return "http://uri.etsi.org/103171/v2.1.1#";
		if (signatureType.equals(SignatureType.PAdES_Baseline))
			return "http://uri.etsi.org/103172/v2.2.2#";
		if (signatureType.equals(SignatureType.ASiC_Baseline))
			return "http://uri.etsi.org/103174/v2.2.1#";
		
		throw new AfirmaException("Formato de firma no reconocido");
	}

	/**
	 * Inverse of getSignatureTypeEnum, and it raises NullPointerException on null for the same
	 * reason as getSignatureTypeURI. "XMLSignature" is the only mixed-case result; it still parses
	 * back to XMLSignature because getSignatureTypeEnum lowercases its input.
	 */
	public static String getNativeSignatureTypeString(SignatureType signatureType)
			throws AfirmaException {

		if (signatureType.equals(SignatureType.PKCS7_v15))
			return "pkcs7#v1.5";
		if (signatureType.equals(SignatureType.CMS))
			return "cms";
		if (signatureType.equals(SignatureType.CMS_T))
			return "cms-t";
		if (signatureType.equals(SignatureType.XMLSignature))
			return "XMLSignature";
		if (signatureType.equals(SignatureType.CAdES))
			return "cades";
		if (signatureType.equals(SignatureType.XAdES_v132))
			return "xadesv1.3.2";
		if (signatureType.equals(SignatureType.XAdES_v122))
			return "xadesv1.2.2";
		if (signatureType.equals(SignatureType.XAdES_v111))
			return "xadesv1.1.1";
		if (signatureType.equals(SignatureType.ODF))
			return "odf";
		if (signatureType.equals(SignatureType.ODF_T))
			return "odf-t";
		if (signatureType.equals(SignatureType.PDF))
			return "pdf";
		if (signatureType.equals(SignatureType.PAdES))
			return "pades";
		if (signatureType.equals(SignatureType.CAdES_Baseline))
			return "cades-baseline";
		if (signatureType.equals(SignatureType.XAdES_Baseline))
			return "xades-baseline";
		if (signatureType.equals(SignatureType.PAdES_Baseline))
			return "pades-baseline";
		if (signatureType.equals(SignatureType.ASiC_Baseline))
			return "asic-baseline";
		
		throw new AfirmaException("Formato de firma no reconocido");
	}
	
	/**
	 * Maps a type URI to a short name, ignoring case; a null uri raises NullPointerException from
	 * toLowerCase. The names do not always equal those from getNativeSignatureTypeString: the
	 * rfc:2315 URI gives "pkcs7", and all three 01903 URIs give "xades", so the version number is
	 * not kept.
	 */
	public static String getNativeSignatureTypeFromURI(String uri) throws AfirmaException {
		String aux = uri.toLowerCase();
		
		if (aux.equals("urn:ietf:rfc:2315"))
			return "pkcs7";
		if (aux.equals("urn:ietf:rfc:3369"))
			return "cms";
		// The copy being compared is already lowercase, so literals that contain capitals are
		// compared with equalsIgnoreCase; plain equals could never match them. For example,
		// "URN:afirma:dss:1.0:profile:XSS:forms:cmswithtst" matches here and returns "cms-t".
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:forms:CMSWithTST"))
			return "cms-t";
		if (aux.equals("urn:ietf:rfc:3275"))
			return "XMLSignature";
		if (aux.equals("http://uri.etsi.org/01733/v1.7.3#"))
			return "cades";
		if (aux.equals("http://uri.etsi.org/01903/v1.3.2#"))
			return "xades";
		if (aux.equals("http://uri.etsi.org/01903/v1.2.2#"))
			return "xades";
		if (aux.equals("http://uri.etsi.org/01903/v1.1.1#"))
			return "xades";
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:forms:ODF"))
			return "odf";
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:forms:ODFWithTST"))
			return "odf-t";
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:forms:PDF"))
			return "pdf";
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:forms:PAdES"))
			return "pades";
		if (aux.equals("http://uri.etsi.org/103173/v2.2.1#"))
			return "cades-baseline";
		if (aux.equals("http://uri.etsi.org/103171/v2.1.1#"))
			return "xades-baseline";
		if (aux.equals("http://uri.etsi.org/103172/v2.2.2#"))
			return "pades-baseline";
		if (aux.equals("http://uri.etsi.org/103174/v2.2.1#"))
			return "asic-baseline";
		
		throw new AfirmaException("Formato de firma no reconocido");
	}
	
	/**
	 * Maps each form to its URI, covering the generic AdES forms, the PAdES forms, the baseline
	 * levels and CMSWithTST. A null form raises NullPointerException from the first equals call.
	 */
	public static String getSignatureFormURI(SignatureForm signatureForm) throws AfirmaException {
		//AdES Forms
		if (signatureForm.equals(SignatureForm.BES))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:BES";		
		if (signatureForm.equals(SignatureForm.EPES))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:EPES";		
		if (signatureForm.equals(SignatureForm.T))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T";		
		if (signatureForm.equals(SignatureForm.C))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-C";		
		if (signatureForm.equals(SignatureForm.X))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X";		
		if (signatureForm.equals(SignatureForm.X_1))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-1";		
		if (signatureForm.equals(SignatureForm.X_2))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-2";		
		if (signatureForm.equals(SignatureForm.X_L))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L";		
		if (signatureForm.equals(SignatureForm.X_L_1))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L-1";		
		if (signatureForm.equals(SignatureForm.X_L_2))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L-2";		
		if (signatureForm.equals(SignatureForm.A))
			return "urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-A";
		
		//PAdES
		if (signatureForm.equals(SignatureForm.PADES_BASICO))
			return "urn:afirma:dss:1.0:profile:XSS:PAdES:1.2.1:forms:Basico";		
		if (signatureForm.equals(SignatureForm.PADES_BES))
			return "urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:BES";		
		if (signatureForm.equals(SignatureForm.PADES_EPES))
			return "urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:EPES";		
		if (signatureForm.equals(SignatureForm.PADES_LTV))
			return "urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:LTV";
		
		//Baseline levels
		if (signatureForm.equals(SignatureForm.B_LEVEL))
			return "urn:afirma:dss:1.0:profile:XSS:AdES:forms:B-Level";		
		if (signatureForm.equals(SignatureForm.T_LEVEL))
			return "urn:afirma:dss:1.0:profile:XSS:AdES:forms:T-Level";		
		if (signatureForm.equals(SignatureForm.LT_LEVEL))
			return "urn:afirma:dss:1.0:profile:XSS:AdES:forms:LT-Level";		
		if (signatureForm.equals(SignatureForm.LTA_LEVEL))
			return "urn:afirma:dss:1.0:profile:XSS:AdES:forms:LTA-Level";
		
		//CMSWithTST
		if (signatureForm.equals(SignatureForm.CMSWithTST))
			return "urn:afirma:dss:1.0:profile:XSS:forms:CMSWithTST";
		
		throw new AfirmaException("Formato avanzado de firma no reconocido");
	}
	
	/**
	 * Unlike getSignatureTypeEnum, there is no null check, so null raises NullPointerException
	 * from toLowerCase. Matching ignores case: "LT-Level" becomes "lt-level" and returns LT_LEVEL.
	 * No name here yields CMSWithTST.
	 */
	public static SignatureForm getSignatureFormEnum(String signatureForm)
			throws AfirmaException {
		String aux = signatureForm.toLowerCase();
		
		if (aux.equals("bes"))
			return SignatureForm.BES;		
		if (aux.equals("epes"))
			return SignatureForm.EPES;		
		if (aux.equals("t"))
			return SignatureForm.T;		
		if (aux.equals("c"))
			return SignatureForm.C;		
		if (aux.equals("x"))
			return SignatureForm.X;		
		if (aux.equals("x-1"))
			return SignatureForm.X_1;		
		if (aux.equals("x-2"))
			return SignatureForm.X_2;		
		if (aux.equals("x-l"))
			return SignatureForm.X_L;		
		if (aux.equals("x-l-1"))
			return SignatureForm.X_L_1;		
		if (aux.equals("x-l-2"))
			return SignatureForm.X_L_2;		
		if (aux.equals("a"))
			return SignatureForm.A;
		
		//PAdES
		if (aux.equals("pades-basico"))
			return SignatureForm.PADES_BASICO;		
		if (aux.equals("pades-bes"))
			return SignatureForm.PADES_BES;		
		if (aux.equals("pades-epes"))
			return SignatureForm.PADES_EPES;		
		if (aux.equals("pades-ltv"))
			return SignatureForm.PADES_LTV;
		
		//Baseline levels
		if (aux.equals("b-level"))
			return SignatureForm.B_LEVEL;		
		if (aux.equals("t-level"))
			return SignatureForm.T_LEVEL;		
		if (aux.equals("lt-level"))
			return SignatureForm.LT_LEVEL;		
		if (aux.equals("lta-level"))
			return SignatureForm.LTA_LEVEL;
		
		throw new AfirmaException("Formato avanzado de firma no reconocido");
	}
	
	/**
	 * Returns the same short names that getSignatureFormEnum accepts, so the result can be passed
	 * there to get the enum back. The CMSWithTST URI is not listed, so it ends in the final throw,
	 * whose message is the one the type methods use rather than the one used by the other form
	 * methods.
	 */
	public static String getSignatureFormFromURI(String uri) throws AfirmaException {
		// Every comparison below uses equalsIgnoreCase, so matching ignores case whatever the
		// casing of the literals.
		String aux = uri.toLowerCase();
		
		//AdES Forms
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:BES"))
			return "bes";
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:EPES"))
			return "epes";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-T"))
			return "t";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-C"))
			return "c";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X"))
			return "x";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-1"))
			return "x-1";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-2"))
			return "x-2";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L"))
			return "x-l";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L-1"))
			return "x-l-1";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-X-L-2"))
			return "x-l-2";		
		if (aux.equalsIgnoreCase("urn:oasis:names:tc:dss:1.0:profiles:AdES:forms:ES-A"))
			return "a";
		
		//PAdES
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:PAdES:1.2.1:forms:Basico"))
			return "pades-basico";		
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:BES"))
			return "pades-bes";		
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:EPES"))
			return "pades-epes";		
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:PAdES:1.1.2:forms:LTV"))
			return "pades-ltv";
		
		//Baseline levels
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:AdES:forms:B-Level"))
			return "b-level";		
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:AdES:forms:T-Level"))
			return "t-level";		
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:AdES:forms:LT-Level"))
			return "lt-level";		
		if (aux.equalsIgnoreCase("urn:afirma:dss:1.0:profile:XSS:AdES:forms:LTA-Level"))
			return "lta-level";
		
		throw new AfirmaException("Formato de firma no reconocido");
	}
	
	/**
	 * Maps each of the three XML signature modes to its URI. A null mode raises
	 * NullPointerException from the first equals call.
	 */
	public static String getXmlSignatureModeURI(XmlSignatureMode xmlSignatureMode) throws AfirmaException {
		if (xmlSignatureMode.equals(XmlSignatureMode.ENVELOPING))
			return "urn:afirma:dss:1.0:profile:XSS:XMLSignatureMode:EnvelopingMode";
		if (xmlSignatureMode.equals(XmlSignatureMode.ENVELOPED))
			return "urn:afirma:dss:1.0:profile:XSS:XMLSignatureMode:EnvelopedMode";
		if (xmlSignatureMode.equals(XmlSignatureMode.DETACHED))
			return "urn:afirma:dss:1.0:profile:XSS:XMLSignatureMode:DetachedMode";
		
		throw new AfirmaException("Modalidad de firma XML no reconocida");
	}
	
	/**
	 * Null yields null. Other input is matched after lowercasing, so "Detached" returns DETACHED,
	 * while an unknown mode throws.
	 */
	public static XmlSignatureMode getXmlSignatureModeEnum(String xmlSignatureMode) throws AfirmaException {
		if (xmlSignatureMode == null)
			return null;

		String aux = xmlSignatureMode.toLowerCase();

		if (aux.equals("enveloping"))
			return XmlSignatureMode.ENVELOPING;
		if (aux.equals("enveloped"))
			return XmlSignatureMode.ENVELOPED;
		if (aux.equals("detached"))
			return XmlSignatureMode.DETACHED;
		
		throw new AfirmaException("Modalidad de firma XML no reconocida");
	}

	/**
	 * Converts a digest name to its XML digest URI. Null and any unrecognised name, such as "MD5"
	 * or "SHA-224", fall back to the SHA-256 URI instead of throwing. Names match ignoring case,
	 * with or without the hyphen: "sha-384" gives the xmldsig-more#sha384 URI.
	 */
	public static String getHashAlgorithm(String hashAlgorithm) {
		if (hashAlgorithm == null) {
			return "http://www.w3.org/2001/04/xmlenc#sha256";
		} else if ("SHA1".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-1".equalsIgnoreCase(hashAlgorithm)) {
			return "http://www.w3.org/2000/09/xmldsig#sha1";
		} else if ("SHA256".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-256".equalsIgnoreCase(hashAlgorithm)) {
			return "http://www.w3.org/2001/04/xmlenc#sha256";
		} else if ("SHA384".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-384".equalsIgnoreCase(hashAlgorithm)) {
			return "http://www.w3.org/2001/04/xmldsig-more#sha384";
		} else if ("SHA512".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-512".equalsIgnoreCase(hashAlgorithm)) {
			return "http://www.w3.org/2001/04/xmlenc#sha512";
		} else
			return "http://www.w3.org/2001/04/xmlenc#sha256";
	}

	/**
	 * Uses the same mapping and the same SHA-256 default as getHashAlgorithm, written with early
	 * returns, so both methods give the same URI for every input, null included.
	 */
	public static String getHashDocumentAlgorithm(String hashAlgorithm) {
		if (hashAlgorithm == null)
			return "http://www.w3.org/2001/04/xmlenc#sha256";

		if ("SHA1".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-1".equalsIgnoreCase(hashAlgorithm))
			return "http://www.w3.org/2000/09/xmldsig#sha1";

		if ("SHA256".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-256".equalsIgnoreCase(hashAlgorithm))
			return "http://www.w3.org/2001/04/xmlenc#sha256";

		if ("SHA384".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-384".equalsIgnoreCase(hashAlgorithm))
			return "http://www.w3.org/2001/04/xmldsig-more#sha384";

		if ("SHA512".equalsIgnoreCase(hashAlgorithm)
				|| "SHA-512".equalsIgnoreCase(hashAlgorithm))
			return "http://www.w3.org/2001/04/xmlenc#sha512";

		return "http://www.w3.org/2001/04/xmlenc#sha256";
	}

	public static String getHashAlgorithmDetector(String uri)
			throws AfirmaException {

		if (StringUtils.isBlank(uri)) {
			return null;
		}

		if ("urn:ietf:rfc:1319".equals(uri)) {
			return "md2";
		}
		if ("http://www.w3.org/2001/04/xmldsig-more#md5".equals(uri)) {
			return "md5";
		}
		// The suffix tests are case-sensitive, so a URI ending in "SHA256" matches none of them
		// and throws. None of the four suffixes ends with another, so the order of the tests does
		// not change the result.
		if (uri.endsWith("sha1")) {
			return "sha1";
		}
		if (uri.endsWith("sha256")) {
			return "sha256";
		}
		if (uri.endsWith("sha384")) {
			return "sha384";
		}
		if (uri.endsWith("sha512")) {
			return "sha512";
		}
		throw new AfirmaException("Algoritmo de hash no reconocido");
	}

}
