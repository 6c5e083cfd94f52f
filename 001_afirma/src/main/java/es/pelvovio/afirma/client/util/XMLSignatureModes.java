package es.pelvovio.afirma.client.util;

/**
 * Modo de firma XSD del xml para documentos XML
 *
 */
public interface XMLSignatureModes {
	
	/**
	 * Modo de firma enveloping
	 */
	public static final String ENVELOPING = "urn:afirma:dss:1.0:profile:XSS:XMLSignatureMode:EnvelopingMode";
	
	/**
	 * Modo de firma enveloped
	 */
	public static final String ENVELOPED = "urn:afirma:dss:1.0:profile:XSS:XMLSignatureMode:EnvelopedMode";
	
	/**
	 * Modo de firma detached
	 */
	public static final String DETACHED = "urn:afirma:dss:1.0:profile:XSS:XMLSignatureMode:DetachedMode";
}
