/*
 * Gives the same format-detection interface for a signature held as a DOM Document. Both
 * constructors accept any non-null Document and label the basic and the specific format "ODF",
 * without looking at its content. Every level check returns a fixed answer: only isBES is true.
 * The ordering methods know just two names, with "ODF-T" ranked above "ODF".
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import es.pelvovio.afirma.client.AfirmaException;

import java.security.NoSuchAlgorithmException;

import org.w3c.dom.Document;

public class ODFFormatDetector implements SpecificFormatDetectorI{

	private String formatS = "NONE";
	private String formatB = "NONE";

	/**
	 * Any Object that is not a Document, or null, is rejected with the same AfirmaException
	 * message.
	 */
	public ODFFormatDetector(Object sig) throws AfirmaException{

		if(sig != null){
			if(sig instanceof Document){
				formatB = "ODF";
				formatS = "ODF";
				
			}else{
				throw new AfirmaException("Error en el constructor");
			}
			
		}else{
			throw new AfirmaException("Error en el constructor");
		}
	}
	
	public ODFFormatDetector(Document sig) throws AfirmaException{

		if(sig != null){
				formatB = "ODF";
				formatS = "ODF";

		}else{
			throw new AfirmaException("Error en el constructor");
		}
	}

	public boolean isBES(){
		return true;
	}

	public boolean isEPES(){
		return false;
	}

	public boolean isT(){
		return false;
	}

	public boolean isC(){
		return false;
	}

	public boolean isX1(){
		return false;
	}

	public boolean isX2(){
		return false;
	}

	public boolean isXL(){
		return false;
	}

	public boolean isX1L(){
		return false;
	}

	public boolean isX2L(){
		return false;
	}

	public boolean isA(){
		return false;
	}

	public String resolveBasicFormat(){
		return formatB;
	}

	/**
	 * Both resolve methods only return the values fixed by the constructor.
	 */
	public String resolveSignatureFormat(){
		return formatS;
	}

	public String getBasicFormat(){

		return formatB;
	}

	public String getSpecificFormat(){

		return formatS;
	}

	/**
	 * ("ODF-T", "ODF") is the only pair that gives true; every other pair, or a null or empty
	 * argument, gives false.
	 */
	public boolean isSignatureFormatUpperThanTheFormat(String signatureFormat, String formatToTest) {
		boolean result = false;
		if(!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			if(formatToTest.equals("ODF-T")) {
				result = false;
			} else if(formatToTest.equals("ODF")) {
				if(signatureFormat.equals("ODF-T")) {
					result = true;
				}
			}
		}
		return result;
	}

	public boolean isSignatureFormatUpperOrEqualThanTheFormat(String signatureFormat, String formatToTest) {
		boolean result = false;
		if(!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			result = signatureFormat.equals(formatToTest) || isSignatureFormatUpperThanTheFormat(signatureFormat, formatToTest);
		}
		return result;
	}

	/**
	 * No digest algorithm is derived here; callers receive null.
	 */
	public String getDigestAlgorithmImplementation() throws NoSuchAlgorithmException {
		return null;
	}

}
