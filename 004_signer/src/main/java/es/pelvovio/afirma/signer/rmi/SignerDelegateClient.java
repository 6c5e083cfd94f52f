package es.pelvovio.afirma.signer.rmi;

import es.pelvovio.afirma.signer.SignerDelegateClientConfiguration;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignerDelegateClient {


	private static final Log log = LogFactory.getLog(SignerDelegateClient.class);

	private static SignerDelegateClient signerDelegateClient = null;
	private SignerDelegateRemote signerDelegateRemote;
	private Registry registry;

	/**
	 * The first configuration passed builds the shared client; later calls return it and ignore
	 * their argument, unless its lookup failed, when they build it again.
	 */
	public static SignerDelegateClient getInstance(SignerDelegateClientConfiguration configuration) {

		if (signerDelegateClient == null || signerDelegateClient.getSignerDelegateRemote() == null) {
			signerDelegateClient = new SignerDelegateClient(configuration.getRmiHost(), configuration.getRmiPort());
		}
		return signerDelegateClient;

	}

	/**
	 * Obtiene un registro mediante la localizacion de registros RMI en el host y puerto indicados
	 * Obtiene el stub del objeto remoto SignerDelegate
	 */
	public SignerDelegateClient(String host, int port) {

		try {
			registry = LocateRegistry.getRegistry(host, port);
			// The name must match the one the remote registry binds. On any failure this is only
			// logged, and the stub stays null.
			signerDelegateRemote = (SignerDelegateRemote) registry.lookup("SignerDelegate");
		} catch (Exception e) {
			log.error("Error al obtener el objeto remoto SignerDelegate", e);
		}

	}

	public SignerDelegateRemote getSignerDelegateRemote() {
		return signerDelegateRemote;
	}

	public Registry getRegistry() {
		return registry;
	}
}
