/*
 * Checks the RMI client configuration. configure() with no argument yields host localhost and port
 * 15000. configure(Properties) without signer.rmi.host throws SignerDelegateException with the
 * generic configuration message, even when the port is given.
 */
package es.pelvovio.afirma.signer;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class SignerDelegateClientConfigurationTest {

	@Test
	public void readsHostAndPortAndRequiresTheHost() throws Exception {
		SignerDelegateClientConfiguration conf = new SignerDelegateClientConfiguration().configure();
		assertEquals("localhost", conf.getRmiHost());
		assertEquals(Integer.valueOf(15000), conf.getRmiPort());
		Properties p = new Properties();
		p.setProperty("signer.rmi.port", "15000");
		try {
			new SignerDelegateClientConfiguration().configure(p);
			fail();
		} catch (SignerDelegateException e) {
			assertEquals("Se ha producido un error configurando el componente", e.getMessage());
		}
	}
}
