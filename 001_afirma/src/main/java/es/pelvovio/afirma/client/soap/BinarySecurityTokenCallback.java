/*
 * Supplies WSS4J with the private-key password when it signs or decrypts the SOAP message,
 * answering password callbacks for those two usages.
 */
package es.pelvovio.afirma.client.soap;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * Da a WSS4J la contrase&ntilde;a de la clave privada con la que firma la cabecera
 * (BinarySecurityToken).
 */
public class BinarySecurityTokenCallback implements CallbackHandler {

	private String password;

	public BinarySecurityTokenCallback(String password) {
		this.password = password;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// Callbacks are handled in order; the first one that is not a WSPasswordCallback aborts
		// with UnsupportedCallbackException, and the earlier ones have already been answered by
		// then.
		for (Callback callback : callbacks) {
			if (!(callback instanceof WSPasswordCallback)) {
				throw new UnsupportedCallbackException(callback);
			}
			WSPasswordCallback pc = (WSPasswordCallback) callback;
			// Any identifier gets the same password; callbacks for other usages are left without
			// one.
			if (pc.getUsage() == WSPasswordCallback.SIGNATURE || pc.getUsage() == WSPasswordCallback.DECRYPT) {
				pc.setPassword(password);
			}
		}
	}
}
