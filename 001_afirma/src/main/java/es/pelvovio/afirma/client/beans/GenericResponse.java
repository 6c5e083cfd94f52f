package es.pelvovio.afirma.client.beans;

/**
 * Datos comunes de las respuestas de la plataforma: el resultado (normalmente una URN de
 * ResultMajor) y su mensaje.
 */
public class GenericResponse {

	private String result;
	private String resultMessage;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/**
	 * Build a string representation of this object.
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("  - result :: " + this.result + "\n");
		sb.append("  - resultMessage :: " + this.resultMessage + "\n");
		return sb.toString();
	}
}
