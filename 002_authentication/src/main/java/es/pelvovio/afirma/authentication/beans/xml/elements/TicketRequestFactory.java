package es.pelvovio.afirma.authentication.beans.xml.elements;

import es.pelvovio.afirma.authentication.TicketConfiguration;
import es.pelvovio.afirma.authentication.TicketException;

/**
 * Fabrica para generar las peticiones.
 */
public class TicketRequestFactory {

	private TicketConfiguration configuration = null;
	
	
	public TicketRequestFactory(TicketConfiguration configuration) {
		super();
		this.configuration = configuration;
	}

	/**
	 * Método para crear una solicitud de generación de tickets
	 * @param idSessionWeb, id de sesión web
	 * @return petición GenerarTicket
	 * @throws TicketException
	 */
	public TicketRequest createGenerateTicketRequest(String idSessionWeb) throws TicketException {

		Peticion peticionComp = new Peticion("GenerarTicket");
		VersionMsg versionMsgComp = new VersionMsg("1.0");
		// The application id always comes from the configuration, never from the caller.
		IdAplicacion idAplicacionComp = new IdAplicacion(this.configuration.getIdApp());
		IdSesionWeb idSesionWebComp = new IdSesionWeb(idSessionWeb);
		Parametros parametrosComp= new Parametros(idAplicacionComp, idSesionWebComp);

		TicketRequest ticketRequest = new TicketRequest(peticionComp, versionMsgComp, parametrosComp);
		ticketRequest.addSchemaLocation("https://" + this.configuration.getHost() + "/authentication/xsd/authentication.xsd");

		return ticketRequest;

	}

	/**
	 * Método para crear una solicitud de obtención de datos de certificado en base al Ticket
	 * @param idTicket, identificador del ticket
	 * @param idSessionWeb, id de sesion WEB
	 * @return petición ObtenerInfoValidacionTicket
	 * @throws TicketException
	 */
	public TicketRequest createGetTicketValInfoRequest(String idTicket,
			String idSessionWeb) throws TicketException {		
		// No schema location is added to this request, so its xsi:schemaLocation attribute is
		// empty.
		Peticion peticionComp = new Peticion("ObtenerInfoValidacionTicket");
		VersionMsg versionMsgComp = new VersionMsg("1.0");
		IdTicket idTicketComp = new IdTicket(idTicket);
		IdAplicacion idAplicacionComp = new IdAplicacion(this.configuration.getIdApp());
		IdSesionWeb idSesionWebComp = new IdSesionWeb(idSessionWeb);
		// Uses the three-argument constructor so that idTicket is written first inside parametros.
		Parametros parametrosComp= new Parametros(idTicketComp, idAplicacionComp, idSesionWebComp);

		TicketRequest ticketRequest = new TicketRequest(peticionComp, versionMsgComp, parametrosComp);

		return ticketRequest;
	}
}
