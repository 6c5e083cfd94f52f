/*
 * Reads the client settings for reaching the remote SignerDelegate service over RMI, either from
 * signer.properties on the classpath or from caller-supplied Properties, and exposes the resulting
 * host and port. Either configure method loads the properties, then validates and extracts the
 * host and port in checkConfiguration, and returns this for chaining.
 */
package es.pelvovio.afirma.signer;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignerDelegateClientConfiguration {
	
	private static final Log log = LogFactory.getLog(SignerDelegateClientConfiguration.class);
	
	/**
	 * Starts empty; configure(Properties) replaces it with the caller's own object rather than
	 * filling it.
	 */
	private Properties configuration = new Properties();
	/**
	 * Both stay null until a configure call gets through checkConfiguration.
	 */
	private Integer rmiPort;
	private String rmiHost;
	
	/**
	 * Carga la configuracion desde el fichero signer.properties del classpath
	 * @throws SignerDelegateException
	 */
	public SignerDelegateClientConfiguration configure() throws SignerDelegateException {
		try {
			log.debug("Configurando el componente afirma-signer-delegate-client con las propiedades del fichero signer.properties");
			// If the resource is absent the stream is null, so load throws and the catch below
			// turns that into a SignerDelegateException.
			try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("signer.properties")) {
				configuration.load(is);
			}
			// Any failure here, including the specific SignerDelegateException from
			// checkConfiguration, is caught below and rethrown with the generic message, so the
			// detail appears only in the log.
			checkConfiguration();
			log.debug("Componente afirma-signer-delegate-client configurado");
			return this;
		} catch (Exception e) {
			log.error("Se ha producido un error configurando el componente", e);
			throw new SignerDelegateException("Se ha producido un error configurando el componente");
		}
	}
	
	/**
	 * Carga la configuracion a partir de las propiedades indicadas
	 * @param signerProperties propiedades de configuracion
	 * @throws SignerDelegateException
	 */
	public SignerDelegateClientConfiguration configure(Properties signerProperties) throws SignerDelegateException {
		try {
			log.debug("Configurando el componente afirma-signer-delegate-client con las propiedades del fichero signer.properties");
			// A null argument makes getProperty throw, which is wrapped the same way.
			configuration = signerProperties;
			checkConfiguration();
			log.debug("Componente afirma-signer-delegate-client configurado");
			return this;
		} catch (Exception e) {
			log.error("Se ha producido un error configurando el componente", e);
			throw new SignerDelegateException("Se ha producido un error configurando el componente");
		}
	}
	
	/**
	 * Comprueba que se haya leido correctaente la configuracion del signer delegate
	 * Obtiene host y puerto del servidor remoto
	 * @throws SignerDelegateException
	 */
	private void checkConfiguration() throws SignerDelegateException {
		
		// The port is parsed before the host is checked, so a missing or non-numeric value such as
		// "abc" throws NumberFormatException first, while "1099" yields 1099.
		rmiPort = Integer.parseInt(configuration.getProperty("signer.rmi.port"));
		rmiHost = configuration.getProperty("signer.rmi.host");
		
		// isBlank treats null, empty and whitespace-only values alike.
		if(StringUtils.isBlank(rmiHost)) {
			log.error("No se ha establecido la IP para acceder al servicio remoto SignerDelegate");
			throw new SignerDelegateException("No se ha establecido la IP para acceder al servicio remoto SignerDelegate (signer.rmi.host)");
		} else {
			log.debug("Establecido HOST para acceder al servicio remoto SignerDelegate: "+rmiHost);
		}
		if(rmiPort==null) {
			log.error("No se ha establecido puerto para acceder al servicio remoto SignerDelegate");
			throw new SignerDelegateException("No se ha establecido puerto para acceder al servicio remoto SignerDelegate (signer.rmi.port)");
		} else {
			log.debug("Establecido puerto para acceder al servicio remoto SignerDelegate: "+rmiPort);
		}
	}

	public Integer getRmiPort() {
		return rmiPort;
	}

	public String getRmiHost() {
		return rmiHost;
	}

}
