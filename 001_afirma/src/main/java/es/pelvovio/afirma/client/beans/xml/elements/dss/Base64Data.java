package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Representa la estructura binaria del documento. Si el documento es XML se
 * emite como dss:Base64XML, en otro caso como dss:Base64Data
 */
public class Base64Data implements OasisDssCoreSchemaNS {

	private String document;
	/**
	 * Defaults to false, so the element is dss:Base64Data unless setXML(true) is called.
	 */
	private boolean isXML = false;

	public Base64Data() {
	}

	public Base64Data(String document) {
		this.document = document;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The opening and closing tags are chosen by the same flag, so they always match.
		if (isXML) {
			sb.append("<dss:Base64XML>");
		} else {
			sb.append("<dss:Base64Data>");
		}
		// The document must not contain "]]>". A null document, as left by the no-argument
		// constructor, is written as "null".
		sb.append("<![CDATA[");
		sb.append(document);
		sb.append("]]>");
		if (isXML) {
			sb.append("</dss:Base64XML>");
		} else {
			sb.append("</dss:Base64Data>");
		}
		return sb.toString();
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public void setXML(boolean isXML) {
		this.isXML = isXML;
	}
}
