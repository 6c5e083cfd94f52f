/*
 * Holds the URI of the requested signature type and renders it as the dss:SignatureType element;
 * SignRequestFactory fills it through MappingUtils for plain sign requests.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * URI del tipo de firma solicitado
 */
public class SignatureType implements OasisDssCoreSchemaNS {

	private String signatureType;

	public SignatureType(String signatureType) {
		this.signatureType = signatureType;
	}

	/**
	 * The URI is written between the tags without change.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:SignatureType>");
		sb.append(signatureType);
		sb.append("</dss:SignatureType>");
		return sb.toString();
	}
}
