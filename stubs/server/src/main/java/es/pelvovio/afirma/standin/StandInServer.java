/*
 * Stand-in for the platform's web services (DSS, custody and tickets), not the platform itself:
 * a plain HTTP server for this machine that the clients and tests talk to on localhost. SOAP 1.1
 * RPC: the one string argument of each call is the request XML, and the answer goes back the same
 * way in {operation}Return. The WS-Security header is accepted and ignored.
 *
 * Usage: StandInServer <port> <archive folder>
 */
package es.pelvovio.afirma.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	/** Path of the ticket return servlet (afirma.tickets.url.servlet). */
	public static final String TICKET_SERVLET = "/authentication/ValidarTicket";

	private final HttpServer http;
	private final DssService dss;
	private final NativeServices natives;

	private StandInServer(int port, File archiveDir) throws Exception {
		Archive archive = new Archive(archiveDir);
		dss = new DssService(archive);
		natives = new NativeServices(archive);
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/afirmaws/services/", this::soap);
		http.createContext(TICKET_SERVLET, this::ticketServlet);
	}

	/** Starts a stand-in on localhost (port 0 picks a free one). */
	public static StandInServer start(int port, File archiveDir) throws Exception {
		StandInServer server = new StandInServer(port, archiveDir);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Uso: StandInServer <puerto> <carpeta del archivo>");
			System.exit(2);
		}
		StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Sustituto de la plataforma escuchando en localhost:" + server.getPort());
	}

	private void soap(HttpExchange exchange) throws IOException {
		String service = exchange.getRequestURI().getPath().substring("/afirmaws/services/".length());
		try (InputStream in = exchange.getRequestBody()) {
			Element operation = Xml.firstElementChild(Xml.first(Xml.parse(in.readAllBytes()), SOAP, "Body"));
			String argument = Xml.firstElementChild(operation).getTextContent();
			// The clients escape every '&' of the request once more, so character references of an
			// inlined XML signature (&#13;) arrive as text: they are read as the references they were.
			Element request = Xml.parse(argument.replace("&amp;#", "&#")).getDocumentElement();
			String answer = service.startsWith("DSS") ? dss.handle(service, request) : natives.handle(service, request);
			String op = operation.getLocalName();
			reply(exchange, 200, "<ns1:" + op + "Response xmlns:ns1=\"" + operation.getNamespaceURI() + "\"><" + op
					+ "Return xsi:type=\"xsd:string\">" + Xml.escape(answer) + "</" + op + "Return></ns1:" + op + "Response>");
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ Xml.escape(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>");
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(exchange, status, "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The user's certificate step: a form post with idTicket and certificado (base64). */
	private void ticketServlet(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		try (InputStream in = exchange.getRequestBody()) {
			for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		boolean ok;
		try {
			ok = natives.authenticate(form.get("idTicket"), form.get("certificado"));
		} catch (Exception e) {
			ok = false;
		}
		send(exchange, ok ? 200 : 400, ok ? "Autenticado" : "Ticket o certificado no validos");
	}

}
