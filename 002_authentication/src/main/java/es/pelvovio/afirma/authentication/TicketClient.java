package es.pelvovio.afirma.authentication;

import es.pelvovio.afirma.authentication.beans.xml.GenerateTicketResponse;
import es.pelvovio.afirma.authentication.beans.xml.GetTicketValInfoExtendedResponse;

public interface TicketClient {

	/**
	 * @param idSessionWeb identificador de sesion web con el que se genera el ticket
	 * @return GenerateTicketResponse, response con el ticket
	 * @throws TicketException 
	 */
	public GenerateTicketResponse generateTicket(String idSessionWeb) throws TicketException;

	
	/**
	 * @param ticket a validar
	 * @return GetTicketValInfoExtendedResponse, response con la info de validacion del ticket
	 * @throws TicketException
	 */
	public GetTicketValInfoExtendedResponse getTicketValInfo(String ticket, String idSessionWeb) throws TicketException;
	
	
	/**
	 * @return TicketConfiguration
	 */
	public TicketConfiguration getConfiguration();
	
	/**
	 * @param configuration Configuracion de afirma
	 */
	public void setConfiguration(TicketConfiguration configuration);
	
}
