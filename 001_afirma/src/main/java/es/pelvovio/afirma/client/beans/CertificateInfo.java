package es.pelvovio.afirma.client.beans;

/**
 * Un campo legible de un certificado: su identificador y su valor.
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
	 * Build a string representation of this object, ending its own line.
	 */
	@Override
	public String toString()
	{
		return "    - " + this.fieldIdentity + " :: " + this.fieldValue + "\n";
	}
}
