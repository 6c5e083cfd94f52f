/*
 * Holds a signature string and serializes it as a dss:Base64Signature element whose content sits
 * in a CDATA section, so the text is written as given with no XML escaping; a null value appears
 * as the text null.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Esta clase representa el elemento dss:Base64Signature
 */
public class Base64Signature implements OasisDssCoreSchemaNS {

	private String base64Signature;

	public Base64Signature(String base64Signature) {
		this.base64Signature = base64Signature;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:Base64Signature>");
		sb.append("<![CDATA[");
		sb.append(base64Signature);
		sb.append("]]>");
		sb.append("</dss:Base64Signature>");
		return sb.toString();
	}
}
