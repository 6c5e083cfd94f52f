package es.pelvovio.afirma.ws.client.simplefrontend.generated;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;

/**
 * Verification service (verify, extended verify and upgrade). RPC style names the wrapper element
 * after the method in this namespace, so both must match the server.
 */
@WebService(targetNamespace = "urn:oasis:names:tc:dss:1.0:core:schema", name = "DSSAfirmaVerify")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface DSSAfirmaVerify {
	@WebMethod
    @WebResult(name = "verifyReturn", targetNamespace = "urn:oasis:names:tc:dss:1.0:core:schema", partName = "verifyReturn")
    String verify (@WebParam(partName = "dssXML", name = "dssXML") String dssXML);
}
