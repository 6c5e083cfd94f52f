/*
 * Two URN constants for minor result codes: signed data not provided, and mismatched signed data,
 * both implicitly public static final.
 */
package es.pelvovio.afirma.client.util;

/**
 * Constantes sobre resultado de firma
 *
 */
public interface ResultMinor {
	
	public static final String SignedDataNotProvided = "urn:afirma:dss:1.0:profile:XSS:resultminor:SignatureCore:SignedDataNotProvided";
	
	public static final String MismatchedSignedData = "urn:afirma:dss:1.0:profile:XSS:resultminor:SignatureCore:MismatchedSignedData";
	
}
