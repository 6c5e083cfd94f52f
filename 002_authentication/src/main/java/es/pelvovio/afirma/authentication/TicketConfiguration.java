package es.pelvovio.afirma.authentication;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Configuración para la ejecución de llamadas a Servicios Ticket de @Firma.
 */
public class TicketConfiguration {

	private static final Log log = LogFactory.getLog(TicketConfiguration.class);
	
	/** Constante para elegir el tipo de autenticacion mediante Token de Seguridad. */
	public static final String BINARY_SEC_TOKEN = "BinarySecurityToken";
	
	/** Constante para elegir el tipo de autenticacion mediante Usuario-Token. */
	public static final String USER_NAME_TOKEN = "UserNameToken";

	/**
	 * Value of afirma.truststore that selects the JVM's cacerts store. It is matched ignoring case
	 * and needs no truststore password.
	 */
	public static final String DEFAULT_TRUSTORE = "default"; 
	
	/**
	 * Null until checkConfiguration runs. It is BINARY_SEC_TOKEN when afirma.authorization.ks.path
	 * is non-blank, otherwise USER_NAME_TOKEN.
	 */
	private String authType;
	
	/**
	 * The getters read this object on every call rather than keeping copies of the values.
	 */
	public Properties configuration = new Properties();

	/**
	 * Configura el módulo de ejecución de llamadas a @Firma previamente a
	 * un envío.
	 * @return la propia configuración, o null si no se encuentra afirma.properties
	 * @throws TicketException
	 */
	public TicketConfiguration configure() throws TicketException {
		try {
			log.debug("Configurando el componente afirma-tickets-client con las propiedades del fichero afirma.properties");
			// Looked up through the thread context class loader, so the file must be visible to
			// that loader. getResourceAsStream returns null when the file is absent.
			// A null stream makes Properties.load throw NullPointerException, which is caught
			// below. Loading adds to any entries already present.
			try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("afirma.properties")) {
				configuration.load(is);
			}
			
			checkConfiguration();
			
			log.debug("Componente afirma-tickets-client configurado");
			
			return this;
		} catch (NullPointerException e) {
			log.warn("No se pudo cargar el fichero de propiedades afirma.properties. Debe establecer la configuración manualmente");
			// A missing file yields null, not an exception, so callers must check the result for
			// null.
			return null;
		} catch (Exception e) {
			log.error("Se ha producido un error configurando el componente", e);
			// Every failure, including a missing property reported by checkConfiguration, is
			// rethrown with this generic message. The property name appears only in the log.
			throw new TicketException("Se ha producido un error configurando el componente");
		}
	}

	/**
	 * Configura el módulo de ejecución de llamadas a @Firma previamente a
	 * un envío mediante un objeto Properties.
	 * @param propiedades Objeto Properties que contiene la configuración
	 * @return la propia configuración
	 * @throws TicketException
	 */
	public TicketConfiguration configure(Properties propiedades) throws TicketException {
		try {
			log.debug("Configurando el componente afirma-tickets-client con las propiedades recibidas mediante objeto Properties");
			// Keeps the given object itself, so later changes to it are seen by the getters. A
			// null argument fails in checkConfiguration and surfaces as TicketException.
			configuration = propiedades;
			
			checkConfiguration();
			
			log.debug("Componente afirma-tickets-client configurado con el Properties facilitado");
			
			return this;
		} catch (Exception e) {
			log.error("Se ha producido un error configurando el componente mediante objeto Properties", e);
			throw new TicketException("Se ha producido un error configurando el componente mediante objeto Properties");
		}
	}
	
	/**
	 * Comprueba la configuración del componente
	 * @throws TicketException
	 */
	private void checkConfiguration() throws TicketException {
		/************************************************************************************************************************/
		// 0. Si la ruta del Keystore está informada, se trabajará con autenticación por certificado.
		/************************************************************************************************************************/	
		String keystorePath = configuration.getProperty("afirma.authorization.ks.path");
		String keystoreType = configuration.getProperty("afirma.authorization.ks.type");
		String keystorePass = configuration.getProperty("afirma.authorization.ks.password");
		String keystoreCertAlias = configuration.getProperty("afirma.authorization.ks.cert.alias");
		
		/**********************************************/
		// 1. Propiedades relacionadas con la autenticacion y autorizacion mediante usuario/password
		/**********************************************/
		if(StringUtils.isBlank(keystorePath)) {
			authType = USER_NAME_TOKEN;
			String idApp = configuration.getProperty("afirma.idapp");
			if (StringUtils.isBlank(idApp)) {
				throw new TicketException("La propiedad \'" + "afirma.idapp" + "\' no está definida");
			}
			log.debug("afirma.idapp = " + idApp);
			
			String user = configuration.getProperty("afirma.user");
			if (StringUtils.isBlank(user)) {
				throw new TicketException("La propiedad \'" + "afirma.user" + "\' no está definida");
			}
			log.debug("afirma.user = " + user);
			
			String password = configuration.getProperty("afirma.password");
			if (StringUtils.isBlank(password)) {
				throw new TicketException("La propiedad \'" + "afirma.password" + "\' no está definida");
			}
			log.debug("afirma.password = **********");

		}
		/**********************************************/
		// 2. Propiedades relacionadas con la autenticacion y autorizacion mediante keystore con certificado
		/**********************************************/
		else { // Keystore definido
			authType = BINARY_SEC_TOKEN;
			if(StringUtils.isBlank(keystorePath)) {
				throw new TicketException("La propiedad \'" + "afirma.keystorePath" + "\' no está definida");
			}
			log.debug("afirma.keystorePath = " + keystorePath);
			
			if(StringUtils.isBlank(keystoreType)) {
				throw new TicketException("La propiedad \'" + "afirma.authorization.ks.type" + "\' no está definida");
			}
			log.debug("afirma.authorization.ks.type = " + keystoreType);
			
			if(StringUtils.isBlank(keystorePass)) {
				throw new TicketException("La propiedad \'" + "afirma.authorization.ks.password" + "\' no está definida");
			}
			log.debug("afirma.authorization.ks.password = **********");
			
			if(StringUtils.isBlank(keystoreCertAlias)) {
				throw new TicketException("La propiedad \'" + "afirma.authorization.ks.cert.alias" + "\' no está definida");
			}
			log.debug("afirma.authorization.ks.cert.alias = " + keystoreCertAlias);
		}
		
		/**********************************************/
		// 3. Propiedades relacionadas con la ruta de acceso al servicio y protección con HTTPS
		/**********************************************/
		String host = configuration.getProperty("afirma.host");
		// Required in both authentication modes.
		if (StringUtils.isBlank(host)) {
			throw new TicketException("La propiedad \'" + "afirma.host" + "\' no está definida");
		}
		log.debug("afirma.host = " + host);
		
		// The truststore decides the transport. Blank means HTTP, and "default" means the JVM
		// cacerts store. Any other value names a store that also needs afirma.truststorePassword.
		if (!StringUtils.isBlank(configuration.getProperty("afirma.truststore"))) {
				
			if(DEFAULT_TRUSTORE.equalsIgnoreCase(configuration.getProperty("afirma.truststore"))) {
				
				log.info("Definido almacén de confianza por defecto, la petición se realizará mediante HTTPS");
				// Logged only, never checked. For example, java.home=/opt/java gives
				// /opt/java/lib/security/cacerts on Unix; the separator is replaced only in the
				// literal suffix.
				log.info("Se hace uso del truststore: " + System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar));
			}
			else {
				if (StringUtils.isBlank(configuration.getProperty("afirma.truststorePassword"))) {
					throw new TicketException("La propiedad \'" + "afirma.truststorePassword" + "\' no está definida, se debe indicar la clave del almacén: " + configuration.getProperty("afirma.truststore"));
				}
				log.debug("afirma.truststore = " + configuration.getProperty("afirma.truststore"));
				log.debug("afirma.truststorePassword = **********");
			
				log.info("Definido almacén de confianza, la petición se realizará mediante HTTPS");
			}
			
		} else {
			log.info("No se ha definido almacén de confianza (afirma.truststore), la petición se realizará mediante HTTP");
		}
		
		/**********************************************/
		// 4. Propiedades relacionadas con la configuracion de la autorizacion mediante tickets
		/**********************************************/
		String hostFachada = configuration.getProperty("afirma.tickets.auth.host");
		// All three ticket properties are required regardless of authentication mode.
		if (StringUtils.isBlank(hostFachada)) {
			throw new TicketException("La propiedad \'" + "afirma.tickets.auth.host" + "\' no está definida");
		}
		log.debug("afirma.tickets.auth.host = " + hostFachada);
		
		String servletRetorno = configuration.getProperty("afirma.tickets.url.servlet");
		if (StringUtils.isBlank(servletRetorno)) {
			throw new TicketException("La propiedad \'" + "afirma.tickets.url.servlet" + "\' no está definida");
		}
		log.debug("afirma.tickets.url.servlet = " + servletRetorno);
		
		String urlAppCliente = configuration.getProperty("afirma.tickets.url.app");
		if (StringUtils.isBlank(urlAppCliente)) {
			throw new TicketException("La propiedad \'" + "afirma.tickets.url.app" + "\' no está definida");
		}
		log.debug("afirma.tickets.url.app = " + urlAppCliente);

	}

	/**
	 * @return idApp
	 */
	public String getIdApp() {
		// Returns null when absent. checkConfiguration guarantees a non-blank value only in
		// user/password mode.
		return configuration.getProperty("afirma.idapp");
	}
	
	/**
	 * @return user
	 */
	public String getUser() {
		return configuration.getProperty("afirma.user");
	}
	
	/**
	 * @return password
	 */
	public String getPassword() {
		return configuration.getProperty("afirma.password");
	}

	/**
	 * @return host
	 */
	public String getHost() {
		return configuration.getProperty("afirma.host");
	}

	/**
	 * @return keyname
	 */
	public String getKeyName() {
		// Not checked by checkConfiguration, so this is null when afirma.keyname is absent.
		return configuration.getProperty("afirma.keyname");
	}

	/**
	 * @return trustStore
	 */
	public String getTrustStore() {
		return configuration.getProperty("afirma.truststore");
	}

	/**
	 * @return trustStorePassword
	 */
	public String getTrustStorePassword() {
		return configuration.getProperty("afirma.truststorePassword");
	}

	/**
	 * @return OID Politica
	 */
	public String getSignaturePolicy() {
		// Not checked by checkConfiguration, so this is null when afirma.signaturePolicy is
		// absent.
		return configuration.getProperty("afirma.signaturePolicy");
	}
	
	/**
	 * @return keystorePath
	 */
	public String getKeystorePath() {
		// The four keystore getters are guaranteed non-blank only in certificate mode.
		return configuration.getProperty("afirma.authorization.ks.path");
	}
	
	/**
	 * @return keystoreType
	 */
	public String getKeystoreType() {
		return configuration.getProperty("afirma.authorization.ks.type");
	}
	
	/**
	 * @return keystorePass
	 */
	public String getKeystorePass() {
		return configuration.getProperty("afirma.authorization.ks.password");
	} 
	
	/**
	 * @return keystoreCertAlias
	 */
	public String getKeystoreCertAlias() {
		return configuration.getProperty("afirma.authorization.ks.cert.alias");
	} 

	/**
	 * Obtiene el tipo de autenticacion elegida para la conexion con el Servicio WEB de Autenticacion
	 * @return authType
	 */
	public String getAuthType() {
		return authType;
	}

	/**
	 * Establece el tipo de autenticacion elegida para la conexion con el Servicio WEB de Autenticacion
	 * @param authType
	 */
	public void setAuthType(String authType) {
		// Overrides the value derived by checkConfiguration. The next configure call overwrites it
		// again.
		this.authType = authType;
	}
	
	/**
	 * @return FachadaTicketHost
	 */
	public String getTicketHost() {
		return configuration.getProperty("afirma.tickets.auth.host");
	}

	/**
	 * @return urlServlet
	 */
	public String getUrlServlet() {
		return configuration.getProperty("afirma.tickets.url.servlet");
	}

	
	/**
	 * @return urlApp
	 */
	public String getUrlApp() {
		return configuration.getProperty("afirma.tickets.url.app");
	}
}
