package es.pelvovio.afirma.client.beans;

import java.util.List;

/**
 * Clase que contiene la información de verificación de cada firma
 */
public class IndividualSignatureReport
{

	/**
	 * These four fields are protected, so subclasses and classes in this package can set them
	 * without going through the setters.
	 */
	protected String dateTimeStamp;

	protected String resultMajor;

	protected String resultMinor;

	protected String resultMessage;

	/**
	 * The setter keeps the caller's list itself and the getter returns that same list, so changes
	 * made through either reference show up here. VerifySignatureResponse.toString skips this list
	 * when it is null or empty.
	 */
	private List<CertificateInfo> certificateInfoList;

	private String certificateB64;

	/**
	 * Kept as the text received. It is never converted to a boolean here.
	 */
	private String signatureOk;

	private String pathValiditySummary;

	private String signaturePolicyIdentifier;

	/**
	 * @return the dateTimeStamp
	 */
	public String getDateTimeStamp()
	{
		return this.dateTimeStamp;
	}

	/**
	 * @param dateTimeStamp
	 *            the dateTimeStamp to set
	 */
	public void setDateTimeStamp(final String dateTimeStamp)
	{
		// None of the setters check their input. Null is accepted, and
		// VerifySignatureResponse.toString prints it as "null".
		this.dateTimeStamp = dateTimeStamp;
	}

	/**
	 * @return the resultMinor
	 */
	public String getResultMinor()
	{
		return this.resultMinor;
	}

	/**
	 * @param resultMinor
	 *            the resultMinor to set
	 */
	public void setResultMinor(final String resultMinor)
	{
		this.resultMinor = resultMinor;
	}

	/**
	 * @return the resultMessage
	 */
	public String getResultMessage()
	{
		return this.resultMessage;
	}

	/**
	 * @param resultMessage
	 *            the resultMessage to set
	 */
	public void setResultMessage(final String resultMessage)
	{
		this.resultMessage = resultMessage;
	}

	/**
	 * @return the certificateInfoList
	 */
	public List<CertificateInfo> getCertificateInfoList()
	{
		return this.certificateInfoList;
	}

	/**
	 * @param certificateInfoList
	 *            the certificateInfoList to set
	 */
	public void setCertificateInfoList(final List<CertificateInfo> certificateInfoList)
	{
		this.certificateInfoList = certificateInfoList;
	}

	/**
	 * @return the certificateB64
	 */
	public String getCertificateB64()
	{
		return this.certificateB64;
	}

	/**
	 * @param certificateB64
	 *            the certificateB64 to set
	 */
	public void setCertificateB64(final String certificateB64)
	{
		this.certificateB64 = certificateB64;
	}

	/**
	 * @return the signatureOk
	 */
	public String getSignatureOk()
	{
		return this.signatureOk;
	}

	/**
	 * @param signatureOk
	 *            the signatureOk to set
	 */
	public void setSignatureOk(final String signatureOk)
	{
		this.signatureOk = signatureOk;
	}

	/**
	 * @return the pathValiditySummary
	 */
	public String getPathValiditySummary()
	{
		return this.pathValiditySummary;
	}

	/**
	 * @param pathValiditySummary
	 *            the pathValiditySummary to set
	 */
	public void setPathValiditySummary(final String pathValiditySummary)
	{
		this.pathValiditySummary = pathValiditySummary;
	}

	/**
	 * @return the resultMajor
	 */
	public String getResultMajor()
	{
		return this.resultMajor;
	}

	/**
	 * @param resultMajor
	 *            the resultMajor to set
	 */
	public void setResultMajor(final String resultMajor)
	{
		this.resultMajor = resultMajor;
	}


	/**
	 * @return the signaturePolicyIdentifier
	 */
	public String getSignaturePolicyIdentifier() {
		return signaturePolicyIdentifier;
	}

	/**
	 * 	@param signaturePolicyIdentifier
	 *            the signaturePolicyIdentifier to set
	 */
	public void setSignaturePolicyIdentifier(String signaturePolicyIdentifier) {
		this.signaturePolicyIdentifier = signaturePolicyIdentifier;
	}


}
