/*
 * Defines the contract for the container-level detector: the five *_TYPE strings that getType
 * returns, one predicate per container, access to the specific detector for the found type, and
 * the parsed object the predicates leave behind.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

public interface SignatureFormatDetectorI {
    
	// Tipos de firmas
	public static final String ASN1_TYPE = "ANS1_TYPE";
    public static final String SMIME_TYPE = "SMIME_TYPE";
    public static final String PDF_TYPE = "PDF_TYPE";
    public static final String ODF_TYPE = "ODF_TYPE";
    public static final String XML_TYPE = "XML_TYPE";
    
	
    public String getType();
    public SpecificFormatDetectorI getFormatDetector();
    public boolean isASN1();
    public boolean isXML();
    public boolean isSMIME();
    public boolean isODF();
    public boolean isPDF();
    


    /**
     * Método que devuelve la firma.
     * @return Objeto firma.
     */
    public Object getObjSign();
}
