/*
 * Declares a JAX-WS contract for the DSS asynchronous processing profile. One RPC-style call sends
 * a DSS XML request string and returns the service's reply as a string.
 */
package es.pelvovio.afirma.ws.client.simplefrontend.generated;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;

@WebService(targetNamespace = "urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0", name = "AsynchronousProcessing")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface DssAfirmaAsyncRequestStatus {
	
	/**
	 * The request part dssXML and the reply part getProcessResponseReturn both belong to the
	 * asynchronous processing profile namespace.
	 */
	@WebMethod
    @WebResult(name = "getProcessResponseReturn", targetNamespace = "urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0", partName = "getProcessResponseReturn")
    String getProcessResponse(@WebParam(partName = "dssXML", name = "dssXML") String dssXML);

}
