package es.pelvovio.afirma.client;

import es.pelvovio.afirma.client.util.MappingUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Carga los datos de configuración necesarios para la generación del cliente
 * importando un fichero con propiedades o bien ayudándose de un objeto Java.Util.Properties.
 * El método Configure() revisa que todos los campos obligatorios en el fichero de propiedades
 * o en el objeto properties, y además asigna un valor por defecto a algunos campos opcionales.
 * Una vez configurado el objeto facilita el acceso a los datos de configuración
 */
public class AfirmaConfiguration {

	// log de la clase
	private static final Log log = LogFactory.getLog(AfirmaConfiguration.class);

	// tipo de autenticación que se utilizará
	public static final String BINARY_SEC_TOKEN = "BinarySecurityToken";
	public static final String USER_NAME_TOKEN = "UserNameToken";
	public static final String DEFAULT_TRUSTORE = "default";

	// tipo de autenticación 
	private String authType;
	
	// properties para guardar la configuración del componente
	private Properties configuration = new Properties();

	/**
	 * Load del properties
	 * @return el objeto de configuración.
	 * @throws AfirmaException en caso de error
	 */
	public AfirmaConfiguration configure() throws AfirmaException {
		try {
			log.debug("Configurando el componente afirma-dss-client con las propiedades del fichero afirma.properties");

			// cargo el fichero properties
			// If afirma.properties is not found by the context class loader, the stream is null
			// and load throws. The catch below turns that into an AfirmaException.
			try (InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("afirma.properties")) {
				this.configuration.load(is);
			}

			// compruebo la configuración cargada
			checkConfiguration();

			log.debug("Componente afirma-dss-client configurado");

		} catch (Exception e) {
			// The cause is only logged here. The thrown AfirmaException carries the message alone.
			log.error(
					"Se ha producido un error configurando el componente", e);
			throw new AfirmaException(
					"Se ha producido un error configurando el componente");
		}

		return this;
	}

	/**
	 * Configura el cliente mediante un objeto Properties que recibe y que 
	 * contendrá todos los datos necesarios para que el SDK se autentique 
	 * ante el servicio y funcione correctamente
	 * @param propiedades objeto properties con la configuración del servicio
	 * @return el objeto de configuración.
	 * @throws AfirmaException en caso de error
	 */
	public AfirmaConfiguration configure(Properties propiedades) throws AfirmaException {
		// The given object is kept as is, not copied, so the defaults set by checkConfiguration
		// are written into the caller's Properties. A null argument fails at the first lookup and
		// surfaces as AfirmaException.
		try {
			log.debug("Configurando el componente afirma-dss-client con las propiedades recibidas mediante objeto Properties");

			// tomo las propiedades recibidas
			this.configuration = propiedades;

			// compruebo la configuración cargada
			checkConfiguration();

			log.debug("Componente afirma-dss-client configurado con el Properties facilitado");

		} catch (Exception e) {
			log.error("Se ha producido un error configurando el componente mediante objeto Properties", e);
			throw new AfirmaException(
					"Se ha producido un error configurando el componente mediante objeto Properties");
		}

		return this;
	}

