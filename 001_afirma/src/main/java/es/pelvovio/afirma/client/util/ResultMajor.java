package es.pelvovio.afirma.client.util;

/**
 * Constantes sobre resultado de firma
 *
 */
public interface ResultMajor {

	/**
	 * Indica que la firma se ha realizado con exito
	 */
	public static final String Success = "urn:oasis:names:tc:dss:1.0:resultmajor:Success";

	/**
	 * Indica que ha habido un error al realizar la petición (p.e., certificado revocado)
	 */
	public static final String RequestError = "urn:oasis:names:tc:dss:1.0:resultmajor:RequesterError";

	/**
	 * Indica que ha habido un error al servicio al realizar la petición
	 */
	public static final String ResponderError ="urn:oasis:names:tc:dss:1.0:resultmajor:ResponderError";

	/**
	 * Indica que no se ha proporcionado información suficiente al servicio (p.e., no ha insertado el NIF si se accede desde un navegador
	 */
	public static final String InsufficientInformation ="urn:oasis:names:tc:dss:1.0:resultmajor:InsufficientInformation";

	/**
	 * Indica que la firma efectuada es válida para los parámetros solicitados (VerifyReport).
	 */
	public static final String ValidSignature ="urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature";

	/**
	 * Indica que la firma enviada no es válida para los parámetros solicitados (VerifyReport).
	 */
	public static final String InvalidSignature ="urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature";

	/**
	 * Indica que la operación se ha realizado correctamente pero ha surgido alguna advertencia
	 */
	public static final String Warning = "urn:oasis:names:tc:dss:1.0:resultmajor:Warning";

	/**
	 *  Se emitirá esta reserva al terminar con éxito el proceso de firma de las evidencias a través de notificación a la plataforma @firma. Indica que el resto del proceso (elaboración del acuse de recibo) se traslada asíncronamente a la plataforma @firma
	 */
	public static final String Pending = "urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:resultmajor:Pending";
	
	

}
