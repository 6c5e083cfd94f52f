/*
 * Declares a JAX-WS contract for batch certificate verification. It passes a DSS request XML
 * string and returns the service's reply as a string.
 */
package es.pelvovio.afirma.ws.client.simplefrontend.generated;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;

/**
 * Uses the same port type name and namespace as DSSBatch, so both interfaces map to DSSBatch and
 * only their operations differ.
 */
@WebService(targetNamespace = "urn:afirma:dss:1.0:profile:XSS:schema", name = "DSSBatch")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface DSSBatchCertificate {
	
	@WebMethod
    @WebResult(name = "verifyCertificatesReturn", targetNamespace = "urn:afirma:dss:1.0:profile:XSS:schema", partName = "verifyCertificatesReturn")
    String verifyCertificates(@WebParam(partName = "dssXML", name = "dssXML") String dssXML);

}
