/*
 * Implements TicketClient with one configuration and one SoapDelegate that is built from it at
 * construction. Each service call creates a new generate or get-info delegate and passes it the
 * shared SoapDelegate and configuration. Any failure is logged with its stack trace and rethrown
 * as a TicketException that carries only the original message.
 */
package es.pelvovio.afirma.authentication;

import es.pelvovio.afirma.authentication.beans.xml.GenerateTicketResponse;
import es.pelvovio.afirma.authentication.beans.xml.GetTicketValInfoExtendedResponse;
import es.pelvovio.afirma.authentication.delegates.TicketGenerateDelegate;
import es.pelvovio.afirma.authentication.delegates.TicketGetInfoDelegate;
import es.pelvovio.afirma.authentication.soap.SoapDelegate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TicketClientImpl implements TicketClient {
	
	private static final Log log = LogFactory.getLog(TicketClientImpl.class);
	
	private TicketConfiguration configuration;

	SoapDelegate soapDelegate;

	public TicketClientImpl(TicketConfiguration config) throws TicketException {
		this.configuration = config;
		
		try {
			// A failure building the SOAP delegate becomes a TicketException whose message does
			// not include the cause.
			this.soapDelegate = new SoapDelegate(configuration);
		} catch(Exception e) {
			log.error("Se ha producido un error instanciando el delegado SOAP", e);
			throw new TicketException("Se ha producido un error instanciando el delegado SOAP");
		}
		
	}

	
	public GenerateTicketResponse generateTicket(String idSessionWeb) throws TicketException {
		log.debug("Invocando el servicio GenerarTicket");
		
		GenerateTicketResponse generateTicketResponse = null;	
		
		try {
			// A new delegate is created per call; only soapDelegate and configuration are shared
			// between calls.
			TicketGenerateDelegate delegate = new TicketGenerateDelegate();
			generateTicketResponse = delegate.generateTicket(idSessionWeb, soapDelegate, configuration);
		}catch (Exception e) {
			log.error("Se ha producido un error invocando el servicio GenerarTicket", e);
			// The original exception is not chained, so callers see only its message, which may be
			// null.
			throw new TicketException(e.getMessage());
		}
		
		return generateTicketResponse;
	}

	public GetTicketValInfoExtendedResponse getTicketValInfo(String idTicket, String idSessionWeb) throws TicketException {
		log.debug("Invocando el servicio ObtenerInfoValidacionTicket");
		
		GetTicketValInfoExtendedResponse getTicketValInfoResponse = null;	
		
		try {
			TicketGetInfoDelegate delegate = new TicketGetInfoDelegate();
			getTicketValInfoResponse = delegate.getTicketValInfo(idTicket, idSessionWeb, soapDelegate, configuration);
		}catch (Exception e) {
			log.error("Se ha producido un error invocando el servicio ObtenerInfoValidacionTicket", e);
			throw new TicketException(e.getMessage());
		}
		
		return getTicketValInfoResponse;
	}
	
	public TicketConfiguration getConfiguration() {
		return this.configuration;
	}

	/**
	 * soapDelegate is not rebuilt here. It stays the one the constructor created, while later
	 * delegate calls receive the new configuration.
	 */
	public void setConfiguration(TicketConfiguration configuration) {
		this.configuration = configuration;
	}

}
