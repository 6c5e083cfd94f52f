/*
 * Builds the XML input message for the FirmaUsuario2FasesF2 operation from four strings given
 * through setters, which are read only when toString runs. Values are joined in by plain
 * concatenation with no escaping, so a field that was never set appears as the text null.
 */
package es.pelvovio.afirma.client.beans;

public class FirmaUsuario2FasesF2Request {
	private String certificateB64;
	private String signB64;
	private String signatureType;
	private String idApp;

	public void setCertificateB64(String certificateB64) {
		this.certificateB64 = certificateB64;
	}

	public void setIdApp(String idApp) {
		this.idApp = idApp;
	}

	public void setSignB64(String signB64) {
		this.signB64 = signB64;
	}

	public void setSignatureType(String signatureType) {
		this.signatureType = signatureType;
	}

	@Override
	public String toString() {
		// Each call rebuilds the whole message from the current field values, so the setters can
		// be called in any order and any number of times beforehand.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<mensajeEntrada xmlns=\"https://afirmaws/ws/firma\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchemainstance\" xsi:SchemaLocation=\"https://${afirma.host}/afirmaws/xsd/mfirma/ws.xsd\">");
		sb.append("<peticion>FirmaUsuario2FasesF2</peticion>");
		sb.append("<versionMsg>1.0</versionMsg>");
		sb.append("<parametros>");
		sb.append("<idAplicacion>" + this.idApp + "</idAplicacion>");
		sb.append("<firmaElectronica><![CDATA[" + this.signB64 + "]]></firmaElectronica>");
		sb.append("<certificadoFirmante><![CDATA[" + this.certificateB64 + "]]></certificadoFirmante>");
		sb.append("<formatoFirma><![CDATA[" + this.signatureType + "]]></formatoFirma>");
		sb.append("<algoritmoHash>sha1WithRsaEncryption</algoritmoHash>");
		sb.append("</parametros>");
		sb.append("</mensajeEntrada>");
		return sb.toString();
	}
}
