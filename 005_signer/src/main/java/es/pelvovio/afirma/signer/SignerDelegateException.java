package es.pelvovio.afirma.signer;

/**
 * Excepción propia para las clases delegadas del Signer. Un error en este
 * sistema se puede deber a muchos tipos de error, tanto de acceso al
 * certificado como de incompatibilidad con la plataforma.
 */
public class SignerDelegateException extends Exception {

	/**
	 * Thrown through the RMI signer interface, so it gets serialized. Both ends must share this
	 * value or deserialization fails.
	 */
	private static final long serialVersionUID = -2787540733794058809L;

	/** Crea un objeto <code>SignerDelegateException</code> */
	public SignerDelegateException(){
		super();
	}
	
	/**
	 * Crea un objeto <code>SignerDelegateException</code> con un mensaje 
	 * descriptor del fallo.
	 * @param msg Mensaje descriptor del fallo.
	 */
	public SignerDelegateException(final String msg) {
		super(msg);
	}
}
