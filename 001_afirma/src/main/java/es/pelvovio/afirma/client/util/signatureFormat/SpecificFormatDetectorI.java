/*
 * Declares the vocabulary and contract for the per-container detectors that
 * SignatureFormatDetector.createDetector builds. The constants cover basic formats, signature
 * levels, CMS attribute OIDs and XML element names. The methods cover level predicates, format
 * resolution and getters, and two checks that compare a signature's format string with another
 * format. An implementation reports both a basic format and a specific format as strings.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import java.security.NoSuchAlgorithmException;

public interface SpecificFormatDetectorI {
    // Formato basico de firma
	public static final String NONE_FORMAT          = "NONE";
    public static final String CMS_BASIC_FORMAT     = "CMS";
    public static final String CADES_BASIC_FORMAT   = "CADES";
    public static final String PKCS7_BASIC_FORMAT   = "PKCS7";
    public static final String SMIME_BASIC_FORMAT   = "SMIME";
    public static final String ODF_BASIC_FORMAT     = "ODF";
    public static final String PDF_BASIC_FORMAT     = "PDF";

    // Formatos de firma
    
    public static final String PKCS7_FORMAT        = "PKCS7";
    public static final String SMIME_FORMAT        = "SMIME";
    public static final String SMIME_T_FORMAT      = "SMIME-T";
    public static final String ODF_FORMAT          = "ODF";
    public static final String ODT_T_FORMAT        = "ODF-T";
    public static final String PDF_FORMAT          = "PDF";
    public static final String CMS_BES_FORMAT      = "CMS";
    public static final String CMS_T_FORMAT        = "CMS-T";
    public static final String CADES_BES_FORMAT    = "CADES-BES";
    public static final String CADES_EPES_FORMAT   = "CADES-EPES";
    public static final String CADES_T_FORMAT      = "CADES-T";
    public static final String CADES_C_FORMAT      = "CADES-C";
    public static final String CADES_X_TYPE1_FORMAT  = "CADES-X1";
    public static final String CADES_X_TYPE2_FORMAT  = "CADES-X2";
    public static final String CADES_X_LONG_FORMAT = "CADES-XL";
    public static final String CADES_X_LONG_TYPE1_FORMAT = "CADES-XL1";
    public static final String CADES_X_LONG_TYPE2_FORMAT = "CADES-XL2";
    public static final String CADES_A_FORMAT      = "CADES-A";

    // Atributos firmados de CMS
    public static final String SIGNING_CERTIFICATE_OID      = "1.2.840.113549.1.9.16.2.12";
    public static final String SIGNING_CERTIFICATE_V2_OID      = "1.2.840.113549.1.9.16.2.47";
    public static final String OTHER_SIGNING_CERTIFICATE_OID = "1.2.840.113549.1.9.16.2.19";
    public static final String SIGNATURE_TIME_STAMP_OID    = "1.2.840.113549.1.9.16.2.14";
    public static final String SIGNATURE_POLICY_IDENTIFIER_OID = "1.2.840.113549.1.9.16.2.15";

    // Atributos no firmados de CMS
    public static final String COMPLETE_CERTIFICATE_REFERENCES_OID = "1.2.840.113549.1.9.16.2.21";
    public static final String COMPLETE_REVOCATION_REFERENCES_OID = "1.2.840.113549.1.9.16.2.22";
    public static final String CERTIFICATE_VALUES_OID              = "1.2.840.113549.1.9.16.2.23";
    public static final String REVOCATION_VALUES_OID               = "1.2.840.113549.1.9.16.2.24";
    public static final String CADES_C_TIME_STAMP_OID              = "1.2.840.113549.1.9.16.2.25";
    public static final String CADES_C_TIME_STAMPED_CERTS_CRLS_REFERENCES_OID = "1.2.840.113549.1.9.16.2.26";
    public static final String ARCHIVE_TIME_STAMP_OID = "1.2.840.113549.1.9.16.2.27";
    public static final String ARCHIVE_TIME_STAMP_V2_OID = "1.2.840.113549.1.9.16.2.48";
    
    // Formatos de firmas XML
   
    public static final String XMLDSIG_BASIC_FORMAT		= "XMLDSIG";
    
    public static final String XADES_BASIC_FORMAT		= "XADES";
    
    public static final String XMLDSIG_FORMAT			= "XMLDSIG";
    
    public static final String XADES_BES_FORMAT			= "XADES-BES";
    
    public static final String XADES_EPES_FORMAT		= "XADES-EPES";
    
    public static final String XADES_T_FORMAT			= "XADES-T";
    
    public static final String XADES_C_FORMAT			= "XADES-C";
    public static final String XADES_X1_FORMAT			= "XADES-X1";
    public static final String XADES_X2_FORMAT			= "XADES-X2";
    
    public static final String XADES_XL_FORMAT			= "XADES-XL";
    public static final String XADES_XL1_FORMAT			= "XADES-XL1";
    public static final String XADES_XL2_FORMAT			= "XADES-XL2";
    
    public static final String XADES_A_FORMAT			= "XADES-A";

	
    /**
     * The same XML-DSig namespace that SignatureFormatDetector uses. The three XAdES namespace
     * URIs that follow differ only in their version path segment.
     */
    public static final String XMLNS="http://www.w3.org/2000/09/xmldsig#";
    
    public static final String XMLNS_XADES_111="http://uri.etsi.org/01903/v1.1.1#";
    public static final String XMLNS_XADES_122="http://uri.etsi.org/01903/v1.2.2#";
    public static final String XMLNS_XADES_132="http://uri.etsi.org/01903/v1.3.2#";
    
    /**
     * Element names are bare local names with no prefix, so a lookup must pair them with one of
     * the namespace constants or match unprefixed tags.
     */
    public static final String SIGNATURE_PROPERTIES_ELEMENT ="SignatureProperties";
    public static final String SIGNATURE_PROPERTY_ELEMENT	="SignatureProperty";

    public static final String QUALIFYING_PROPERTIES_ELEMENT		="QualifyingProperties";
    public static final String SIGNED_PROPERTIES_ELEMENT			="SignedProperties";
    public static final String SIGNED_SIGNATURE_PROPERTIES_ELEMENT	="SignedSignatureProperties";
    public static final String SIGNATURE_POLICY_IDENTIFIER_ELEMENT	= "SignaturePolicyIdentifier";
    public static final String UNSIGNED_PROPERTIES_ELEMENT			="UnsignedProperties";
    public static final String UNSIGNED_SIGNATURE_PROPERTIES_ELEMENT ="UnsignedSignatureProperties";
    
    public static final String SIGNATURE_TIME_STAMP_ELEMENT			="SignatureTimeStamp";
    public static final String COMPLETE_CERTIFICATE_REFS_ELEMENT	="CompleteCertificateRefs";
    public static final String COMPLETE_REVOCATION_REFS_ELEMENT		="CompleteRevocationRefs";
    
    public static final String SIG_AND_REFS_TIME_STAMP_ELEMENT		="SigAndRefsTimeStamp";
    public static final String REFS_ONLY_TIME_STAMP_ELEMENT			="RefsOnlyTimeStamp";
    
    public static final String CERTIFICATE_VALUES_ELEMENT			="CertificateValues";
    public static final String REVOCATION_VALUES_ELEMENT			="RevocationValues";
    
    public static final String ARCHIVE_TIME_STAMP_ELEMENT			="ArchiveTimeStamp";
    
    public static final String SIGNATURE_POLICY_ID_ELEMENT			="SignaturePolicyId";
    
    public static final String SIGNATURE_METHOD="SignatureMethod";
    
    public static final String OBJECT_ELEMENT ="Object";
    
    /**
     * The PAdES constants stand apart from PDF_BASIC_FORMAT and PDF_FORMAT, which share the value
     * PDF.
     */
    public static final String PADES_BASIC_FORMAT = "PADES";
    public static final String PADES_BES_FORMAT = "PADES-BES";
    
    /**
     * Ten level predicates, declared in the same order as the ten CADES and XADES level constants
     * from BES to A.
     */
    public boolean isBES();
    public boolean isEPES();
    public boolean isT();
    public boolean isC();
    public boolean isX1();
    public boolean isX2();
    public boolean isXL();
    public boolean isX1L();
    public boolean isX2L();
    public boolean isA();

    public String resolveSignatureFormat();
    public String resolveBasicFormat();

    public String getBasicFormat();
    public String getSpecificFormat();

    public boolean isSignatureFormatUpperThanTheFormat(String signatureFormat, String format);
    public boolean isSignatureFormatUpperOrEqualThanTheFormat(String signatureFormat, String format);

    /**
     * Declared to throw NoSuchAlgorithmException, so callers must catch or declare it.
     */
    public String getDigestAlgorithmImplementation() throws NoSuchAlgorithmException;
}
