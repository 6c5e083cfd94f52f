package es.pelvovio.afirma.custody.delegates;

import es.pelvovio.afirma.custody.CustodyConfiguration;
import es.pelvovio.afirma.custody.beans.GetDocumentContentByDocIdRequest;
import es.pelvovio.afirma.custody.beans.GetDocumentContentRequest;
import es.pelvovio.afirma.custody.beans.GetDocumentContentResponse;
import es.pelvovio.afirma.custody.soap.SoapDelegate;
import es.pelvovio.afirma.custody.util.XMLUtils;
import es.pelvovio.afirma.custody.util.XmlFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Delegado de servicios de custodia
 *
 */
public class GetDocumentContentDelegate {

    private static final Log log = LogFactory.getLog(GetDocumentContentDelegate.class);

    /**
     * Consulta de documento
     * 
     * @param transactionId
     * @param soapDelegate
     * @param configuration
     * @return
     * @throws Exception
     */
    public GetDocumentContentResponse getDocumentContent(String transactionId, SoapDelegate soapDelegate, CustodyConfiguration configuration) throws Exception {
        // Construcción del SOAP Body de la peticion GetDocumentContent:
        // request.toString()
        GetDocumentContentRequestFactory requestFactory = new GetDocumentContentRequestFactory(configuration);
        // The factory sets only the application id; the transaction id is added next from the
        // caller's value.
        GetDocumentContentRequest request = requestFactory.createGetDocumentContentRequest();
        request.setTransactionId(transactionId);
        log.info("Petición:\n\n" + XmlFormatter.format(request.toString()) + "\n");
        // Se llama al servicio

        String serverResponse = soapDelegate.invokeSoapCall("GetDocumentContent", "GetDocumentContent", request.toString());
        // The whole response, document content included, is logged at info level, so large
        // documents produce large log entries.
        log.info("Respuesta:\n\n" + XmlFormatter.format(serverResponse) + "\n");

        // Generacion del Bean con los datos de respuesta del servicio.
        GetDocumentContentResponse response = new GetDocumentContentResponse();
        // Each field is taken by element name from the raw response string. Status is not checked
        // here, so an error reply still returns a bean, and callers must inspect status.
        response.setStatus(XMLUtils.getInfoFromDocumentNode(serverResponse, "status"));
        response.setDescription(XMLUtils.getInfoFromDocumentNode(serverResponse, "description"));
        response.setDocument(XMLUtils.getInfoFromDocumentNode(serverResponse, "document"));
        return response;
    }

    /**
     * Consulta de documento por ID de documento
     * 
     * @param docId
     * @param soapDelegate
     * @param configuration
     * @return
     * @throws Exception
     */
    public GetDocumentContentResponse getDocumentContentByDocId(String docId, SoapDelegate soapDelegate, CustodyConfiguration configuration) throws Exception {
        // Construcción del SOAP Body de la peticion
        // GetDocumentContentByDocId: request.toString()
        GetDocumentContentRequestFactory requestFactory = new GetDocumentContentRequestFactory(configuration);
        // Same steps as getDocumentContent; only the request type, the id field and the operation
        // name differ.
        GetDocumentContentByDocIdRequest request = requestFactory.createGetDocumentContentByDocIdRequest();
        request.setDocId(docId);
        log.info("Petición:\n\n" + XmlFormatter.format(request.toString()) + "\n");
        // Se llama al servicio
        String serverResponse = soapDelegate.invokeSoapCall("GetDocumentContentByDocId", "GetDocumentContentByDocId", request.toString());
        log.info("Respuesta:\n\n" + XmlFormatter.format(serverResponse) + "\n");

        // Generacion del Bean con los datos de respuesta del servicio.
        GetDocumentContentResponse response = new GetDocumentContentResponse();
        response.setStatus(XMLUtils.getInfoFromDocumentNode(serverResponse, "status"));
        response.setDescription(XMLUtils.getInfoFromDocumentNode(serverResponse, "description"));
        response.setDocument(XMLUtils.getInfoFromDocumentNode(serverResponse, "document"));

        return response;
    }

}
