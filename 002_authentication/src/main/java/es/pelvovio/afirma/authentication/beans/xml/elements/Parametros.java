package es.pelvovio.afirma.authentication.beans.xml.elements;

/**
 * Nodo de parametros de entrada
 */
public class Parametros {
	/**
	 * ID de Ticket.
	 * Solo se usa en el método ObtenerInfoValidacionTicket
	 */
	private IdTicket idTicket;

	/**
	 * Identificador de la aplicación
	 */
	private IdAplicacion idAplicacion;

	/**
	 * ID de Sesion Web
	 */
	private IdSesionWeb idSesionWeb;

	/**
	 * Constructor para el método GenerarTicket
	 * @param idAplicacion Id de la aplicación
	 * @param idSesionWeb Id de sesión web
	 */
	public Parametros(IdAplicacion idAplicacion, IdSesionWeb idSesionWeb) {
		this.idAplicacion = idAplicacion;
		this.idSesionWeb = idSesionWeb;
	}

	/**
	 * Constructor para el método ObtenerInfoValidacionTicket
	 * @param idTicket ID del ticket
	 * @param idAplicacion Id de la aplicación
	 * @param idSesionWeb Id de sesión web
	 */
	public Parametros(IdTicket idTicket,IdAplicacion idAplicacion, IdSesionWeb idSesionWeb) {
		this.idTicket = idTicket;
		this.idAplicacion = idAplicacion;
		this.idSesionWeb = idSesionWeb;
	}

	/**
	 * Children are written in the order ticket, application, session, and null ones are omitted.
	 * With the GenerarTicket constructor no idTicket element appears.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<parametros>");

		if (idTicket != null) {
			sb.append(idTicket);
		}

		if (idAplicacion != null) {
			sb.append(idAplicacion);
		}

		if (idSesionWeb != null) {
			sb.append(idSesionWeb);
		}

		sb.append("</parametros>");
		return sb.toString();
	}
}
