/*
 * Carries the outcome of a signature verification: result codes, details of the signed document
 * and signature, an optional timestamp and archive identifier, a report, an upgraded signature and
 * one IndividualSignatureReport per signature. Setters store values and references as given, and
 * toString builds a multi-line text that starts with the parent's text and then adds only the
 * top-level fields that are set.
 */
package es.pelvovio.afirma.client.beans;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VerifySignatureResponse extends GenericResponse
{
	/**
	 * These are the overall codes; each IndividualSignatureReport carries its own resultMajor and
	 * resultMinor pair.
	 */
	private String resultMajor;

	private String resultMinor;

	private SignedData signedData;

	private String signatureForm;

	private String signatureType;

	private Date signatureTimeStamp;


	private String archiveIdentifier;

	private String verificationReport;

	private String upgradedSignature;

	/**
	 * Null here means toString writes no per-signature section; otherwise each element adds its
	 * own block, in list order.
	 */
	private List<IndividualSignatureReport> individualSignatureReportlist;

	/**
	 * Build a string representation of this object.
	 */
	@Override
	public String toString() {
		// signedData and verificationReport are stored but not written into this text.
		final StringBuilder sb = new StringBuilder();

		// The leading newline puts this block on a fresh line when the text is appended after
		// other output.
		sb.append("\nVerifySignatureResponse\n");
		sb.append(super.toString());
		// StringUtils.isBlank treats null, empty and whitespace-only values alike, so a
		// resultMajor of "  " prints nothing; the String fields up to signatureForm all use this
		// test.
		if (!StringUtils.isBlank(this.resultMajor)) {
			sb.append("  - resultMajor :: " + this.resultMajor + "\n");
		}
		if (!StringUtils.isBlank(this.resultMinor)) {
			sb.append("  - resultMinor :: " + this.resultMinor + "\n");
		}
		if (!StringUtils.isBlank(this.upgradedSignature)) {
			// upgradedSignature appears under the label "signature".
			sb.append("  - signature :: " + this.upgradedSignature + "\n");
		}
		if (!StringUtils.isBlank(this.signatureType)) {
			sb.append("  - signatureType :: " + this.signatureType + "\n");
		}
		if (!StringUtils.isBlank(this.signatureForm)) {
			sb.append("  - signatureForm :: " + this.signatureForm + "\n");
		}

		// Date.toString is used here, so the text follows the JVM's default time zone rather than
		// a fixed pattern.
		if (this.signatureTimeStamp != null){
			sb.append("  - signatureTimeStamp :: " + this.signatureTimeStamp + "\n");
		}

		// Only null is checked, so an empty archiveIdentifier still prints a line with an empty
		// value.
		if (this.archiveIdentifier != null){
			sb.append("  - archiveIdentifier :: " + this.archiveIdentifier + "\n");
		}

		if (this.individualSignatureReportlist != null) {
			final Iterator<IndividualSignatureReport> iteratorVerifyCert = this.individualSignatureReportlist.iterator();
			while (iteratorVerifyCert.hasNext()) {
				// Each element is dereferenced without a null check; its seven values are printed
				// unconditionally, so a missing value reads as "null" through string
				// concatenation.
				final IndividualSignatureReport individualSignatureReport = iteratorVerifyCert.next();
				sb.append("IndividualSignatureReport\n");
				sb.append("  - resultMajor :: " + individualSignatureReport.getResultMajor() + "\n");
				sb.append("  - resultMinor :: " + individualSignatureReport.getResultMinor() + "\n");
				sb.append("  - resultMessage :: " + individualSignatureReport.getResultMessage() + "\n");
				// The report's dateTimeStamp is printed under the label timeStampInfo.
				sb.append("  - timeStampInfo :: " + individualSignatureReport.getDateTimeStamp() + "\n");
				sb.append("  - certificateB64 :: " + individualSignatureReport.getCertificateB64() + "\n");
				sb.append("  - signatureOk :: " + individualSignatureReport.getSignatureOk() + "\n");
				sb.append("  - pathValiditySummary :: " + individualSignatureReport.getPathValiditySummary() + "\n");

				// As for the top-level certificate list, the header is written only when the list
				// holds at least one entry; getCertificateInfoList is called again for each test
				// and for the iterator.
				if ((individualSignatureReport.getCertificateInfoList() != null)
						&& (individualSignatureReport.getCertificateInfoList().size() != 0)) {
					sb.append("  - readableCertificateInfo\n");

					final Iterator<CertificateInfo> iteratorData = individualSignatureReport.getCertificateInfoList().iterator();
					while (iteratorData.hasNext()) {
						final CertificateInfo certificateInfo = iteratorData.next();
						sb.append(certificateInfo.toString());
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * @return the resultMajor
	 */
	public String getResultMajor() {
		return this.resultMajor;
	}

	/**
	 * @param resultMajor
	 *            the resultMajor to set
	 */
	public void setResultMajor(final String resultMajor) {
		this.resultMajor = resultMajor;
	}

	/**
	 * @return the resultMinor
	 */
	public String getResultMinor() {
		return this.resultMinor;
	}

	/**
	 * @param resultMinor
	 *            the resultMinor to set
	 */
	public void setResultMinor(final String resultMinor) {
		this.resultMinor = resultMinor;
	}

	/**
	 * @return the signedData
	 */
	public SignedData getSignedData() {
		return this.signedData;
	}

	/**
	 * @param signedData
	 *            the signedData to set
	 */
	public void setSignedData(final SignedData signedData) {
		this.signedData = signedData;
	}

	/**
	 * @return the signatureForm
	 */
	public String getSignatureForm() {
		return this.signatureForm;
	}

	/**
	 * @param signatureForm
	 *            the signatureForm to set
	 */
	public void setSignatureForm(final String signatureForm) {
		this.signatureForm = signatureForm;
	}

	/**
	 * @return the signatureType
	 */
	public String getSignatureType() {
		return this.signatureType;
	}

	/**
	 * @param signatureType
	 *            the signatureType to set
	 */
	public void setSignatureType(final String signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * @return the verificationReport
	 */
	public String getVerificationReport() {
		return this.verificationReport;
	}

	/**
	 * @param verificationReport
	 *            the verificationReport to set
	 */
	public void setVerificationReport(final String verificationReport) {
		this.verificationReport = verificationReport;
	}

	/**
	 * @return the upgradedSignature
	 */
	public String getUpgradedSignature() {
		return this.upgradedSignature;
	}

	/**
	 * @param upgradedSignature
	 *            the upgradedSignature to set
	 */
	public void setUpgradedSignature(final String upgradedSignature) {
		this.upgradedSignature = upgradedSignature;
	}

	/**
	 * @return the individualSignatureReportlist
	 */
	public List<IndividualSignatureReport> getIndividualSignatureReportlist() {
		return this.individualSignatureReportlist;
	}

	/**
	 * @param individualSignatureReportlist
	 *            the individualSignatureReportlist to set
	 */
	public void setIndividualSignatureReportlist(final List<IndividualSignatureReport> individualSignatureReportlist) {
		// The list is kept by reference, so reports added to it afterwards still appear in
		// toString.
		this.individualSignatureReportlist = individualSignatureReportlist;
	}

	/**
	 * @return the archiveIdentifier
	 */
	public String getArchiveIdentifier() {
		return this.archiveIdentifier;
	}

	/**
	 * @param archiveIdentifier
	 *            the archiveIdentifier to set
	 */
	public void setArchiveIdentifier(final String archiveIdentifier) {
		this.archiveIdentifier = archiveIdentifier;
	}

	/**
	 * @return the signatureTimeStamp
	 */
	public Date getSignatureTimeStamp() {
		return this.signatureTimeStamp;
	}

	/**
	 * @param signatureTimeStamp
	 *            the signatureTimeStamp to set
	 */
	public void setSignatureTimeStamp(final Date signatureTimeStamp) {
		// The Date is stored as given, not copied, so changing it later changes what toString
		// prints.
		this.signatureTimeStamp = signatureTimeStamp;
	}
}
