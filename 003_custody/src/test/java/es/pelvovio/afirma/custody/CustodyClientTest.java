/*
 * Tests the custody client against a StandInServer whose archive is laid out before it starts. The
 * archive has a folder for TRANSACTION holding document, signature and format files, and a
 * documents folder holding DOCUMENT under its SHA-256 id. Each test builds a new client from
 * properties(), with afirma.host set to the server. The tests cover fetching by transaction and by
 * id, the signature with its format, and that a failed HTTPS call leaves no handle open on the
 * truststore. They also check that the authorization keystore alias is honoured.
 */
package es.pelvovio.afirma.custody;

import static org.junit.Assert.*;

import es.pelvovio.afirma.custody.beans.GetDocumentContentResponse;
import es.pelvovio.afirma.custody.beans.GetESignatureResponse;
import es.pelvovio.afirma.custody.util.XMLUtils;
import es.pelvovio.afirma.standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CustodyClientTest {

	static final byte[] DOCUMENT = "documento custodiado".getBytes(StandardCharsets.UTF_8);
	static final String TRANSACTION = "tx-1";

	static StandInServer server;

	/** The stand-in's archive, as DSSAfirmaSign leaves it: one folder a transaction, documents by id. */
	@BeforeClass
	public static void startStandIn() throws Exception {
		File archive = Files.createTempDirectory("archivo").toFile();
		File entry = new File(archive, TRANSACTION);
		entry.mkdirs();
		// The three files under the transaction folder feed getDocumentContent, and
		// getESignature's signature and format.
		Files.write(new File(entry, "document").toPath(), DOCUMENT);
		Files.write(new File(entry, "signature").toPath(), "firma".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(entry, "format").toPath(), "CAdES".getBytes(StandardCharsets.UTF_8));
		new File(archive, "documents").mkdirs();
		// The file is named by docId(), so getsADocumentByItsId finds it by the same hash.
		Files.write(new File(new File(archive, "documents"), docId()).toPath(), DOCUMENT);
		server = StandInServer.start(0, archive);
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop();
	}

	static String docId() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(DOCUMENT)) {
			// %02x on a Byte prints it unsigned and zero-padded: -1 gives "ff" and 10 gives "0a".
			// The 32 digest bytes give 64 hex characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static Properties properties() throws Exception {
		Properties p = new Properties();
		p.load(CustodyClientTest.class.getClassLoader().getResourceAsStream("afirma.properties"));
		p.setProperty("afirma.host", "localhost:" + server.getPort());
		return p;
	}

	static CustodyClient client(Properties p) throws Exception {
		return new CustodyClientImpl(new CustodyConfiguration().configure(p));
	}

	@Test
	public void getsTheDocumentOfATransaction() throws Exception {
		GetDocumentContentResponse response = client(properties()).getDocumentContent(TRANSACTION);
		assertEquals("OK", response.getStatus());
		assertArrayEquals(DOCUMENT, Base64.getDecoder().decode(response.getDocument()));
		GetDocumentContentResponse unknown = client(properties()).getDocumentContent("no-existe");
		// An unknown transaction does not throw: it comes back with status ERROR, a description
		// and no document.
		assertEquals("ERROR", unknown.getStatus());
		assertNotNull(unknown.getDescription());
		assertNull(unknown.getDocument());
	}

	@Test
	public void getsADocumentByItsId() throws Exception {
		assertArrayEquals(DOCUMENT, Base64.getDecoder().decode(client(properties()).getDocumentContentByDocId(docId()).getDocument()));
	}

	@Test
	public void getsTheSignatureAndItsFormat() throws Exception {
		GetESignatureResponse response = client(properties()).getESignature(TRANSACTION);
		assertEquals("firma", new String(Base64.getDecoder().decode(response.geteSignature()), StandardCharsets.UTF_8));
		assertEquals("CAdES", response.geteSignatureFormat());
	}

	@Test
	public void closesTheStoresOfAnHttpsCall() throws Exception {
		Properties p = properties();
		// With a truststore set and nothing listening on port 1, the call must fail with
		// CustodyException. The loop below then counts this process's open handles on server.p12.
		p.setProperty("afirma.host", "localhost:1");
		p.setProperty("afirma.truststore", "stubs/keys/server.p12");
		p.setProperty("afirma.truststorePassword", "changeit");
		try {
			client(p).getDocumentContent(TRANSACTION);
			fail();
		} catch (CustodyException e) {
			// nothing listens there
		}
		int open = 0;
		// Each /proc/self/fd entry is a link to a file this process holds open, so this check
		// needs Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			open += fd.getCanonicalPath().endsWith("/server.p12") ? 1 : 0;
		}
		assertEquals(0, open);
		// An element with no text is expected to give null.
		assertNull(XMLUtils.getInfoFromDocumentNode("<a><b/></a>", "b"));
	}

	@Test
	public void signsTheHeaderWithAKeystoreAndFailsOnAWrongAlias() throws Exception {
		Properties p = properties();
		p.setProperty("afirma.authorization.ks.path", "stubs/keys/signer.p12");
		p.setProperty("afirma.authorization.ks.type", "PKCS12");
		p.setProperty("afirma.authorization.ks.password", "changeit");
		p.setProperty("afirma.authorization.ks.cert.alias", "signer");
		assertEquals("OK", client(p).getDocumentContent(TRANSACTION).getStatus());
		// Only the alias differs between the two calls, so the failure below comes from an alias
		// not found in signer.p12.
		p.setProperty("afirma.authorization.ks.cert.alias", "otro");
		try {
			client(p).getDocumentContent(TRANSACTION);
			fail();
		} catch (CustodyException e) {
			// the header can't be built, and the call now fails
		}
	}
}
