package es.pelvovio.afirma.client.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds the same two fields as AsyncResponse and prints them the same way, but does not extend it,
 * so a change to one is not carried to the other.
 */
public class BatchResponse extends GenericResponse
{
	private String asyncResponseId;

	private Calendar asyncResponseTime;

	/**
	 * <p>Return the value of asyncResponseId</p>
	 */
	public String getAsyncResponseId() {
		return asyncResponseId;
	}

	/**
	 * <p>Sets the value of asyncResponseId</p>
	 *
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
	 *
	 * @param asyncResponseTime   asyncResponseTime
	 */
	public void setAsyncResponseTime(final Calendar asyncResponseTime) {
		this.asyncResponseTime = asyncResponseTime;
	}

	/**
	 * Build a string representation of this object.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("VerifyResponse\n");
		sb.append(super.toString());

		if (this.asyncResponseId != null) {
			sb.append("  - asyncResponseId :: " + this.asyncResponseId + "\n");
		}
		if (this.asyncResponseTime != null) {
			// Shown in the JVM default zone, since getTime() drops the Calendar's zone. A new
			// formatter is made on each call because SimpleDateFormat is not thread-safe.
			sb.append("  - asyncResponseTime :: " +
					new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z").format(this.asyncResponseTime.getTime()) + "\n");
		}

		return sb.toString();
	}

}
