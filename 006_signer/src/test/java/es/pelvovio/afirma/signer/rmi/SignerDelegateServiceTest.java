/*
 * Runs the signer over RMI within one JVM. It first looks up on localhost:15000 before the service
 * starts, then starts the service with SignerDelegateService.main. It then calls sign, coSign and
 * counterSign through the remote object, checking a DER SEQUENCE first byte and growing lengths.
 */
package es.pelvovio.afirma.signer.rmi;

import static org.junit.Assert.*;

import es.pelvovio.afirma.signer.SignerDelegateClientConfiguration;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

public class SignerDelegateServiceTest {

	@Test
	public void signsThroughRmi() throws Exception {
		Properties client = new Properties();
		client.setProperty("signer.rmi.host", "localhost");
		client.setProperty("signer.rmi.port", "15000");
		SignerDelegateClientConfiguration configuration = new SignerDelegateClientConfiguration().configure(client);
		// nothing is bound yet, and the failed lookup is not kept
		assertNull(SignerDelegateClient.getInstance(configuration).getSignerDelegateRemote());
		// Must follow the null lookup above. The second getInstance call with the same
		// configuration then finds the bound service.
		SignerDelegateService.main(new String[0]);
		SignerDelegateRemote remote = SignerDelegateClient.getInstance(configuration).getSignerDelegateRemote();
		byte[] data = "datos remotos".getBytes(StandardCharsets.UTF_8);
		byte[] sign = remote.sign(data, SignatureType.CAdES, SignatureMode.IMPLICIT, false);
		assertEquals(0x30, sign[0]);
		assertTrue(remote.coSign(data, sign, SignatureType.CAdES, SignatureMode.IMPLICIT, false).length > sign.length);
		assertTrue(remote.counterSign(sign).length > sign.length);
	}
}
