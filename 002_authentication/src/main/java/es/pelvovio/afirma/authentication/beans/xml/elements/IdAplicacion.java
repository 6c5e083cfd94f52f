package es.pelvovio.afirma.authentication.beans.xml.elements;

/**
 * Parametro idAplicacion
 */
public class IdAplicacion{

	private String idAplicacion;

	public IdAplicacion() {
		super();
	}

	/**
	 * Constructor principal
	 * @param idAplicacion Id de la aplicación
	 */
	public IdAplicacion(String idAplicacion) {
		super();
		this.idAplicacion = idAplicacion;
	}

	/**
	 * The value is XML-escaped before being wrapped. A null id renders as the text null between
	 * the tags.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<idAplicacion>");
		sb.append(escapeXml(idAplicacion));
		sb.append("</idAplicacion>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters, so a&b becomes a&amp;b. Null stays null.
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
