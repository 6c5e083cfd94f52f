/*
 * Builds the second-phase request of a two-phase user signature from the configured factory, fills
 * in the Base64 certificate, the signature and the mapped signature type, and sends it over the
 * given SOAP delegate. It returns the transaction id from the server's reply.
 */
package es.pelvovio.afirma.client.delegates;

import es.pelvovio.afirma.client.AfirmaClient;
import es.pelvovio.afirma.client.AfirmaConfiguration;
import es.pelvovio.afirma.client.beans.FirmaUsuario2FasesF2Request;
import es.pelvovio.afirma.client.factories.FirmaUsuario2FasesF2RequestFactory;
import es.pelvovio.afirma.client.soap.SoapDelegate;
import es.pelvovio.afirma.client.util.MappingUtils;
import es.pelvovio.afirma.client.util.XMLUtils;
import es.pelvovio.afirma.client.util.XmlFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FirmaUsuario2FasesF2Delegate {

	private static final Log log = LogFactory.getLog(FirmaUsuario2FasesF2Delegate.class);
	
	public String firmaUsuario2FasesF2(String signature, String certificate, 
			AfirmaClient.SignatureType signatureType, 
			SoapDelegate soapDelegate, AfirmaConfiguration configuration) throws Exception{
		FirmaUsuario2FasesF2RequestFactory requestFactory = new FirmaUsuario2FasesF2RequestFactory(configuration);
		FirmaUsuario2FasesF2Request request = requestFactory.createFirmaUsuario2FasesF2Request();
		request.setCertificateB64(certificate);
		request.setSignB64(signature);
		
		// The client enum is converted to the native type string that the request carries.
		request.setSignatureType(MappingUtils.getNativeSignatureTypeString(signatureType));
		
		// Every ${afirma.host} placeholder in the serialized request is replaced with the
		// configured host before sending.
		String strRequest = request.toString().replaceAll("\\$\\{afirma.host\\}", configuration.getHost());
		
		log.info("Petición:\n\n" + XmlFormatter.format(strRequest) + "\n");
		
		// Invocation to the web service with selected URL
		String serverResponse = soapDelegate.invokeSoapCall("FirmaUsuario2FasesF2", "FirmaUsuario2FasesF2", strRequest);
		
		log.info("Respuesta:\n\n" + XmlFormatter.format(serverResponse) + "\n");

		// Only the idTransaccion node's text is read from the response.
		return XMLUtils.getInfoFromDocumentNode(serverResponse, "idTransaccion");
	}
}
