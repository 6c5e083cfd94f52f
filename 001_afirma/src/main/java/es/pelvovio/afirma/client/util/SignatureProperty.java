package es.pelvovio.afirma.client.util;

/**
 * Constantes sobre id de propiedades adicionales de firma
 *
 */
public interface SignatureProperty {
	
	/**
	 * Parámetro SignatureProperty que indica si la firma debe incluir un sello de tiempos
	 */
	public static final String SIGNATURE_TIME_STAMP = "urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp";
	
	/**
	 * Parámetro SignatureProperty que indica si se debe incluir un sello de tiempos de la firma
	 */
	public static final String SIGNATURE_INCLUDE_TST = "urn:afirma:dss:1.0:profile:XSS:SignatureProperty:SignatureTimeStamp:IncludeTST";
	
	/**
	 * Parámetro SignatureProperty que indica el sello de la Política de Firma en PDF
	 */
	public static final String SIGNATURE_POLICY_DOC = "urn:afirma:dss:1.0:profile:XSS:SigPolicyDocument:FormalDocument";
	

}
