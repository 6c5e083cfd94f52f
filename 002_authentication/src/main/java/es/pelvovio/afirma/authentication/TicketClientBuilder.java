/*
 * Builds and hands out a TicketClient held in static fields. A static block first tries a client
 * configured from afirma.properties. getTicketClient falls back to JVM system properties when that
 * client, or its configuration, is missing. Once a Properties object is stored, by
 * setConfiguration or by that fallback, every call builds a new client from it.
 * TicketConfiguration.configure does the validation, so a missing required key reaches callers of
 * getTicketClient as an ExceptionInInitializerError.
 */
package es.pelvovio.afirma.authentication;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Punto de entrada al componente de Tickets del Sistema @Firma. Se encarga de crear e instanciar una
 * implementacion del interfaz TicketClient.
 */
public class TicketClientBuilder {

	private static final Log log = LogFactory.getLog(TicketClientBuilder.class);
	
	/**
	 * Set by setConfiguration or by the system-property fallback. While it is null, the client
	 * from the static block is reused as is.
	 */
	private static Properties configuration = null;
	
	private static TicketClient ticketClient = null;
	static {
		try {
			// configure() returns null when afirma.properties is absent, so the constructor can
			// receive a null configuration. A failure here arrives as a TicketException and is
			// only logged, which leaves ticketClient null.
			ticketClient = new TicketClientImpl(new TicketConfiguration().configure());
		} catch (TicketException ex) {
			log.warn("No se pudo instanciar el componente AfirmaClient mediante afirma.properties.\n", ex);
		}
	}

	/**
	 * Genera una instancia de TicketClient
	 * 
	 * @return Una instancia del tipo TicketClient con su configuracion preestablecida.
	 */
	public static TicketClient getTicketClient() {
		try {
			
			if (configuration == null) {
				// The second test catches a client that was built but holds no configuration, such
				// as one from the static block when the properties file was missing.
				if (ticketClient == null || ticketClient.getConfiguration()==null) {
					log.info("Se intenta establecer la configuracion del componente mediante parametros del sistema.\n");
		
					// Each absent system property becomes an empty string, which
					// checkConfiguration treats as blank. A missing required key therefore fails
					// validation instead of leaving a null entry.
					String afirma_idapp = System.getProperty("afirma.idapp") !=null ?  System.getProperty("afirma.idapp") : "";
					String afirma_user = System.getProperty("afirma.user") !=null ? System.getProperty("afirma.user") : "";
					String afirma_password = System.getProperty("afirma.password") !=null ? System.getProperty("afirma.password") : "";
					String afirma_host = System.getProperty("afirma.host") !=null ? System.getProperty("afirma.host") : "";
					String afirma_truststore = System.getProperty("afirma.truststore") !=null ? System.getProperty("afirma.truststore") : "";
					String afirma_truststorePassword = System.getProperty("afirma.truststorePassword") !=null ? System.getProperty("afirma.truststorePassword") : "";
					String afirma_ticketsAuthHost = System.getProperty("afirma.tickets.auth.host") !=null ? System.getProperty("afirma.tickets.auth.host") : "";
					String afirma_ticketsUrlServlet = System.getProperty("afirma.tickets.url.servlet") !=null ? System.getProperty("afirma.tickets.url.servlet") : "";
					String afirma_ticketsUrlApp = System.getProperty("afirma.tickets.url.app") !=null ? System.getProperty("afirma.tickets.url.app") : "";
					String afirma_keystorePath = System.getProperty("afirma.authorization.ks.path") !=null ? System.getProperty("afirma.authorization.ks.path") : "";
					String afirma_keystoreType = System.getProperty("afirma.authorization.ks.type") !=null ? System.getProperty("afirma.authorization.ks.type") : "";
					String afirma_keystorePass = System.getProperty("afirma.authorization.ks.password") !=null ? System.getProperty("afirma.authorization.ks.password") : "";
					String afirma_keystoreCertAlias = System.getProperty("afirma.authorization.ks.cert.alias") !=null ? System.getProperty("afirma.authorization.ks.cert.alias") : "";
					Properties afirmaProperties = new Properties();

					afirmaProperties.put("afirma.idapp", afirma_idapp);
					afirmaProperties.put("afirma.user", afirma_user);
					afirmaProperties.put("afirma.password", afirma_password);
					afirmaProperties.put("afirma.host", afirma_host);
					afirmaProperties.put("afirma.truststore", afirma_truststore);
					afirmaProperties.put("afirma.truststorePassword", afirma_truststorePassword);
					afirmaProperties.put("afirma.tickets.auth.host", afirma_ticketsAuthHost);
					afirmaProperties.put("afirma.tickets.url.servlet", afirma_ticketsUrlServlet);
					afirmaProperties.put("afirma.tickets.url.app", afirma_ticketsUrlApp);
					afirmaProperties.put("afirma.authorization.ks.path", afirma_keystorePath);
					afirmaProperties.put("afirma.authorization.ks.type", afirma_keystoreType);
					afirmaProperties.put("afirma.authorization.ks.password", afirma_keystorePass);
					afirmaProperties.put("afirma.authorization.ks.cert.alias", afirma_keystoreCertAlias);	

					if (!afirmaProperties.isEmpty()) {
						// Stored before the client is built. Even if configure throws, later calls
						// take the else branch and retry with these same properties.
						configuration = afirmaProperties;
						log.info("Se genera una nueva instancia de TicketClient con una nueva configuración mediante parametros del sistema");
						// A blank keystore path selects the user/password checks. For example,
						// with afirma.idapp unset, configure throws a TicketException, which
						// surfaces below as an ExceptionInInitializerError.
						ticketClient = new TicketClientImpl(new TicketConfiguration().configure(configuration));
					}
				}
			} else {
				log.info("Se genera una nueva instancia de TicketClient con una nueva configuración");
				// Runs on every call while configuration is set. Each call validates again and
				// returns a new instance rather than the previous one.
				ticketClient = new TicketClientImpl(new TicketConfiguration().configure(configuration));
			}	

		} catch (Exception e) {
			log.error("Error instanciando el componente AfirmaClient.\n", e);
			// This is an Error, not an Exception, so callers that catch Exception do not intercept
			// it. The cause is attached.
			throw new ExceptionInInitializerError(e);
		}
		if (ticketClient == null) {
			log.error("Error instanciando el componente AfirmaClient, revise la configuración.\n");
			throw new ExceptionInInitializerError();
		}
		return ticketClient;
	}
	
	/**
	 * Establece una nueva configuracion
	 * @param newProperties
	 */
	public static void setConfiguration(Properties newProperties) {
		log.info("Estableciendo la configuración del componente AfirmaCliente manualmente");
		// The value is only stored here. It takes effect at the next getTicketClient call, which
		// builds the client from it.
		configuration = newProperties;
	}

}
