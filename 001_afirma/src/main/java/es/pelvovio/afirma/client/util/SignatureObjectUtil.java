package es.pelvovio.afirma.client.util;

import java.util.Base64;

/**
 * Clase estática para extracción de la información de la firma, dependiendo del formato
 *
 */
public class SignatureObjectUtil {
	private SignatureObjectUtil() {
		
	}
	
	/**
	 * Método que busca el contenido de la firma en el Signatureobject, y según si es enveloping o enveloped/detached devuelve el contenido de 
	 * dss:Base64Signature o de dss:Base64xml 
	 * @param serverResponse Output del servicio web de la firma
	 * @return Contenido de la firma
	 * @throws Exception
	 */
	public static String findSignatureObjectValue(String serverResponse) throws Exception{
		// The enveloping check must run first. A SignatureObject holding a ds:Signature returns
		// the Base64 of its serialized first child, encoded with the platform default charset.
		// Otherwise a SignaturePtr selects dss:Base64XML, and anything else selects
		// dss:Base64Signature.
		String signature = null;
		String signatureObjectNode = XMLUtils.getChildFromDocumentNode(serverResponse, "dss:SignatureObject");
		if (SignatureObjectUtil.isXMLEnveloping(signatureObjectNode)) {
			signature = signatureObjectNode;
			signature = Base64.getEncoder().encodeToString(signature.getBytes());
		} else {
			if (SignatureObjectUtil.isXMLEnvelopedORDetached(signatureObjectNode))
				signature = XMLUtils.getInfoFromDocumentNode(serverResponse, "dss:Base64XML");
			else
				signature = XMLUtils.getInfoFromDocumentNode(serverResponse, "dss:Base64Signature");  
		}
		return signature;
	}
	
	/**
	 * Método que indica si una firma enviada en el serverResponse es XMLEnveloping
	 * @param signatureObjectNode Nodo signatureObject del serverResponser
	 * @return true si es XMLEnveloping y false en caso contrario
	 */
	public static boolean isXMLEnveloping(String signatureObjectNode) {
		// Plain substring test, so any element whose name starts with ds:Signature counts.
		return (signatureObjectNode.indexOf("<ds:Signature") != -1) ? true: false;
	}

	/**
	 * Método que indica si una firma es XMLEnveloped o Detached
	 * @param signatureObjectNode Nodo signatureObject del serverResponser
	 * @return true si es XMLEnveloped o Detached y false en caso contrario
	 */
	public static boolean isXMLEnvelopedORDetached(String signatureObjectNode) {
		return (signatureObjectNode.indexOf(":SignaturePtr") != -1) ? true: false;
	}
}
