/*
 * Classifies an S/MIME signature from the signer infos of its SignedData. The basic format is
 * fixed at construction. The specific format stays "NONE" until resolveSignatureFormat is called,
 * which checks whether any signer carries a signature time-stamp. Apart from isBES and isT, every
 * level test answers false.
 */
package es.pelvovio.afirma.client.util.signatureFormat;

import es.pelvovio.afirma.client.AfirmaException;

import iaik.asn1.ObjectID;
import iaik.cms.SignedData;
import iaik.cms.SignerInfo;

import java.security.NoSuchAlgorithmException;

/**
 * Detects the format of an S/MIME signature from the SignedData of the message: SMIME, or SMIME-T
 * when a signer carries a signature time-stamp.
 */
public class SMIMEFormatDetector implements SpecificFormatDetectorI {

	private SignerInfo[] sis = null;
	private String formatS = "NONE";
	private String formatB = "NONE";

	/**
	 * Any argument that is not a SignedData, null included, makes construction fail with
	 * AfirmaException.
	 */
	public SMIMEFormatDetector(Object sig) throws AfirmaException {
		if (sig instanceof SignedData) {
			sis = ((SignedData) sig).getSignerInfos();
			formatB = resolveBasicFormat();
		} else {
			throw new AfirmaException("Error en el constructor");
		}
	}

	public boolean isBES() {
		return true;
	}

	public boolean isEPES() {
		return false;
	}

	public boolean isT() {
		// Returns true as soon as one signer has an unsigned attribute with the
		// SIGNATURE_TIME_STAMP_OID identifier; with no signers it returns false.
		for (int i = 0; i < sis.length; i++) {
			if (sis[i].getUnsignedAttribute(ObjectID.getObjectID(SIGNATURE_TIME_STAMP_OID)) != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isC() {
		return false;
	}

	public boolean isX1() {
		return false;
	}

	public boolean isX2() {
		return false;
	}

	public boolean isXL() {
		return false;
	}

	public boolean isX1L() {
		return false;
	}

	public boolean isX2L() {
		return false;
	}

	public boolean isA() {
		return false;
	}

	public String resolveBasicFormat() {
		formatB = SMIME_BASIC_FORMAT;
		return formatB;
	}

	public String resolveSignatureFormat() {
		formatS = isT() ? SMIME_T_FORMAT : SMIME_FORMAT;
		return formatS;
	}

	public String getBasicFormat() {
		return formatB;
	}

	public String getSpecificFormat() {
		return formatS;
	}

	/**
	 * Only SMIME-T ranks above SMIME.
	 */
	public boolean isSignatureFormatUpperThanTheFormat(String signatureFormat, String formatToTest) {
		return !UtilsStringChar.isNullOrEmpty(signatureFormat) && SMIME_FORMAT.equals(formatToTest)
				&& SMIME_T_FORMAT.equals(signatureFormat);
	}

	/**
	 * Both formats must be non-empty. Equal values then pass, and otherwise only SMIME_T_FORMAT
	 * tested against SMIME_FORMAT does, so SMIME_FORMAT tested against SMIME_T_FORMAT gives false.
	 */
	public boolean isSignatureFormatUpperOrEqualThanTheFormat(String signatureFormat, String formatToTest) {
		boolean result = false;
		if (!UtilsStringChar.isNullOrEmpty(signatureFormat) && !UtilsStringChar.isNullOrEmpty(formatToTest)) {
			result = signatureFormat.equals(formatToTest) || isSignatureFormatUpperThanTheFormat(signatureFormat, formatToTest);
		}
		return result;
	}

	/**
	 * Needs at least one signer, since index 0 is read without a check.
	 */
	public String getDigestAlgorithmImplementation() throws NoSuchAlgorithmException {
		// The first signer's algorithm, as for CMS.
		return sis[0].getDigestAlgorithm().getImplementationName();
	}
}
