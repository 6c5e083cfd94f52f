package es.pelvovio.afirma.authentication.beans.xml.elements;

public class IdSesionWeb {
	private String idSesionWeb;

	public IdSesionWeb() {
		super();
	}

	/**
	 * Constructor principal con el Id de Sesión WEB
	 * @param idSesionWeb Id de Sesion WEB
	 */
	public IdSesionWeb(String idSesionWeb) {
		super();
		this.idSesionWeb = idSesionWeb;
	}

	/**
	 * The session id is escaped before being wrapped. A null id renders as the text null between
	 * the tags.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<idSesionWeb>");
		sb.append(escapeXml(idSesionWeb));
		sb.append("</idSesionWeb>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters, so a<b becomes a&lt;b. Null stays null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
