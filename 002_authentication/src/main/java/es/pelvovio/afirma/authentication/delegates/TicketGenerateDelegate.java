/*
 * Builds a GenerarTicket request for a web session id, sends it through SoapDelegate and copies
 * codigo, descripcion and idTicket from the reply into a GenerateTicketResponse. Both request and
 * reply are logged at info level. parse and getValue are package helpers that
 * TicketGetInfoDelegate reuses.
 */
package es.pelvovio.afirma.authentication.delegates;

import es.pelvovio.afirma.authentication.TicketConfiguration;
import es.pelvovio.afirma.authentication.beans.xml.GenerateTicketResponse;
import es.pelvovio.afirma.authentication.beans.xml.elements.TicketRequest;
import es.pelvovio.afirma.authentication.beans.xml.elements.TicketRequestFactory;
import es.pelvovio.afirma.authentication.soap.SoapDelegate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Llamada al servicio GenerarTicket.
 */
public class TicketGenerateDelegate {

	private static final Log log = LogFactory.getLog(TicketGenerateDelegate.class);

	public GenerateTicketResponse generateTicket(String idSessionWeb, SoapDelegate soapDelegate,
			TicketConfiguration configuration) throws Exception {
		TicketRequest request = new TicketRequestFactory(configuration).createGenerateTicketRequest(idSessionWeb);
		log.info("Petición:\n\n" + request + "\n");
		// Service and operation are both GenerarTicket, and the reply comes back as XML text.
		String serverResponse = soapDelegate.invokeSoapCall("GenerarTicket", "GenerarTicket", request.toString());
		log.info("Respuesta:\n\n" + serverResponse + "\n");

		Element root = parse(serverResponse);
		GenerateTicketResponse response = new GenerateTicketResponse();
		// A missing element leaves its field null instead of failing.
		response.setCodigo(getValue(root, "codigo"));
		response.setDescripcion(getValue(root, "descripcion"));
		response.setIdTicket(getValue(root, "idTicket"));
		return response;
	}

	/**
	 * Parses UTF-8 XML text into a DOM and returns the root element. The empty access settings
	 * keep the parser from fetching external DTDs and schemas. The factory is not namespace-aware,
	 * so tag names match as written, prefix included.
	 */
	static Element parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return doc.getDocumentElement();
	}

	/**
	 * The text of the first element of that name under the node, or null when there is none.
	 */
	static String getValue(Element parent, String tag) {
		// The search covers all descendants, not only direct children, in document order.
		Node node = parent.getElementsByTagName(tag).item(0);
		return node == null ? null : node.getTextContent();
	}
}
