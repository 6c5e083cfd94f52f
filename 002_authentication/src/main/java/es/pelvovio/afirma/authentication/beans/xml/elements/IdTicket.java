package es.pelvovio.afirma.authentication.beans.xml.elements;

public class IdTicket {
	private String idTicket;

	public IdTicket() {
		super();
	}

	/**
	 * Constructor principal
	 * @param idTicket Id del ticket
	 */
	public IdTicket(String idTicket) {
		super();
		this.idTicket = idTicket;
	}

	/**
	 * The ticket id is escaped before being wrapped. A null id renders as the text null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<idTicket>");
		sb.append(escapeXml(idTicket));
		sb.append("</idTicket>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters, so a"b becomes a&quot;b. Null stays null.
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
