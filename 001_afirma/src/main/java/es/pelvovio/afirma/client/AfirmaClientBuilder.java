package es.pelvovio.afirma.client;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Punto de acceso a los métodos ofrecidos por el componente, se puede acceder
 * mediante el método {@link #getAfirmaClient()}
 */
public class AfirmaClientBuilder {

	private static final Log log = LogFactory
			.getLog(AfirmaClientBuilder.class);

	/**
	 * Instancia del componente
	 */
	private static final AfirmaClient afirmaClient;

	// le pasamos la configuración cargada desde el fichero properties
	static {
		// Runs once, when the class is loaded. If configuration fails, the class fails to
		// initialise and later uses of it throw NoClassDefFoundError, so getAfirmaClient never
		// hands out null.
		try {
			afirmaClient = new AfirmaClientImpl(new AfirmaConfiguration()
					.configure());
		} catch (AfirmaException ex) {
			log.error("Error instanciando el componente AfirmaClient.\n"	+ ex);
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * Obtiene una instancia del componente
	 */
	public static AfirmaClient getAfirmaClient() {
		return afirmaClient;
	}

	/**
	 * Constructor vacío de la clase del client
	 */
	private AfirmaClientBuilder() {
		// para que no se pueda instanciar esta clase
		throw new IllegalStateException("Utility class");
	}

}
