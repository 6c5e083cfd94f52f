/*
 * Unit tests that need no server. They check hash-algorithm detection on Base64 signatures built
 * by Samples, surname splitting, round trips through the MappingUtils URI tables, and which
 * Properties AfirmaConfiguration accepts or rejects. The detection and surname tests share one
 * client from AfirmaClientBuilder. The configuration tests each build their own
 * AfirmaConfiguration, so a rejected Properties object never touches that client.
 */
package es.pelvovio.afirma.client;

import static org.junit.Assert.*;

import es.pelvovio.afirma.client.AfirmaClient.HashAlgorithm;
import es.pelvovio.afirma.client.AfirmaClient.SignatureForm;
import es.pelvovio.afirma.client.AfirmaClient.SignatureType;
import es.pelvovio.afirma.client.util.MappingUtils;
import es.pelvovio.afirma.client.util.XMLUtils;

import java.util.Base64;
import java.util.Properties;

import org.junit.Test;

public class AfirmaClientLocalTest {

	/**
	 * JUnit creates a new test instance for each test method, so this client is built again for
	 * every test.
	 */
	private final AfirmaClient client = AfirmaClientBuilder.getAfirmaClient();

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	@Test
	public void detectsTheHashAlgorithm() throws Exception {
		// The CAdES sample signs with SHA256withRSA, so SHA256 is expected. The cms cases change
		// only the algorithm name to reach SHA1, MD5 and MD2.
		assertEquals(HashAlgorithm.SHA256, client.hashDetector(b64(Samples.cades())));
		assertEquals(HashAlgorithm.SHA1, client.hashDetector(b64(Samples.cms("SHA1withRSA"))));
		assertEquals(HashAlgorithm.MD5, client.hashDetector(b64(Samples.cms("MD5withRSA"))));
		assertEquals(HashAlgorithm.MD2, client.hashDetector(b64(Samples.cms("MD2withRSA"))));
		// XAdES samples are signed with SHA512withRSA.
		assertEquals(HashAlgorithm.SHA512, client.hashDetector(b64(Samples.xades("XAdES Enveloping"))));
		// Unsigned bytes, null and non-Base64 text must each raise AfirmaException. For non-Base64
		// text the message must also mention Base64.
		assertThrows(AfirmaException.class, () -> client.hashDetector(b64(Samples.DATA)));
		assertThrows(AfirmaException.class, () -> client.hashDetector(null));
		assertTrue(assertThrows(AfirmaException.class, () -> client.hashDetector("no es base64")).getMessage().contains("Base64"));
	}

	@Test
	public void splitsSurnames() throws Exception {
		// Expected splits: with no separator the last word becomes the second surname and
		// particles such as DE LA stay with the first. A name joined by Y gives an empty second
		// surname. Both ';' and '#' act as explicit separators.
		assertArrayEquals(new String[] {"DE LA FUENTE", "GARCIA"}, client.separarApellidos("DE LA FUENTE GARCIA"));
		assertArrayEquals(new String[] {"PEREZ Y GOMEZ", ""}, client.separarApellidos("PEREZ Y GOMEZ"));
		assertArrayEquals(new String[] {"GARCIA", "LOPEZ"}, client.separarApellidos("GARCIA;LOPEZ"));
		assertArrayEquals(new String[] {"SAN JUAN", "PEREZ"}, client.separarApellidos("SAN JUAN#PEREZ"));
	}

	@Test
	public void mapsUrisBackAndReadsEmptyElements() throws Exception {
		for (SignatureForm form : SignatureForm.values()) {
			// CMSWithTST is left out, so it need not map back to itself through its URI.
			if (form != SignatureForm.CMSWithTST) {
				assertEquals(form, MappingUtils.getSignatureFormEnum(MappingUtils.getSignatureFormFromURI(MappingUtils.getSignatureFormURI(form))));
			}
		}
		for (SignatureType type : SignatureType.values()) {
			// A type URI only has to map to some native type, not back to the same enum.
			assertNotNull(MappingUtils.getNativeSignatureTypeFromURI(MappingUtils.getSignatureTypeURI(type)));
		}
		// An element with no text content must read as null.
		assertNull(XMLUtils.getInfoFromDocumentNode("<a><b/></a>", "b"));
	}

	/**
	 * Smallest UserNameToken setup: application id, user, password and host.
	 */
	private static Properties userNameToken() {
		Properties p = new Properties();
		p.setProperty("afirma.idapp", "app");
		p.setProperty("afirma.user", "u");
		p.setProperty("afirma.password", "p");
		p.setProperty("afirma.host", "localhost:1");
		return p;
	}

	/**
	 * Configuration must fail with an AfirmaException that carries exactly this generic message.
	 * If configure succeeds, fail() throws an AssertionError, which is not caught here, so the
	 * test fails.
	 */
	private static void assertRejected(Properties p) {
		try {
			new AfirmaConfiguration().configure(p);
			fail();
		} catch (AfirmaException e) {
			assertEquals("Se ha producido un error configurando el componente mediante objeto Properties", e.getMessage());
		}
	}

	@Test
	public void configuresBothAuthModes() throws Exception {
		Properties p = userNameToken();
		AfirmaConfiguration conf = new AfirmaConfiguration().configure(p);
		assertEquals("UserNameToken", conf.getAuthType());
		// configure writes the default signature form into the Properties object it was given. The
		// getters then report defaults for key name, hash and version 6.
		assertEquals("BES", p.getProperty("afirma.signatureform"));
		assertEquals("default", conf.getKeyName());
		assertEquals("SHA256", conf.getHashAlgorithm());
		assertTrue(conf.isVersion6());

		// Keystore settings alone, with no user or password, must select BinarySecurityToken.
		Properties bst = new Properties();
		bst.setProperty("afirma.host", "localhost:1");
		bst.setProperty("afirma.authorization.ks.path", "stubs/keys/signer.p12");
		bst.setProperty("afirma.authorization.ks.type", "PKCS12");
		bst.setProperty("afirma.authorization.ks.password", "changeit");
		bst.setProperty("afirma.authorization.ks.cert.alias", "signer");
		assertEquals("BinarySecurityToken", new AfirmaConfiguration().configure(bst).getAuthType());

		// Three setups are expected to be rejected: a keystore without its certificate alias, a
		// UserNameToken setup without the application id, and a valid setup with a truststore
		// setting added.
		bst.remove("afirma.authorization.ks.cert.alias");
		assertRejected(bst);
		p = userNameToken();
		p.remove("afirma.idapp");
		assertRejected(p);
		p = userNameToken();
		p.setProperty("afirma.truststore", "stubs/keys/server.p12");
		assertRejected(p);
	}
}
