package es.pelvovio.afirma.authentication;

/**
 * Excepcion que encapsula y relanza las excepciones producidas desde las librerías
 *
 */
public class TicketException extends Exception {

	/**
	 * No constructor takes a cause, so callers log the original exception before wrapping it.
	 */
	private static final long serialVersionUID = -6380582015504694472L;

	/**
	 * Construye una excepción vacía.
	 */
	public TicketException() {
		super();
	}

	/**
	 * Construye una excepción con el mensaje que se recibe como parámetro.
	 * @param msg Mensaje descriptivo de la excepción.
	 */
	public TicketException(String msg) {
		super(msg);
	}

}
