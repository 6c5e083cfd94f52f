/*
 * Starts the remote signer: it loads the server configuration, builds the remote object, and
 * exports it again on an anonymous port. It then creates an RMI registry in this JVM on the
 * configured port and binds the stub as "SignerDelegate". main returns once binding succeeds, and
 * the exported object keeps the JVM serving calls. Any startup failure is logged and ends the
 * process with status 1.
 */
package es.pelvovio.afirma.signer.rmi;

import es.pelvovio.afirma.signer.SignerDelegateServerConfiguration;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignerDelegateService {
	private static final Log log= LogFactory.getLog(SignerDelegateService.class);
	
	/**
	 * These static fields keep the registry and exported object strongly reachable after main
	 * returns.
	 */
	private static Registry registry;
	private static SignerDelegateRemote stub;
	private static SignerDelegateImplRemote signerDelegate;

	public static void main(String[] args){
		log.info("******************************************************************");
		log.info("Iniciando servicio SignerDelegate");
		log.info("******************************************************************");
		try{
			
			log.info("Creando instancia de SignerDelegateImplRemote para servicio RMI...");
			SignerDelegateServerConfiguration delegateConfiguration=new SignerDelegateServerConfiguration().configure();
			signerDelegate=new SignerDelegateImplRemote(delegateConfiguration);
			
			log.debug("UnexportObject: signerDelegate");
			// The constructor already exported the object, and exporting again would throw
			// ExportException. Passing true forces the unexport even if calls are in progress.
			UnicastRemoteObject.unexportObject(signerDelegate, true);
			
			log.debug("exportObject: signerDelegate");
			// Port 0 lets RMI choose any free port. The returned stub is what clients look up.
			stub=(SignerDelegateRemote)UnicastRemoteObject.exportObject(signerDelegate, 0);
			
			log.info("Creando registro RMI...");
			// The port is stored as a String. A non-numeric value or a port already in use throws,
			// and the catch handles it.
			registry=LocateRegistry.createRegistry(Integer.parseInt(delegateConfiguration.getRmiPort()));
			
			// rebind replaces any earlier binding of the name instead of failing.
			registry.rebind("SignerDelegate", stub);
			log.info("******************************************************************");
			log.info("Servicio SignerDelegate iniciado");
			log.info("******************************************************************");
		}catch (Exception e){
			log.error("Se ha producido un error arrancando el servicio remoto SignerDelegate",e);
			// The object may be exported already and would keep the JVM running with nothing bound.
			System.exit(1);
		}
	}

}
