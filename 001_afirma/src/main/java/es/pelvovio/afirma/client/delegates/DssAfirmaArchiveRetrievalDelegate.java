/*
 * Fetches an archived item from the server by id. A factory built from the configuration creates
 * the archive retrieval request, which is escaped, logged and sent through the given SOAP
 * delegate. The XML reply is logged and read into a response holding the major result, the result
 * message and the signature object value. Apart from the shared logger, no state is kept between
 * calls.
 */
package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.ArchiveRetrievalResponse;
import es.pelvovio.afirma.client.beans.xml.elements.arch.ArchiveRetrievalRequest;
import es.pelvovio.afirma.client.factories.ArchiveRetrievalRequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.SignatureObjectUtil;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DssAfirmaArchiveRetrievalDelegate {

	private static final Log log = LogFactory.getLog(DssAfirmaArchiveRetrievalDelegate.class);

	/**
	 * Any failure in building, sending or reading propagates as an Exception, so callers never get
	 * a partly filled response.
	 */
	public ArchiveRetrievalResponse dssAfirmaArchiveRetrieval(String id, SoapDelegate soapDelegate,
		 AfirmaConfiguration configuration) throws Exception {
	
		// Creación de la petición
		ArchiveRetrievalRequestFactory factory = new ArchiveRetrievalRequestFactory(configuration);
		ArchiveRetrievalRequest request = factory.createArchiveRetrievalRequest(id);

		// Escapado y registro de la petición
		String requestString = XMLUtils.escapeXMLCharacters(request.toString());
		// The formatted copy goes only to the log, and the unformatted escaped string is what the
		// server receives.
		log.info("Petición:\n\n" + XmlFormatter.format(requestString) + "\n");
		
		// Invocación al servidor
		String serverResponse = soapDelegate.invokeSoapCall("DSSAfirmaArchiveRetrieval", "archiveRetrieval",
				requestString);
		 
		// Registro de la respuesta
		log.info("Respuesta:\n\n" + XmlFormatter.format(serverResponse) + "\n");
		
		ArchiveRetrievalResponse response = new ArchiveRetrievalResponse();

		// Procesamiento de la salida (parsear el DSS del oasis)
		response.setResult(XMLUtils.getInfoFromDocumentNode(serverResponse,
				"dss:ResultMajor"));
		response.setResultMessage(XMLUtils.getInfoFromDocumentNode(
				serverResponse, "dss:ResultMessage"));

		response.setSignature(SignatureObjectUtil.findSignatureObjectValue(serverResponse));

		return response;
	}

}
