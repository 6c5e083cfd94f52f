/*
 * Holds the URI of an XML signature mode and renders it as the afxp:XMLSignatureMode element;
 * SignRequestFactory creates one only when a mode is passed.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * URI del modo de firma XML (enveloping, enveloped, detached)
 */
public class XMLSignatureMode implements AfirmaXSSProfileSchemaNS {

	private String xmlSignatureMode;

	public XMLSignatureMode(String xmlSignatureMode) {
		this.xmlSignatureMode = xmlSignatureMode;
	}

	/**
	 * The URI text is placed between the tags as given.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<afxp:XMLSignatureMode>");
		sb.append(xmlSignatureMode);
		sb.append("</afxp:XMLSignatureMode>");
		return sb.toString();
	}
}
