/*
 * Stand-in for the platform's custody and ticket services (not the platform; the ticket service
 * is a sign-in service). Custody answers from the archive that DSSAfirmaSign fills. A ticket is
 * bound to the application and web session that asked for it; the user's certificate step, which
 * the real flow does at the return servlet, is taken here as a request carrying the ticket and a
 * certificate in base64.
 */
package es.pelvovio.afirma.standin;

import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

final class NativeServices {

	private final Archive archive;
	/** Per ticket: application, web session and, once the user has signed in, the certificate. */
	private final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();

	NativeServices(Archive archive) {
		this.archive = archive;
	}

	String handle(String service, Element request) throws Exception {
		switch (service) {
		case "GetDocumentContent":
			return document(archive.document(Xml.text(request, null, "transactionId")), "la transaccion");
		case "GetDocumentContentByDocId":
			return document(archive.documentById(Xml.text(request, null, "docId")), "el documento");
		case "GetESignature":
			return signature(Xml.text(request, null, "transactionId"));
		case "GenerarTicket":
			return generateTicket(request);
		case "ObtenerInfoValidacionTicket":
			return ticketInfo(request);
		default:
			throw new IllegalArgumentException("Servicio desconocido: " + service);
		}
	}

	private static String custody(String status, String description, String rest) {
		return "<response>" + Xml.element("status", status) + Xml.element("description", description) + rest + "</response>";
	}

	private static String document(byte[] document, String what) {
		return document == null ? custody("ERROR", "No existe " + what + " indicado", "")
				: custody("OK", "Documento recuperado", Xml.element("document", Base64.getEncoder().encodeToString(document)));
	}

	private String signature(String transactionId) throws Exception {
		byte[] sign = archive.signature(transactionId);
		return sign == null ? custody("ERROR", "No existe la transaccion indicada", "")
				: custody("OK", "Firma recuperada", Xml.element("eSignature", Base64.getEncoder().encodeToString(sign))
						+ Xml.element("eSignatureFormat", archive.format(transactionId)));
	}

	private static String ticket(String code, String description, String rest) {
		return "<mensajeSalida>" + Xml.element("codigo", code) + Xml.element("descripcion", description) + rest + "</mensajeSalida>";
	}

	private String generateTicket(Element request) {
		String app = Xml.text(request, "*", "idAplicacion");
		String session = Xml.text(request, "*", "idSesionWeb");
		if (session == null || session.isEmpty()) {
			return ticket("1", "No se ha indicado la sesion web", "");
		}
		String id = UUID.randomUUID().toString();
		tickets.put(id, new String[] {app, session, null});
		return ticket("0", "Ticket generado", Xml.element("idTicket", id));
	}

	private String ticketInfo(Element request) throws Exception {
		String id = Xml.text(request, "*", "idTicket");
		String[] ticket = id == null ? null : tickets.get(id);
		if (ticket == null) {
			return ticket("2", "El ticket no existe", "");
		}
		if (!ticket[0].equals(Xml.text(request, "*", "idAplicacion")) || !ticket[1].equals(Xml.text(request, "*", "idSesionWeb"))) {
			return ticket("3", "El ticket no corresponde a la aplicacion y sesion indicadas", "");
		}
		if (ticket[2] == null) {
			return ticket("0", "Ticket valido", Xml.element("idTicket", id)
					+ Xml.element("estadoValidacionCertificado", "PENDIENTE")
					+ Xml.element("descripcionEstadoValidacionCertificado", "El usuario aun no se ha autenticado"));
		}
		X509Certificate cert = Signatures.certificate(Base64.getMimeDecoder().decode(ticket[2]));
		// Only the validity period is checked here, against the current time. The platform's
		// ticket service has the certificate validated by the platform, including its revocation
		// status.
		boolean valid = !new Date().after(cert.getNotAfter()) && !new Date().before(cert.getNotBefore());
		StringBuilder fields = new StringBuilder();
		String[][] info = {{"subject", cert.getSubjectX500Principal().getName()}, {"issuer", cert.getIssuerX500Principal().getName()},
				{"serialNumber", cert.getSerialNumber().toString(16)}};
		for (String[] field : info) {
			fields.append("<certificateInfo>").append(Xml.element("fieldIdentity", field[0]))
					.append(Xml.element("fieldValue", field[1])).append("</certificateInfo>");
		}
		return ticket("0", "Ticket valido", Xml.element("idTicket", id)
				+ Xml.element("estadoValidacionCertificado", "VALIDADO")
				+ Xml.element("descripcionEstadoValidacionCertificado", "El usuario se ha autenticado con su certificado")
				+ Xml.element("descripcionResultadoEstadoValidacionCertificado",
						valid ? "El certificado es valido" : "El certificado no esta en su periodo de validez")
				+ Xml.element("certificadoB64", ticket[2]) + fields);
	}

	/** The user's certificate step: binds the certificate to the ticket. */
	boolean authenticate(String ticketId, String certificateB64) throws Exception {
		String[] ticket = ticketId == null ? null : tickets.get(ticketId);
		if (ticket == null || certificateB64 == null) {
			return false;
		}
		Signatures.certificate(Base64.getMimeDecoder().decode(certificateB64));
		ticket[2] = certificateB64;
		return true;
	}
}
