/*
 * Queries the ObtenerInfoValidacionTicket service for a ticket and session. It copies the result
 * code, description, ticket id, certificate validation state, its two descriptions and the Base64
 * certificate into a GetTicketValInfoExtendedResponse. Parsing and lookups reuse
 * TicketGenerateDelegate.parse and getValue, so an absent element gives a null field. Each
 * certificateInfo element becomes one CertificateInfo.
 */
package es.pelvovio.afirma.authentication.delegates;

import es.pelvovio.afirma.authentication.TicketConfiguration;
import es.pelvovio.afirma.authentication.beans.CertificateInfo;
import es.pelvovio.afirma.authentication.beans.xml.GetTicketValInfoExtendedResponse;
import es.pelvovio.afirma.authentication.beans.xml.elements.TicketRequest;
import es.pelvovio.afirma.authentication.beans.xml.elements.TicketRequestFactory;
import es.pelvovio.afirma.authentication.soap.SoapDelegate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Llamada al servicio ObtenerInfoValidacionTicket.
 */
public class TicketGetInfoDelegate {

	private static final Log log = LogFactory.getLog(TicketGetInfoDelegate.class);

	public GetTicketValInfoExtendedResponse getTicketValInfo(String idTicket, String idSessionWeb,
			SoapDelegate soapDelegate, TicketConfiguration configuration) throws Exception {
		// The ticket id and the web session id both go into the request built from the
		// configuration.
		TicketRequest request = new TicketRequestFactory(configuration).createGetTicketValInfoRequest(idTicket, idSessionWeb);
		log.info("Petición:\n\n" + request + "\n");
		String serverResponse = soapDelegate.invokeSoapCall("ObtenerInfoValidacionTicket", "ObtenerInfoValidacionTicket", request.toString());
		log.info("Respuesta:\n\n" + serverResponse + "\n");

		Element root = TicketGenerateDelegate.parse(serverResponse);
		GetTicketValInfoExtendedResponse response = new GetTicketValInfoExtendedResponse();
		response.setCodigo(TicketGenerateDelegate.getValue(root, "codigo"));
		response.setDescripcion(TicketGenerateDelegate.getValue(root, "descripcion"));
		response.setIdTicket(TicketGenerateDelegate.getValue(root, "idTicket"));
		response.setEstadoValidacionCertificado(TicketGenerateDelegate.getValue(root, "estadoValidacionCertificado"));
		response.setDescripcionEstadoValidacionCertificado(TicketGenerateDelegate.getValue(root, "descripcionEstadoValidacionCertificado"));
		response.setDescripcionResultadoEstadoValidacionCertificado(
				TicketGenerateDelegate.getValue(root, "descripcionResultadoEstadoValidacionCertificado"));
		response.setCertificadoB64(TicketGenerateDelegate.getValue(root, "certificadoB64"));
		// Searches the whole reply, so certificateInfo elements at any depth are collected, in
		// document order.
		NodeList fields = root.getElementsByTagName("certificateInfo");
		// With no certificateInfo elements the list setter is never called.
		if (fields.getLength() > 0) {
			List<CertificateInfo> certificateInfoList = new ArrayList<CertificateInfo>();
			for (int i = 0; i < fields.getLength(); i++) {
				Element field = (Element) fields.item(i);
				// getValue searches everything below each certificateInfo element, so the first
				// fieldIdentity and fieldValue found there are used.
				certificateInfoList.add(new CertificateInfo(TicketGenerateDelegate.getValue(field, "fieldIdentity"),
						TicketGenerateDelegate.getValue(field, "fieldValue")));
			}
			response.setCertificateInfoList(certificateInfoList);
		}
		return response;
	}
}