	/**
	 * Comprueba que todos lo parámetros obligatorios y opcionales, estén
	 * rellenados. 
	 * @throws AfirmaException en caso de error
	 */
	private void checkConfiguration() throws AfirmaException {

		// Checks stop at the first missing property, so each call reports one problem at most.
		String keystorePath = configuration
				.getProperty("afirma.authorization.ks.path");
		String keystoreType = configuration
				.getProperty("afirma.authorization.ks.type");
		String keystorePass = configuration
				.getProperty("afirma.authorization.ks.password");
		String keystoreCertAlias = configuration
				.getProperty("afirma.authorization.ks.cert.alias");
		// The auth mode hinges on the keystore path alone. Blank means UserNameToken, which needs
		// idapp, user and password. Otherwise it is BinarySecurityToken, which needs type,
		// password and alias, and the user-token properties go unchecked.
		if (StringUtils.isBlank(keystorePath)) {
			// No hay keystore, por tanto autenticamos con UserNameToken
			this.authType = USER_NAME_TOKEN;
			String idApp = configuration.getProperty("afirma.idapp");
			if (StringUtils.isBlank(idApp)) {
				throw new AfirmaException("La propiedad 'afirma.idapp' no está definida");
			} else {
				log.debug("afirma.idapp = " + idApp);
			}
			String user = configuration.getProperty("afirma.user");
			if (StringUtils.isBlank(user)) {
				throw new AfirmaException("La propiedad 'afirma.user' no está definida");
			} else {
				log.debug("afirma.user = " + user);
			}
			String password = configuration
					.getProperty("afirma.password");
			if (StringUtils.isBlank(password)) {
				throw new AfirmaException("La propiedad 'afirma.password' no está definida");
			} else {
				log.debug("afirma.password = " + "**********");
			}
		} else {
			// Hay keystore, por tanto autenticamos con BinarySecutityToken
			this.authType = BINARY_SEC_TOKEN;
			if (StringUtils.isBlank(keystorePath)) {
				throw new AfirmaException("La propiedad 'afirma.keystorePath' no está definida");
			} else {
				log.debug("afirma.keystorePath = " + keystorePath);
			}
			if (StringUtils.isBlank(keystoreType)) {
				throw new AfirmaException("La propiedad 'afirma.authorization.ks.type' no está definida");
			} else {
				log.debug("afirma.authorization.ks.type = " + keystoreType);
			}
			if (StringUtils.isBlank(keystorePass)) {
				throw new AfirmaException("La propiedad 'afirma.authorization.ks.password' no está definida");
			} else {
				log.debug("afirma.authorization.ks.password = "
						+ "**********");
			}
			if (StringUtils.isBlank(keystoreCertAlias)) {
				throw new AfirmaException("La propiedad 'afirma.authorization.ks.cert.alias' no está definida");
			} else {
				log.debug("afirma.authorization.ks.cert.alias = "
						+ keystoreCertAlias);
			}
		}

		// The host is required in both authentication modes and is checked only after the auth
		// properties have passed.
		String host = configuration.getProperty("afirma.host");
		if (StringUtils.isBlank(host)) {
			throw new AfirmaException("La propiedad 'afirma.host' no está definida");
		} else {
			log.debug("afirma.host = " + host);
		}

		// Si está definido afirma.truststore, la petición se hará por
		// HTTPS
		// en caso contrario la petición se hará mediante HTTP.
		if (!StringUtils.isBlank(configuration
				.getProperty("afirma.truststore"))) {

			// Si solo está definido truststore, Confiamos en el
			// truststore por defecto (cacerts)
			if (DEFAULT_TRUSTORE.equalsIgnoreCase(configuration
					.getProperty("afirma.truststore"))) {
				// "default" matches in any letter case. Only the password system property is set
				// here. javax.net.ssl.trustStore is left as it is, so JSSE uses its default store
				// unless something else has set it.
				log.info("Definido almacén de confianza por defecto, la petición se realizará mediante HTTPS");
				log.info("Se hace uso del truststore: " + System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar));
				System.setProperty("javax.net.ssl.trustStorePassword","changeit");
			} else {

				String truststorePassword = configuration
						.getProperty("afirma.truststorePassword");
				if (StringUtils.isBlank(truststorePassword)) {
					throw new AfirmaException("La propiedad 'afirma.truststorePassword"
							+ "' no está definida, se debe indicar la clave del almacén: "
							+ configuration
									.getProperty("afirma.truststore"));
				}

				// Si está definido trustStore, Confiamos en el
				// truststore.
				log.debug("afirma.truststore = "
						+ configuration.getProperty("afirma.truststore"));
				log.debug("afirma.truststorePassword = " + "**********");
				log.info("Definido almacén de confianza, la petición se realizará mediante HTTPS");
				// These are JVM-wide system properties. They affect every TLS connection in the
				// process, and the last configure call wins.
				System.setProperty("javax.net.ssl.trustStore",
						configuration.getProperty("afirma.truststore"));
				System.setProperty("javax.net.ssl.trustStorePassword",
						configuration
								.getProperty("afirma.truststorePassword"));
			}
		} else {
			// Without a truststore, no system property is touched.
			log.info("No se ha definido almacén de confianza (afirma.truststore"
					+ "), la petición se realizará mediante HTTP");
		}

		// Signature type and XML signature mode get no default. When they are unset, their getters
		// pass null on to MappingUtils.
		String signaturetype = configuration
				.getProperty("afirma.signaturetype");
		if (!StringUtils.isBlank(signaturetype)) {
			log.debug("afirma.signaturetype = " + signaturetype);
		}

		String xmlsignaturemode = configuration
				.getProperty("afirma.xmlsignaturemode");
		if (!StringUtils.isBlank(xmlsignaturemode)) {
			log.debug("afirma.xmlsignaturemode = "
					+ xmlsignaturemode);
		}

