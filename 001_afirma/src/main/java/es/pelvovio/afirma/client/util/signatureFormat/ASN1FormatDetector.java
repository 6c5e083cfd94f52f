/*
 * Classifies a CMS/CAdES signature by checking which CAdES attribute OIDs its signers carry. The
 * Object constructor unwraps a ContentInfo or SignedData, keeps the signer list and fixes the
 * basic family (CMS or CADES) through resolveBasicFormat. resolveSignatureFormat then combines the
 * instance checks into one level name and caches it for getSpecificFormat. The static per-signer
 * checks and the two ordering methods do not touch instance state. Every OID lookup goes through
 * ObjectID.getObjectID, so it depends on the static registration block having run at class load.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import es.pelvovio.afirma.client.AfirmaException;

import iaik.asn1.ObjectID;
import iaik.cms.ContentInfo;
import iaik.cms.SignedData;
import iaik.cms.SignerInfo;

import java.security.NoSuchAlgorithmException;

public class ASN1FormatDetector implements SpecificFormatDetectorI {

	/**Clase que detecta el formato de firma y la utilizacion de Atributos Firmados*/


	private SignedData signature = null;
	/**
	 * Signers of the wrapped SignedData; each instance check scans all of them and returns on the
	 * first match.
	 */
	private SignerInfo[] sis = null;
	/**
	 * Stays "NONE" until resolveSignatureFormat assigns it.
	 */
	private String formatS = "NONE";
	/**
	 * "NONE", "CMS" or "CADES"; the instance checks branch on it, so it must be resolved before
	 * they are used.
	 */
	private String formatB = "NONE";

	// Registro de los OID de los atributos CAdES para poder recuperarlos con ObjectID.getObjectID
	static {
		new ObjectID("1.2.840.113549.1.9.16.2.12", "id-aa-signingCertificate", "sc");
		new ObjectID("1.2.840.113549.1.9.16.2.47", "id-aa-signingCertificateV2", "signingCertificateV2");
		new ObjectID("1.2.840.113549.1.9.16.2.19", "id-aa-ets-otherSigCert", "otherSigCert");
		new ObjectID("1.2.840.113549.1.9.16.2.15", "id-aa-ets-sigPolicyId", "policyId");
		new ObjectID("1.2.840.113549.1.9.16.2.14", "id-aa-signatureTimeStampToken", "timeStampToken");
		new ObjectID("1.2.840.113549.1.9.16.2.21", "id-aa-ets-certificateRefs", "certificateRefs");
		new ObjectID("1.2.840.113549.1.9.16.2.22", "id-aa-ets-revocationRefs", "revocationRefs");
		new ObjectID("1.2.840.113549.1.9.16.2.23", "id-aa-ets-certValues", "certValues");
		new ObjectID("1.2.840.113549.1.9.16.2.24", "id-aa-ets-revocationValues", "revocationValues");
		new ObjectID("1.2.840.113549.1.9.16.2.25", "id-aa-ets-escTimeStamp", "escTimeStamp");
		new ObjectID("1.2.840.113549.1.9.16.2.26", "id-aa-ets-certCRLTimestamp", "certCRLTimestamp");
		new ObjectID("1.2.840.113549.1.9.16.2.27", "id-aa-ets-archiveTimestamp", "archiveTimestamp");
		new ObjectID("1.2.840.113549.1.9.16.2.48", "id-aa-ets-archiveTimestampV2", "archiveTimestampV2");
	}

	/**
	 * Any failure, including a ContentInfo whose content is not a SignedData (ClassCastException),
	 * comes back as the same AfirmaException, and the cause is not kept.
	 */
	public ASN1FormatDetector(Object sig) throws AfirmaException{

		if(sig != null){
			try{

				/**El contructor admite el objeto ContentInfo que contiene el objecto SignedData 
				 * o directamente el SignedData*/
				if(sig instanceof ContentInfo){
					signature = (SignedData)((ContentInfo)sig).getContent();
				}else if(sig instanceof SignedData){
					signature = (SignedData)sig;
				}else{
					throw new AfirmaException("Error en el constructor");
				}

				sis =  signature.getSignerInfos();
				formatB = resolveBasicFormat();
			}catch(Exception e){
				throw new AfirmaException("Error en el constructor");
			}
		}else{
			throw new AfirmaException("Error en el constructor");
		}

	}

	/**
	 * Unlike the Object overload, this constructor does not call resolveBasicFormat, so formatB
	 * stays "NONE" until the caller invokes it. Java chooses this overload whenever the argument's
	 * static type is SignedData.
	 */
	public ASN1FormatDetector(SignedData sig) throws AfirmaException{

		if(sig != null){

			signature = sig;
			sis =  signature.getSignerInfos();		    

		}else{
			throw new AfirmaException("Error en el constructor");
		}
	}


	/**
	 * False while formatB is still "NONE", so in practice this is true once the basic format has
	 * been resolved.
	 */
	public boolean isBES(){

		/**Formato Basico*/
		if(formatB.equals("CMS") || formatB.equals("CADES")){
			return true;
		}
		return false;
	}

	/**
	 * With formatB "NONE" this still scans the signers, because only "CMS" is excluded; one signer
	 * with the signed policy attribute is enough.
	 */
	public boolean isEPES(){

		/**Formato CADES*/
		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getSignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.15"))!=null)
					return true;
			}
		}
		return false;

	}

	/**
	 * Only this check also excludes "NONE"; it looks for the timestamp token among unsigned
	 * attributes, not signed ones.
	 */
	public boolean isT(){

		/**CMS-T comprobando el TimeStampToken*/
		if(!formatB.equals("CMS") && !formatB.equals("CADES")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.14"))!=null)
					return true;
			}
		}
		return false;

	}

	/**
	 * Both reference attributes must sit on the same signer; one signer holding certificateRefs
	 * and another holding revocationRefs does not count.
	 */
	public boolean isC(){

		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i < sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.21"))!=null)
					if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.22"))!=null)
						return true;
			}
		}
		return false;

	}

	/**
	 * Any one signer carrying escTimeStamp is enough; isX2 below works the same way for
	 * certCRLTimestamp.
	 */
	public boolean isX1(){

		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.25"))!=null)
					return true;
			}
		}
		return false;

	}

	public boolean isX2(){

		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.26"))!=null)
					return true;
			}
		}
		return false;

	}

	/**
	 * Like isC, it needs certValues and revocationValues on a single signer.
	 */
	public boolean isXL(){

		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i < sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.23"))!=null)
					if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.24"))!=null)
						return true;
			}
		}
		return false;

	}

	/**
	 * isX1L and isX2L add escTimeStamp or certCRLTimestamp to the XL pair on the same signer;
	 * resolveSignatureFormat does not use them.
	 */
	public boolean isX1L(){

		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.23"))!=null)
					if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.24"))!=null)
						if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.25"))!=null)							
							return true;
			}
		}
		return false;

	}

	public boolean isX2L(){

		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.23"))!=null)
					if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.24"))!=null)
						if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.26"))!=null)						
							return true;
			}
		}
		return false;

	}

	/**
	 * Either archive timestamp version is accepted.
	 */
	public boolean isA(){
		if(formatB.equals("CMS")){
			return false;
		}else{
			for(int i = 0; i< sis.length; i++){
				if(sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.27"))!=null ||
						sis[i].getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.48"))!=null)
					return true;
			}
		}
		return false;

	}

	/**
	 * Returns "CADES" as soon as any signer has signingCertificate, signingCertificateV2 or
	 * otherSigCert as a signed attribute, and otherwise "CMS". With no signers the loop is skipped
	 * and the result is "CMS". It writes formatB as well as returning it.
	 */
	public String resolveBasicFormat(){

		for(int i = 0; i< sis.length; i++){
			if(sis[i].getSignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.12"))!=null || 
					sis[i].getSignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.47"))!=null ||
					sis[i].getSignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.19"))!=null){

				formatB = "CADES";
				return formatB;
			}
		}
		formatB = "CMS";
		return formatB;

	}

	/**
	 * For CMS, isBES is always true, so the result is "CMS", or "CMS-T" when any signer has a
	 * timestamp. If formatB is still "NONE" and no signer has a policy, formatS keeps its earlier
	 * value.
	 */
	public String resolveSignatureFormat(){

		if(formatB.equals("CMS")){
			if(isBES()){
				formatS= "CMS";
				if(isT()){
					formatS= "CMS-T";
				}
			}
		}else{
			// EPES is tested before BES so that a policy signature is reported as EPES, even
			// though isBES is also true for it; a deeper unsigned level then replaces either name.
			if(isEPES()){
				formatS = "CADES-EPES";
				String auxFormat = unsignedAttributesDetection();
				if(!auxFormat.equals("NONE"))
					formatS = auxFormat;
			}else if(isBES()){
				formatS = "CADES-BES";
				String auxFormat = unsignedAttributesDetection();
				if(!auxFormat.equals("NONE"))
					formatS = auxFormat;
			}
		}

		return formatS;

	}

	public String getBasicFormat(){

		return formatB;

	}

	public String getSpecificFormat(){
		return formatS;
	}


	/**
	 * Climbs the levels in order and keeps the deepest one reached. Each test is an any-signer
	 * scan, so the attributes may come from different signers. Example: a timestamp, both
	 * reference attributes, both value attributes and escTimeStamp give "CADES-XL1", and adding an
	 * archive timestamp gives "CADES-A". Without a timestamp the result is "NONE", whatever else
	 * is present.
	 */
	private String unsignedAttributesDetection(){
		String format = "NONE";

		if(isT()){

			format = "CADES-T";

			if(isC()){

				format = "CADES-C";

				if(isXL()){

					format = "CADES-XL";

					// When both escTimeStamp and certCRLTimestamp are present, X1 wins over X2.
					if(isX1()){

						format = "CADES-XL1";

						if(isA())
							format = "CADES-A";

					}else if(isX2()){

						format = "CADES-XL2";

						if(isA())
							format = "CADES-A";

					}else{

						if(isA())
							format = "CADES-A";
					}

				}else if(isX1()){

					// Without the XL values, an archive timestamp is ignored, so "CADES-A" can
					// only come from the XL branch.
					format = "CADES-X1";

				}else if(isX2()){

					format = "CADES-X2";

				}
			}

		}

		return format;
	}

	/**
	 * These per-signer versions apply the same OID tests to one SignerInfo and ignore formatB.
	 */
	public static boolean isEPES(SignerInfo si){
		/**Formato CADES*/
		return si.getSignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.15"))!=null;
	}

	public static boolean isT(SignerInfo si){
		/**Dado un firmante, comprueba si contiene el atributo no firmado del sello de tiempo.*/
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.14"))!=null;
	}

	public static boolean isC(SignerInfo si){

		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.21"))!=null
		&& si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.22"))!=null;
	}

	public static boolean isX1(SignerInfo si){
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.25"))!=null;
	}

	public static boolean isX2(SignerInfo si){
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.26"))!=null;
	}

	public static boolean isXL(SignerInfo si){
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.23"))!=null
		&& si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.24"))!=null;
	}

	public static boolean isX1L(SignerInfo si){
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.23"))!=null
		&& si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.24"))!=null
		&& si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.25"))!=null;
	}

	public static boolean isX2L(SignerInfo si){
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.23"))!=null
		&& si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.24"))!=null
		&& si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.26"))!=null;
	}

	public static boolean isA(SignerInfo si){
		return si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.27"))!=null
		|| si.getUnsignedAttribute(ObjectID.getObjectID("1.2.840.113549.1.9.16.2.48"))!=null;
	}

	/**
	 * Strict order within one family: BES < EPES < T < C < X1/X2 < A, with X1 < XL1, X2 < XL2,
	 * XL/XL1/XL2 < A and C < XL. The families do not cross, so ("CADES-T", "CMS") is false, and so
	 * is ("CADES-XL", "CADES-X1"). An unknown formatToTest, or an argument rejected by the
	 * null/empty guard, gives false.
	 */
	public boolean isSignatureFormatUpperThanTheFormat(String signatureFormat, String formatToTest) {
		boolean result = false;
		if(!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			// CMS-T and CADES-A are the tops of their chains, so nothing ranks above them.
			if(formatToTest.equals("CMS-T")) {
				result = false;
			} else if(formatToTest.equals("CMS")) {
				if(signatureFormat.equals("CMS-T")) {
					result = true;
				}
			} else if(formatToTest.equals("CADES-A")) {
				result = false;
			} else if(formatToTest.equals("CADES-XL")
				   || formatToTest.equals("CADES-XL1")
				   || formatToTest.equals("CADES-XL2")
			) {
				if(signatureFormat.equals("CADES-A")) {
					result = true;
				}
			} else if(formatToTest.equals("CADES-X1")) {
				if(signatureFormat.equals("CADES-A")
					|| signatureFormat.equals("CADES-XL1"))  {
					result = true;
				}
			} else if(formatToTest.equals("CADES-X2")) {
				if(signatureFormat.equals("CADES-A")
					|| signatureFormat.equals("CADES-XL2"))  {
					result = true;
				}
			} else if(formatToTest.equals("CADES-C")) {
				if(signatureFormat.equals("CADES-A")
					|| signatureFormat.equals("CADES-XL")
					|| signatureFormat.equals("CADES-XL1")
					|| signatureFormat.equals("CADES-XL2")
					|| signatureFormat.equals("CADES-X1")
					|| signatureFormat.equals("CADES-X2"))  {
					result = true;
				}
			} else if(formatToTest.equals("CADES-T")) {
				if(signatureFormat.equals("CADES-A")
					|| signatureFormat.equals("CADES-XL")
					|| signatureFormat.equals("CADES-XL1")
					|| signatureFormat.equals("CADES-XL2")
					|| signatureFormat.equals("CADES-X1")
					|| signatureFormat.equals("CADES-X2")
					|| signatureFormat.equals("CADES-C"))  {
					result = true;
				}
			} else if(formatToTest.equals("CADES-EPES")) {
				if(signatureFormat.equals("CADES-A")
					|| signatureFormat.equals("CADES-XL")
					|| signatureFormat.equals("CADES-XL1")
					|| signatureFormat.equals("CADES-XL2")
					|| signatureFormat.equals("CADES-X1")
					|| signatureFormat.equals("CADES-X2")
					|| signatureFormat.equals("CADES-C")
					|| signatureFormat.equals("CADES-T"))  {
					result = true;
				}
			} else if(formatToTest.equals("CADES-BES")) {
				if(signatureFormat.equals("CADES-A")
					|| signatureFormat.equals("CADES-XL")
					|| signatureFormat.equals("CADES-XL1")
					|| signatureFormat.equals("CADES-XL2")
					|| signatureFormat.equals("CADES-X1")
					|| signatureFormat.equals("CADES-X2")
					|| signatureFormat.equals("CADES-C")
					|| signatureFormat.equals("CADES-T")
					|| signatureFormat.equals("CADES-EPES")
					)  {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Equality is checked first, so ("CADES-T", "CADES-T") is true even though the strict check
	 * returns false.
	 */
	public boolean isSignatureFormatUpperOrEqualThanTheFormat(String signatureFormat, String formatToTest) {
		boolean result = false;
		if(!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			result = signatureFormat.equals(formatToTest) || isSignatureFormatUpperThanTheFormat(signatureFormat, formatToTest);
		}
		return result;
	}

	/**
	 * Only the first signer's digest algorithm is reported; with no signers, indexing throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getDigestAlgorithmImplementation() throws NoSuchAlgorithmException {

		return sis[0].getDigestAlgorithm().getImplementationName();
	}
}
