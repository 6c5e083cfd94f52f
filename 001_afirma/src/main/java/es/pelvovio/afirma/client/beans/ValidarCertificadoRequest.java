/*
 * Builds the XML input message for the ValidarCertificado operation from an application id and a
 * Base64 certificate set through setters, which are read only when toString runs.
 */
package es.pelvovio.afirma.client.beans;

public class ValidarCertificadoRequest {

	private String certificateB64;
	private String idApp;

	public void setCertificateB64(String certificateB64) {
		this.certificateB64 = certificateB64;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The ${afirma.host} text is written as it stands; nothing in this class replaces it.
		sb.append("<mensajeEntrada xmlns=\"https://afirmaws/ws/validacion\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchemainstance\" xsi:SchemaLocation=\"https://${afirma.host}/afirmaws/xsd/mvalidacion/ws.xsd\">");
		sb.append("<peticion>ValidarCertificado</peticion>");
		sb.append("<versionMsg>1.0</versionMsg>");
		sb.append("<parametros>");
		sb.append("<idAplicacion>" + this.idApp + "</idAplicacion>");
		sb.append("<certificado><![CDATA[" + this.certificateB64 + "]]></certificado>");
		// Validation mode and the request for extra certificate information are fixed here,
		// whatever fields were set.
		sb.append("<modoValidacion>1</modoValidacion>");
		sb.append("<obtenerInfo>true</obtenerInfo>");
		sb.append("</parametros>");
		sb.append("</mensajeEntrada>");
		return sb.toString();
	}
}
