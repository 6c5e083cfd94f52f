/*
 * Loads and validates the afirma.* properties for the custody client, then exposes them through
 * getters used by the request factories and SoapDelegate. Both configure methods end in
 * checkConfiguration, which rejects missing values and also sets authType. A blank keystore path
 * selects user-name authentication, which requires application id, user and password. Otherwise
 * certificate authentication requires the four keystore properties. In both modes a host is
 * required, and a non-default truststore also needs its password.
 */
package es.pelvovio.afirma.custody;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustodyConfiguration {

    private static final Log log = LogFactory.getLog(CustodyConfiguration.class);

    /**
     * checkConfiguration stores one of these two values in authType, depending on whether a
     * keystore path is set.
     */
    public static final String BINARY_SEC_TOKEN = "BinarySecurityToken";
    public static final String USER_NAME_TOKEN = "UserNameToken";
    /**
     * Compared case-insensitively with afirma.truststore; a match skips the truststore password
     * check.
     */
    public static final String DEFAULT_TRUSTORE = "default";
    
    /**
     * Null until checkConfiguration runs; it is written before the remaining checks, so a failed
     * configure can still leave it set.
     */
    private String authType;

    /**
     * Starts empty; configure() loads into it, while configure(Properties) replaces it with the
     * caller's object.
     */
    private Properties configuration = new Properties();

    public CustodyConfiguration configure() throws CustodyException {

        try {
            log.debug("Configurando el componente afirma-custody-client con las propiedades del fichero afirma.properties");
            // Looked up through the current thread's context class loader, so afirma.properties
            // must be visible to the thread that calls configure.
            // A missing file gives a null stream; the NullPointerException that load then throws
            // is caught below and reported as a configuration error.
            try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("afirma.properties")) {
                configuration.load(is);
            }

            // Validation runs after loading so both configure methods apply the same checks;
            // returning this allows chaining, as in new CustodyConfiguration().configure().
            checkConfiguration();

            log.debug("Componente afirma-dss-client configurado");
            return this;
        }
        catch (Exception e) {
            log.error("Se ha producido un error configurando el componente", e);
            // The cause is logged here; the thrown CustodyException carries only this fixed
            // message.
            throw new CustodyException("Se ha producido un error configurando el componente");
        }
    }

    public CustodyConfiguration configure(Properties propiedades) throws CustodyException {
        try {
            log.debug("Configurando el componente afirma-custody-client con las propiedades recibidas mediante objeto Properties");

            // The caller's Properties object is kept by reference, so later changes to it show
            // through the getters. A null argument makes checkConfiguration throw
            // NullPointerException, which the catch turns into CustodyException.
            configuration = propiedades;

            checkConfiguration();
            log.debug("Componente afirma-custody-client configurado con el Properties facilitado");
            return this;
        }
        catch (Exception e) {
        	log.error("Se ha producido un error configurando el componente mediante objeto Properties", e);
            throw new CustodyException("Se ha producido un error configurando el componente mediante objeto Properties");
        }
    }

   
    /**
     * Se comprueba que los parametros necesarios para enviar las peticiones
     * están correctamente configurados
     * 
     * @throws CustodyException
     */
    private void checkConfiguration() throws CustodyException {

    	//Parametros para el almacen de certificados del credencial de autorizacion
		String keystorePath = configuration.getProperty("afirma.authorization.ks.path");
		String keystoreType = configuration.getProperty("afirma.authorization.ks.type");
		String keystorePass = configuration.getProperty("afirma.authorization.ks.password");
		String keystoreCertAlias = configuration.getProperty("afirma.authorization.ks.cert.alias");
		
		
		//Si el almacen de certificados no esta definido
		if(StringUtils.isBlank(keystorePath)) {
			// Example: afirma.authorization.ks.path absent or only spaces gives user-name mode, so
			// afirma.idapp, afirma.user and afirma.password must all be non-blank.
			authType=USER_NAME_TOKEN;
			String idApp = configuration.getProperty("afirma.idapp");
	        if (StringUtils.isBlank(idApp)) {
	            throw new CustodyException("La propiedad 'afirma.idapp' no está definida");
	        }
	        log.debug("afirma.idapp = " + idApp);
	        // User
	        String user = configuration.getProperty("afirma.user");
	        if (StringUtils.isBlank(user)) {
	            throw new CustodyException("La propiedad 'afirma.user' no está definida");
	        }
	        log.debug("afirma.user = " + user);
	        // Password
	        String password = configuration.getProperty("afirma.password");
	        if (StringUtils.isBlank(password)) {
	            throw new CustodyException("La propiedad 'afirma.password' no está definida");
	        }
	        log.debug("afirma.password = **********");
		} else {
			// Any non-blank keystore path selects certificate mode; afirma.idapp, afirma.user and
			// afirma.password are not checked here, so getIdApp can return null.
			authType=BINARY_SEC_TOKEN;

			if (StringUtils.isBlank(keystorePath)) {
				throw new CustodyException("La propiedad 'afirma.keystorePath' no está definida");
			}
			log.debug("afirma.authorization.ks.path = " + keystorePath);	
			
			if (StringUtils.isBlank(keystoreType)) {
				throw new CustodyException("La propiedad 'afirma.authorization.ks.type' no está definida");
			}
			log.debug("afirma.authorization.ks.type = " + keystoreType);	
			
			if (StringUtils.isBlank(keystorePass)) {
				throw new CustodyException("La propiedad 'afirma.authorization.ks.password' no está definida");
			}
			log.debug("afirma.authorization.ks.password = **********");
			
			if (StringUtils.isBlank(keystoreCertAlias)) {
				throw new CustodyException("La propiedad 'afirma.authorization.ks.cert.alias' no está definida");
			}
			log.debug("afirma.authorization.ks.cert.alias = " + keystoreCertAlias);	
		}
       
        // Host
        String host = configuration.getProperty("afirma.host");
        // Checked in both modes, but only after the mode-specific properties have passed.
        if (StringUtils.isBlank(host)) {
            throw new CustodyException("La propiedad 'afirma.host' no está definida");
        }
        log.debug("afirma.host = " + host);

        // TrustStore y su clave
        if (!StringUtils.isBlank(configuration.getProperty("afirma.truststore"))) {
            // Example: afirma.truststore=DEFAULT matches and needs no password; any other
            // non-blank value without afirma.truststorePassword fails configuration.
            if (DEFAULT_TRUSTORE.equalsIgnoreCase(configuration.getProperty("afirma.truststore"))) {
                log.info("Definido almacén de confianza por defecto, la petición se realizará mediante HTTPS");
                // The path is only logged; replace applies just to the literal suffix, turning its
                // slashes into the platform separator.
                log.info("Se hace uso del truststore: " + System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar));
            } else if (StringUtils.isBlank(configuration.getProperty("afirma.truststorePassword"))) {
                throw new CustodyException("La propiedad 'afirma.truststorePassword' no está definida, se debe indicar la clave del almacén: " + configuration.getProperty("afirma.truststore"));
            } else {
                log.debug("afirma.truststore = " + configuration.getProperty("afirma.truststore"));
                log.debug("afirma.truststorePassword = **********");
                log.info("Definido almacén de confianza, la petición se realizará mediante HTTPS");
            }
        } else {
            log.info("No se ha definido almacén de confianza (afirma.truststore), la petición se realizará mediante HTTP");
        }

    }

    /**
     * Each getter reads the live Properties, returning null for absent keys; non-blank values are
     * ensured only for keys the selected mode checked.
     */
    public String getIdApp() {
        return configuration.getProperty("afirma.idapp");
    }

    public String getUser() {
        return configuration.getProperty("afirma.user");
    }

    public String getPassword() {
        return configuration.getProperty("afirma.password");
    }

    public String getHost() {
        return configuration.getProperty("afirma.host");
    }
    
    public String getTrustStore() {
        return configuration.getProperty("afirma.truststore");
    }    
    
    public String getTrustStorePassword() {
        return configuration.getProperty("afirma.truststorePassword");
    }
    
    public String getKeystorePath() {
        return configuration.getProperty("afirma.authorization.ks.path");
    }

    public String getKeystoreType() {
        return configuration.getProperty("afirma.authorization.ks.type");
    }
    
    public String getKeystorePass() {
        return configuration.getProperty("afirma.authorization.ks.password");
    }
    
    public String getKeystoreCertAlias() {
        return configuration.getProperty("afirma.authorization.ks.cert.alias");
    }

    /**
     * @return the authType
     */
    public String getAuthType() {
        // Null before checkConfiguration runs unless setAuthType was called, and setAuthType can
        // overwrite the value chosen during validation.
        return authType;
    }

    /**
     * @param authType the authType to set
     */
    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
