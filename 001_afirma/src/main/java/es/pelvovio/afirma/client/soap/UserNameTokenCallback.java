/*
 * Answers WSS4J password callbacks for a UsernameToken, giving the stored password only for the
 * configured user.
 */
package es.pelvovio.afirma.client.soap;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * Da a WSS4J la contrase&ntilde;a del usuario de la cabecera UsernameToken.
 */
public class UserNameTokenCallback implements CallbackHandler {

	private String user;
	private String password;

	public UserNameTokenCallback(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// A callback of any other class stops the loop with UnsupportedCallbackException; the
		// callbacks before it keep the passwords already set.
		for (Callback callback : callbacks) {
			if (!(callback instanceof WSPasswordCallback)) {
				throw new UnsupportedCallbackException(callback);
			}
			WSPasswordCallback pc = (WSPasswordCallback) callback;
			// Both the usage and the identifier must match; a callback for another user or another
			// usage is left without a password.
			if (pc.getUsage() == WSPasswordCallback.USERNAME_TOKEN && user.equals(pc.getIdentifier())) {
				pc.setPassword(password);
			}
		}
	}
}
