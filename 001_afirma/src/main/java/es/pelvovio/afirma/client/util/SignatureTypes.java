package es.pelvovio.afirma.client.util;

/**
 * Constantes con el tipo de firma (PKCS#7, CMS, CMS, XMLSignature, CAdES...)
 *
 */
public interface SignatureTypes {
	
	/**
	 * Firma en formato PKCS#7 (v1.5 -RFC 2315). Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String PKCS7_v15 = "urn:ietf:rfc:2315";
	
	/**
	 * Firma en formato CMS (RFC 3369 - v3). Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String CMS = "urn:ietf:rfc:3369";
	
	/**
	 * Firma en formato CMS (RFC 3369 - v3) + Sello de tiempo. Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String CMS_T = "urn:afirma:dss:1.0:profile:XSS:forms:CMSWithTST";
	
	/**
	 * Firma en formato XMLSignature. Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String	XMLSignature = "urn:ietf:rfc:3275";
	
	/**
	 * Firma en formato CAdES. Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String CAdES = "http://uri.etsi.org/01733/v1.7.3#";
	
	/**
	 * Firma en formato CAdESBaseline. Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String CAdES_Baseline = "http://uri.etsi.org/103173/v2.2.1#";
	
	/**
	 * Firma en formato XAdESBaseline. Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String	XAdES_Baseline = "http://uri.etsi.org/103171/v2.1.1#";
	
	/**
	 * Firma en formato PAdESBaseline. Parámetros: SignatureType, SignatureAlgorithm
	 */
	public static final String	PAdES_Baseline = "http://uri.etsi.org/103172/v2.2.2#";
	
	/**
	 * Firma en formato ASiCBaseline. Parámetros: SignatureType, SignatureAlgorithm
	 */
	public static final String	ASiC_Baseline = "http://uri.etsi.org/103174/v2.2.1#";
	
	/**
	 * Firma en formato XAdES (XAdES EN 01903 versión 1.3.2). Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String XAdES_v132 = "http://uri.etsi.org/01903/v1.3.2#";
	
	/**
	 * Firma en formato XAdES (XAdES EN 01903 versión 1.2.2). Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String XAdES_v122 = "http://uri.etsi.org/01903/v1.2.2#";
	
	/**
	 * Firma en formato XAdES (XAdES EN 01903 versión 1.1.1). Parámetros: SignatureType, SignatureAlgorithm, XMLSignatureMode
	 */
	public static final String	XAdES_v111 = "http://uri.etsi.org/01903/v1.1.1#";
	
	/**
	 * Firma en formato ODF - Open Document Format. Parámetros: SignatureType, SignatureAlgorithm
	 */
	public static final String ODF = "urn:afirma:dss:1.0:profile:XSS:forms:ODF";
	/**
	 * ODF signature with a time stamp; it relates to ODF as CMS_T relates to CMS.
	 */
	public static final String ODF_T = "urn:afirma:dss:1.0:profile:XSS:forms:ODFWithTST";
	
	/**
	 * Firma en formato PDF. Parámetros: SignatureType, SignatureAlgorithm
	 */
	public static final String PDF = "urn:afirma:dss:1.0:profile:XSS:forms:PDF";
	/**
	 * PAdES form under the XSS profile URN. It is a separate value from PAdES_Baseline, which uses
	 * an ETSI URI. The trailing '#' on the ETSI identifiers is part of each value.
	 */
	public static final String PAdES = "urn:afirma:dss:1.0:profile:XSS:forms:PAdES";
}
