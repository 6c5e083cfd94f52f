package es.pelvovio.afirma.client.util.signatureFormat;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import es.pelvovio.afirma.client.AfirmaException;

import iaik.cms.SignedData;
import iaik.cms.SignerInfo;

import java.security.NoSuchAlgorithmException;

/**
 * Esta clase se encarga de determinar el formato de una firma PDF a partir del analisis de determinados atributos
 */
public class PDFFormatDetector implements SpecificFormatDetectorI{

	//Cadena con el formato de la firma
	private String formatS = "NONE";
	
	//Cadena con el formato base de la firma
	private String formatB = "NONE";
	
	private PdfReader reader = null;

	private SignerInfo[] sis = null;
	
	/**
	 * The format is resolved during construction from the latest signature in the reader. Only a
	 * PdfReader is accepted.
	 */
	public PDFFormatDetector(Object sig) throws AfirmaException{
		if(sig!=null){
			if (sig instanceof PdfReader) {
				reader = (PdfReader) sig;
				formatB = "PDF";
				formatS = resolveSignatureFormat();
			}
			else throw new AfirmaException("Error en el constructor");
		}
		else throw new AfirmaException("Error en el constructor");
	}
	
	public PDFFormatDetector(PdfReader rd) throws AfirmaException{
		if(rd!=null){
			reader = rd;
			formatB = "PDF";
			formatS = resolveSignatureFormat();
		}
		else throw new AfirmaException("Error en el constructor");
	}

	/**
	 * Return if the signature is a PAdES-BES and It not fails if the signature is in other one format BES
	 * @return
	 */
	public boolean isBES (){
		// Each call reruns the full resolution, reparsing the latest signature and overwriting
		// formatS and sis.
		if (resolveSignatureFormat().equalsIgnoreCase("PADES-BES"))
			return true;
		else 
			return false;
	}
	
	/**
	 * Return if the signature is a PAdES-BES and It fails if the signature is in other one format BES
	 * @return
	 */
	public boolean isBES (PdfDictionary pdfDic){
		// True only for an ETSI.CAdES.detached sub-filter whose first signer has no signature
		// policy attribute; with a policy the result is false. Any failure while parsing the CMS
		// content also gives false.
		PdfName subFilterValue = pdfDic.getAsName(PdfName.SUBFILTER);
		if (subFilterValue.equals(new PdfName("ETSI.CAdES.detached"))) {
			byte[] signatureBytes = pdfDic.getAsString(PdfName.CONTENTS).getOriginalBytes();
			SignedData signedData;
			try {
				signedData = (SignedData) PadesUtils.getCMSSignature(signatureBytes, pdfDic.getAsArray(PdfName.BYTERANGE),PadesUtils.getOriginalDocument(reader));
				SignerInfo signerInfo = (SignerInfo) signedData.getSignerInfos()[0];
				// The signer array kept here is what getDigestAlgorithmImplementation reads.
				sis = signedData.getSignerInfos(); 
				if (signerInfo.getSignedAttribute(SignaturePolicyId.oid) != null) {
					return false;
				} else return true;
			} catch (Exception e) {
				return false;
			}
		} else
			return false;
	}

	public boolean isEPES(){
		return false; //De momento no tiene
	}

	public boolean isT (){
		return false; //De momento no tiene
	}

	public boolean isC (){
		return false; //De momento no tiene
	}

	public boolean isX1 (){
		return false; //De momento no tiene
	}

	public boolean isX2 (){
		return false; //De momento no tiene
	}

	public boolean isXL (){
		return false; //De momento no tiene
	}

	public boolean isX1L (){
		return false; //De momento no tiene
	}

	public boolean isX2L (){
		return false; //De momento no tiene
	}

	public boolean isA (){
		return false; //De momento no tiene
	}

	public String getBasicFormat(){
		return this.formatB;
	}

	public String getSpecificFormat(){
		return this.formatS;
	}

	public String resolveBasicFormat() {
		return this.formatB;
	}

