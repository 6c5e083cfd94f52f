/*
 * Holds the identifier of a pending asynchronous response and renders it as the async:ResponseID
 * element; AsyncRequestFactory places it in the optional inputs of a PendingRequest.
 */
package es.pelvovio.afirma.client.beans.xml.elements.async;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssProfilesAsynchronousprocessing;

/**
 * Identificador de la respuesta as&iacute;ncrona pendiente
 */
public class ResponseID implements OasisDssProfilesAsynchronousprocessing {

	private String responseID;

	public ResponseID(String responseID) {
		this.responseID = responseID;
	}

	/**
	 * The identifier is written verbatim between the tags.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<async:ResponseID>");
		sb.append(responseID);
		sb.append("</async:ResponseID>");
		return sb.toString();
	}
}
