/*
 * Tests the ticket client end to end against a StandInServer started once for the class with an
 * empty temporary archive. properties() loads afirma.properties and points afirma.host at that
 * server. authenticate() plays the user's form post to the ticket servlet, and the tests then read
 * the ticket's state back through the client. The builder tests check where TicketClientBuilder
 * takes its configuration from: the properties file, setConfiguration, or system properties when
 * the file can't be seen.
 */
package es.pelvovio.afirma.authentication;

import static org.junit.Assert.*;

import es.pelvovio.afirma.authentication.beans.xml.GetTicketValInfoExtendedResponse;
import es.pelvovio.afirma.standin.StandInServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TicketClientTest {

	static StandInServer server;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 leaves the choice of port to the server. Every URL in these tests is built from
		// getPort() afterwards, so no fixed port is needed.
		server = StandInServer.start(0, Files.createTempDirectory("archivo").toFile());
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop();
	}

	static Properties properties() throws Exception {
		Properties p = new Properties();
		p.load(TicketClientTest.class.getClassLoader().getResourceAsStream("afirma.properties"));
		// Replaces whatever host the file holds, so the client calls the server started above
		// instead.
		p.setProperty("afirma.host", "localhost:" + server.getPort());
		return p;
	}

	/** The user's step at the return servlet: the ticket and the certificate in base64. */
	static int authenticate(String ticket, String certificate) throws Exception {
		// Writing to the connection makes it a POST. getResponseCode then returns the status, 400
		// included, without throwing.
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + StandInServer.TICKET_SERVLET).openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			// Both values are URL-encoded because base64 holds '+', '/' and '=', and unencoded the
			// server would read '+' as a space; for example "ab+/=" is sent as "ab%2B%2F%3D".
			out.write(("idTicket=" + URLEncoder.encode(ticket, "UTF-8") + "&certificado=" + URLEncoder.encode(certificate, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		return con.getResponseCode();
	}

	@Test
	public void generatesAndValidatesTickets() throws Exception {
		TicketClient client = new TicketClientImpl(new TicketConfiguration().configure(properties()));
		String ticket = client.generateTicket("sesion-1").getIdTicket();
		assertNotNull(ticket);

		// Order matters: this query must come before authenticate(), while the ticket is still
		// pending.
		GetTicketValInfoExtendedResponse pending = client.getTicketValInfo(ticket, "sesion-1");
		assertEquals("0", pending.getCodigo());
		assertEquals("PENDIENTE", pending.getEstadoValidacionCertificado());
		assertNull(pending.getCertificateInfoList());

		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream("stubs/keys/signer.p12"), "changeit".toCharArray());
		String certificate = Base64.getEncoder().encodeToString(ks.getCertificate("signer").getEncoded());
		// The certificate is the DER of the signer entry in base64, so the client must hand back
		// exactly this text as getCertificadoB64.
		assertEquals(200, authenticate(ticket, certificate));
		GetTicketValInfoExtendedResponse validated = client.getTicketValInfo(ticket, "sesion-1");
		assertEquals("VALIDADO", validated.getEstadoValidacionCertificado());
		assertEquals(certificate, validated.getCertificadoB64());
		assertTrue(validated.toString(), validated.toString().contains("subject :: CN=Firmante de pruebas"));

		// The same ticket asked for under another session gives code 3, and an unknown ticket
		// gives code 2. Posting an unknown ticket to the servlet gives 400.
		GetTicketValInfoExtendedResponse otherSession = client.getTicketValInfo(ticket, "sesion-2");
		assertEquals("3", otherSession.getCodigo());
		assertNotNull(otherSession.getDescripcion());
		assertEquals("2", client.getTicketValInfo("no-existe", "sesion-1").getCodigo());
		assertEquals(400, authenticate("no-existe", certificate));
	}

	@Test
	public void buildsFromThePropertiesFileThenFromSetConfiguration() throws Exception {
		// Expects the host from afirma.properties, so it must run before setConfiguration in this
		// test. The next getTicketClient call returns a client built from the properties passed
		// in.
		assertEquals("localhost:8180", TicketClientBuilder.getTicketClient().getConfiguration().getHost());
		TicketClientBuilder.setConfiguration(properties());
		TicketClient client = TicketClientBuilder.getTicketClient();
		assertEquals("localhost:" + server.getPort(), client.getConfiguration().getHost());
		assertEquals("0", client.generateTicket("sesion-3").getCodigo());
	}

	@Test
	public void buildsFromSystemPropertiesWithoutThePropertiesFile() throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
			urls.add(new java.io.File(entry).toURI().toURL());
		}
		// A fresh copy of the classes that can't see afirma.properties.
		ClassLoader withoutFile = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()) {
			@Override
			public URL findResource(String name) {
				// Hiding the file in findResource is enough, because getResource asks the platform
				// parent, which has no such file, and then this method.
				return "afirma.properties".equals(name) ? null : super.findResource(name);
			}
		};
		Properties p = properties();
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// Also set as the context loader, so a lookup made through the thread's context loader
		// misses the file too.
		Thread.currentThread().setContextClassLoader(withoutFile);
		try {
			for (String key : p.stringPropertyNames()) {
				// Each property of the file becomes a system property, the only source left for
				// the builder. The finally block clears them again.
				System.setProperty(key, p.getProperty(key));
			}
			// Called by reflection because these classes differ from the test's own TicketClient
			// types, and a cast would throw ClassCastException.
			Object client = withoutFile.loadClass(TicketClientBuilder.class.getName()).getMethod("getTicketClient").invoke(null);
			Object configuration = client.getClass().getMethod("getConfiguration").invoke(client);
			assertEquals("localhost:" + server.getPort(), configuration.getClass().getMethod("getHost").invoke(configuration));
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
			for (String key : p.stringPropertyNames()) {
				System.clearProperty(key);
			}
		}
	}
}