		// por defecto la forma del a firma es básica
		String signatureform = configuration
				.getProperty("afirma.signatureform");
		// Defaults are written back into configuration, so after a successful configure these four
		// keys are never blank: signatureform BES, keyname default, hashalgorithm SHA256, version
		// 6.
		if (StringUtils.isBlank(signatureform)) {
			configuration.setProperty("afirma.signatureform",
					"BES");
		} else {
			log.debug("afirma.signatureform = " + signatureform);
		}

		String keyname = configuration.getProperty("afirma.keyname");
		if (StringUtils.isBlank(keyname)) {
			configuration.setProperty("afirma.keyname",
					"default");
		} else {
			log.debug("afirma.keyname = " + keyname);
		}

		String hashalgorithm = configuration
				.getProperty("afirma.hashalgorithm");
		if (StringUtils.isBlank(hashalgorithm)) {
			configuration.setProperty("afirma.hashalgorithm",
					"SHA256");
		} else {
			log.debug("afirma.hashalgorithm = " + hashalgorithm);
		}
		
		String afirmaVersion = configuration
				.getProperty("afirma.version");
		if (StringUtils.isBlank(afirmaVersion)) {
			configuration.setProperty("afirma.version",
					"6");
		} else {
			log.debug("afirma.version = " + afirmaVersion);
		}

	}

	/**
	 * Getters
	 */
	public String getIdApp() {
		return this.configuration.getProperty("afirma.idapp");
	}
	public String getUser() {
		return this.configuration.getProperty("afirma.user");
	}
	public String getPassword() {
		return this.configuration.getProperty("afirma.password");
	}
	public String getHost() {
		return this.configuration.getProperty("afirma.host");
	}

	public AfirmaClient.SignatureType getSignatureType()
			throws AfirmaException {

		String signatureType = this.configuration
				.getProperty("afirma.signaturetype");
		return MappingUtils.getSignatureTypeEnum(signatureType);
	}
	public AfirmaClient.XmlSignatureMode getXmlSignatureMode()
			throws AfirmaException {
		String xmlSignatureMode = this.configuration
				.getProperty("afirma.xmlsignaturemode");
		return MappingUtils.getXmlSignatureModeEnum(xmlSignatureMode);
	}

	public AfirmaClient.SignatureForm getSignatureForm()
			throws AfirmaException {
		String signatureForm = this.configuration
				.getProperty("afirma.signatureform");
		return MappingUtils.getSignatureFormEnum(signatureForm);
	}

	public boolean isVersion6() {
		// Relies on checkConfiguration having defaulted afirma.version. Called before configure,
		// getProperty returns null and this throws NullPointerException.
		boolean isAfirma6 = this.configuration
				.getProperty("afirma.version")
				.equals("6");
		return isAfirma6;
	}

	public String getKeyName() {
		return this.configuration.getProperty("afirma.keyname");
	}
	
	public String getTrustStore() {
		return this.configuration.getProperty("afirma.truststore");
	}
	
	public String getTrustStorePassword() {
		return this.configuration.getProperty("afirma.truststorePassword");
	}
	
	public String getSignaturePolicy() {
		return this.configuration.getProperty("afirma.signaturePolicy");
	}
	
	public String getKeystorePath() {
		return this.configuration.getProperty("afirma.authorization.ks.path");
	}
	
	public String getKeystoreType() {
		return this.configuration.getProperty("afirma.authorization.ks.type");
	}
	
	public String getKeystorePass() {
		return this.configuration.getProperty("afirma.authorization.ks.password");
	}
	
	public String getKeystoreCertAlias() {
		return this.configuration.getProperty("afirma.authorization.ks.cert.alias");
	}
	
	public String getHashAlgorithm() {
		return this.configuration.getProperty("afirma.hashalgorithm");
	}
	
	public String getAfirmaVersion() {
		return this.configuration.getProperty("afirma.version");
	}
	
	/**
	 * Null until checkConfiguration runs; it is set in both auth branches before any later check
	 * can fail.
	 */
	public String getAuthType() {
		return this.authType;
	}
	
	/**
	 * Both timeouts are returned as raw strings, possibly null, and nothing here parses or
	 * validates them.
	 */
	public String getConnectionTimeout() {
		return this.configuration.getProperty("afirma.connectionTimeout");
	}
	
	public String getReceiveTimeout() {
		return this.configuration.getProperty("afirma.receiveTimeout");
	}
}
