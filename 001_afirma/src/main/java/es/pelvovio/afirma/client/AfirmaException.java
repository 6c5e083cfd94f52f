package es.pelvovio.afirma.client;

/**
 * Excepción propia del componente
 */
public class AfirmaException extends Exception {

  private static final long serialVersionUID = -6380582015504694472L;

  /**
   * Constructor vacío
   */
  public AfirmaException() {
    super();
  }

  /**
   * Constructor de la clase que 
   * construye una excepcion con un mensaje.
   * @param msg Mensaje con la descripcion del fallo.
   */
  public AfirmaException(String msg) {
    // Keeps only the message; callers in this package log the underlying exception before wrapping
    // it.
    super(msg);
  }

}
