package es.pelvovio.afirma.signer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase que ofrece un Singleton con la instancia de la implementaci&oacute;n de la interfaz 
 * <code>SignerDelegate</code>: 
 * <code>es.pelvovio.afirma.signer.SignerDelegateImpl</code>.
 * 
 * Las cofirmas y contrafirmas se soportan para formato <b>CAdES</b> en firma con certificados RSA.
 * 
 * Esta clase presupone que las firmas se realizan con un ceritificado centralizado.
 * Los datos de este certificado se establecen en la configuraci&oacute;n centralizada para la 
 * firma con el componente <code>afirma-signer-delegate</code>.
 * 
 * @see SignerDelegate
 * @see SignerDelegateException
 */
public class SignerDelegateBuilder {

	private static final Log log = LogFactory.getLog(SignerDelegateBuilder.class);
	
	private static final SignerDelegate signerDelegate;
	
	static {
		try {
			signerDelegate = new SignerDelegateImpl(new SignerDelegateServerConfiguration().configure());
		} catch (SignerDelegateException ex) {
			log.error("Error instanciando el componente SignerDelegate.\n"+ex);
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * Retorna la implementaci&oacute;n de la interfaz <code>SignerDelegate</code>.
	 * 
	 * La configuraci&oacute;n para el componente <code>afirma-signer-delegate</code> se carga 
	 * con los valores indicados en su properties al inicializarse esta clase.
	 * 
	 * @return implementaci&oacute;n de la interfaz SignerDelegate
	 * @see SignerDelegateServerConfiguration
	 */
	public static SignerDelegate getSignerDelegate() {
		// Every caller shares this one instance, built from signer.properties.
		return signerDelegate;
	}
	
}
