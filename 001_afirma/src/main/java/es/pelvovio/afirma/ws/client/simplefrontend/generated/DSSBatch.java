/*
 * Declares a JAX-WS contract for batch signature verification. One DSS request XML string goes out
 * as an RPC-style SOAP part and one string comes back.
 */
package es.pelvovio.afirma.ws.client.simplefrontend.generated;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;

@WebService(targetNamespace = "urn:afirma:dss:1.0:profile:XSS:schema", name = "DSSBatch")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface DSSBatch {
	
	/**
	 * The reply is read from part verifySignaturesReturn, in the same profile namespace as the
	 * request.
	 */
	@WebMethod
    @WebResult(name = "verifySignaturesReturn", targetNamespace = "urn:afirma:dss:1.0:profile:XSS:schema", partName = "verifySignaturesReturn")
    String verifySignatures(@WebParam(partName = "dssXML", name = "dssXML") String dssXML);

}
