package es.pelvovio.afirma.authentication.beans;

/**
 * Un campo del certificado validado: su identificador y su valor.
 */
public class CertificateInfo {

	private String fieldIdentity;
	private String fieldValue;

	public CertificateInfo(String fieldIdentity, String fieldValue) {
		this.fieldIdentity = fieldIdentity;
		this.fieldValue = fieldValue;
	}

	public String getFieldIdentity() {
		return fieldIdentity;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	/**
	 * Ends its own line.
	 */
	@Override
	public String toString() {
		return "    - " + fieldIdentity + " :: " + fieldValue + "\n";
	}

}