	public String resolveSignatureFormat(){
		// Order matters: PADES-BES is tested first, then the adbe PKCS#7 sub-filters as PADES,
		// then any other sub-filter as PDF. An ETSI.CAdES.detached signature with a policy passes
		// none of the three and stays "PDF".
		formatS = "PDF";

		PdfDictionary signatureDictionary = PadesUtils.obtainLatestSignatureFromPDF(reader);
		if (isBES(signatureDictionary)) {
			formatS = "PADES-BES";
		}
		else if (isPAdESBasic(signatureDictionary)) {
			formatS = "PADES";
		}
		else if (isPDF(signatureDictionary)) {
			formatS = "PDF";
		}

		return this.formatS;

	}

	/**
	 * <p>Determines if the signature format differs from the indicated format.</p>
	 * @param signatureFormat Signature format.
	 * @param formatToTest Format to check.
	 * @return <i>false</i> if both formats are given and equal, and <i>true</i> otherwise.
	 */
	public boolean isSignatureFormatUpperThanTheFormat(String signatureFormat, String formatToTest){
		// This is an inequality test, not an ordering. Different formats, or a null or empty
		// argument, give true.
		boolean result = true;

		if(!UtilsStringChar.isNullOrEmpty(signatureFormat)
		&& !UtilsStringChar.isNullOrEmpty(formatToTest)){
			if(signatureFormat.equals(formatToTest))
				result = false;
		}

		return result;
	}
	
	public boolean isSignatureFormatUpperOrEqualThanTheFormat(String signatureFormat, String formatToTest){
		// Equal formats count; null or empty input gives false.
		boolean result = false;
		if(!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			result = signatureFormat.equals(formatToTest) || isSignatureFormatUpperThanTheFormat(signatureFormat, formatToTest);
		}
		return result;
	}

	/**
	 * Return if the signature is a PDF;
	 * @param pdfDic
	 * @return
	 */
	public boolean isPDF(PdfDictionary pdfDic) {
		PdfName subFilterValue = (PdfName) pdfDic.get(PdfName.SUBFILTER);
		if (!subFilterValue.equals(PdfName.ADBE_PKCS7_DETACHED) && !subFilterValue.equals(PdfName.ADBE_PKCS7_SHA1) && !subFilterValue.equals(new PdfName("ETSI.CAdES.detached"))) {
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Return if the signature is a PDF;
	 * @return
	 */
	public boolean isPDF() {
		if (resolveSignatureFormat().equalsIgnoreCase("PDF"))
			return true;
		else 
			return false;
	}
	
	/**
	 * Return if the signature is a PAdES Basic (PAdES)
	 * @param pdfDic
	 * @return
	 */
	public boolean isPAdESBasic(PdfDictionary pdfDic) {
		PdfName subFilterValue = (PdfName) pdfDic.get(PdfName.SUBFILTER);
		// PAdES Basic
		if (subFilterValue.equals(PdfName.ADBE_PKCS7_DETACHED) || subFilterValue.equals(PdfName.ADBE_PKCS7_SHA1)) {
			byte[] signatureBytes = pdfDic.getAsString(PdfName.CONTENTS).getOriginalBytes();
			SignedData signedData;
			try {
				signedData = (SignedData) PadesUtils.getCMSSignature(signatureBytes, pdfDic.getAsArray(PdfName.BYTERANGE),PadesUtils.getOriginalDocument(reader));
				this.sis = signedData.getSignerInfos();
				ASN1FormatDetector asn1FD= new ASN1FormatDetector(signedData);
				// resolveBasicFormat only yields CMS or CADES, so any CMS content that parses and
				// builds a detector is accepted. A parse or detector failure gives false.
				if (asn1FD.resolveBasicFormat().equalsIgnoreCase("CMS")
				||  asn1FD.resolveBasicFormat().equalsIgnoreCase("CADES")
				||  asn1FD.resolveBasicFormat().equalsIgnoreCase("PKCS7")
				)
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Return if the signature is a PAdES Basic (PAdES)
	 * @return
	 */
	public boolean isPAdESBasic() {
		if (resolveSignatureFormat().equalsIgnoreCase("PADES"))
			return true;
		else 
			return false;
	}

	/* (non-Javadoc)
	 * @see es.pelvovio.afirma.client.util.signatureFormat.SpecificFormatDetectorI#getDigestAlgorithmImplementation()
	 */
	public String getDigestAlgorithmImplementation() throws NoSuchAlgorithmException {
		// sis is filled only when the latest signature's CMS content was parsed; otherwise it
		// stays null and this call fails.
		return sis[0].getDigestAlgorithm().getImplementationName();
	}
}
