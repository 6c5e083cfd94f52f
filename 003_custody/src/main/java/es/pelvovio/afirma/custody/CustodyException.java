/*
 * Checked exception used for both configuration failures and failed custody service calls,
 * carrying only a message.
 */
package es.pelvovio.afirma.custody;

public class CustodyException extends Exception {

	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -5787540733794058809L;

	public CustodyException() {
	}
	
	public CustodyException(String msg) {
		super(msg);
	}
}
