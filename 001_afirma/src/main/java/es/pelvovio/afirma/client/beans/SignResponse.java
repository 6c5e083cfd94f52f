package es.pelvovio.afirma.client.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignResponse extends GenericResponse
{

	private String signatureType;


	private String archiveIdentifier;


	private String signature;



	private String xmlSignatureForm;


	private String asyncResponseId;


	private Calendar asyncResponseTime;


	/**
	 * <p>Return the value of signatureType</p>
	 */
	public String getSignatureType() {
		return signatureType;
	}

	/**
	 * <p>Sets the value of signatureType</p>
	 * @param signatureType   signatureType
	 */
	public void setSignatureType(final String signatureType) {
		this.signatureType = signatureType;
	}
	/**
	 * <p>Return the value of archiveIdentifier</p>
	 */
	public String getArchiveIdentifier() {
		return archiveIdentifier;
	}

	/**
	 * <p>Sets the value of archiveIdentifier</p>
	 * @param archiveIdentifier   archiveIdentifier
	 */
	public void setArchiveIdentifier(final String archiveIdentifier) {
		this.archiveIdentifier = archiveIdentifier;
	}

	/**
	 * <p>Return the value of signature</p>
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * <p>Sets the value of signature</p>
	 * @param signature   signature
	 */
	public void setSignature(final String signature) {
		this.signature = signature;
	}

	/**
	 * <p>Return the value of xmlSignatureForm</p>
	 */
	public String getXmlSignatureForm() {
		return xmlSignatureForm;
	}

	/**
	 * <p>Sets the value of xmlSignatureForm</p>
	 * @param xmlSignatureForm   xmlSignatureForm
	 */
	public void setXmlSignatureForm(final String xmlSignatureForm) {
		this.xmlSignatureForm = xmlSignatureForm;
	}

	/**
	 * <p>Return the value of asyncResponseId</p>
	 */
	public String getAsyncResponseId() {
		return asyncResponseId;
	}

	/**
	 * <p>Sets the value of asyncResponseId</p>
	 * @param asyncResponseId   asyncResponseId
	 */
	public void setAsyncResponseId(final String asyncResponseId) {
		this.asyncResponseId = asyncResponseId;
	}

	/**
	 * <p>Return the value of asyncResponseTime</p>
	 */
	public Calendar getAsyncResponseTime() {
		return asyncResponseTime;
	}

	/**
	 * <p>Sets the value of asyncResponseTime</p>
	 * @param asyncResponseTime   asyncResponseTime
	 */
	public void setAsyncResponseTime(final Calendar asyncResponseTime) {
		this.asyncResponseTime = asyncResponseTime;
	}

	/**
	 * Build a string representation of this object.
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("SignResponse\n");
		sb.append(super.toString());
		// Each field is printed only when it is non-null, in this order, after the GenericResponse
		// lines. The signature is printed in full, so the output grows with its length.
		if (this.signature != null) {
			sb.append("  - signature :: " + this.signature + "\n");
		}
		if (this.signatureType != null) {
			sb.append("  - signatureType :: " + this.signatureType + "\n");
		}
		if (this.xmlSignatureForm != null) {
			// Printed under the label signatureForm, not xmlSignatureForm.
			sb.append("  - signatureForm :: " + this.xmlSignatureForm + "\n");
		}
		if (this.asyncResponseId != null) {
			sb.append("  - asyncResponseId :: " + this.asyncResponseId + "\n");
		}
		if (this.asyncResponseTime != null) {
			// Shown in the JVM default zone, since getTime() drops the Calendar's own zone. A new
			// SimpleDateFormat is made on each call because instances are not thread-safe.
			sb.append("  - asyncResponseTime :: " +
					new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(this.asyncResponseTime.getTime())
					+ "\n");
		}

		return sb.toString();
	}
}
