package es.pelvovio.afirma.custody.delegates;

import es.pelvovio.afirma.custody.CustodyConfiguration;
import es.pelvovio.afirma.custody.beans.GetESignatureRequest;
import es.pelvovio.afirma.custody.beans.GetESignatureResponse;
import es.pelvovio.afirma.custody.soap.SoapDelegate;
import es.pelvovio.afirma.custody.util.XMLUtils;
import es.pelvovio.afirma.custody.util.XmlFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Delegado de servicios de custodia
 *
 */
public class GetESignatureDelegate {

	private static final Log log = LogFactory.getLog(GetESignatureDelegate.class);


	/**
	 * Consulta de firma
	 * 
	 * @param transactionId
	 * @param soapDelegate
	 * @param configuration
	 * @return
	 * @throws Exception
	 */
	public GetESignatureResponse getESignature(String transactionId, SoapDelegate soapDelegate, CustodyConfiguration configuration) throws Exception {
        // Construcción del SOAP Body de la peticion GetESignature:
        // request.toString()
        GetESignatureRequestFactory requestFactory = new GetESignatureRequestFactory(configuration);
        GetESignatureRequest request = requestFactory.createGetESignatureRequest();
        // The factory sets only the application id; the transaction id is supplied here.
        request.setTransactionId(transactionId);
        log.info("Petición:\n\n" + XmlFormatter.format(request.toString()) + "\n");
        // Se llama al servicio

        String serverResponse = soapDelegate.invokeSoapCall("GetESignature", "GetESignature", request.toString());
        log.info("Respuesta:\n\n" + XmlFormatter.format(serverResponse) + "\n");

        // Generacion del Bean con los datos de respuesta del servicio.
        GetESignatureResponse response = new GetESignatureResponse();
        // As in the document delegate, status is not checked, so callers must inspect it to detect
        // an error reply.
        response.setStatus(XMLUtils.getInfoFromDocumentNode(serverResponse, "status"));
        response.setDescription(XMLUtils.getInfoFromDocumentNode(serverResponse, "description"));
        // These element names must match the response tags exactly, including the lowercase e.
        response.seteSignature(XMLUtils.getInfoFromDocumentNode(serverResponse, "eSignature"));
        response.seteSignatureFormat(XMLUtils.getInfoFromDocumentNode(serverResponse, "eSignatureFormat"));
        
        return response;
    }

}
