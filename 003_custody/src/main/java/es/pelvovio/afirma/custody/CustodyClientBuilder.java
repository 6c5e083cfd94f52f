/*
 * Holds one process-wide CustodyClient, built once in the static initializer from
 * afirma.properties via CustodyConfiguration.configure(); getCustodyClient hands out that shared
 * instance.
 */
package es.pelvovio.afirma.custody;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Inyección del componente de custodia {@link es.pelvovio.afirma.custody.CustodyClient}.
 */
public class CustodyClientBuilder {

    private static final Log log = LogFactory.getLog(CustodyClientBuilder.class);

    private static final CustodyClient custodyClient;

    static {
        try {
            custodyClient = new CustodyClientImpl(new CustodyConfiguration().configure());
        } catch (CustodyException ex) {
            System.err.println("Error instanciando el componente CustodyClient");
            System.err.println(ex);
            log.error("Error instanciando el componente CustodyClient.\n" + ex);
            // Rethrowing as an error aborts class initialization, and the JVM then reports any
            // later use of this class with NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static CustodyClient getCustodyClient() {
        return custodyClient;
    }
}
