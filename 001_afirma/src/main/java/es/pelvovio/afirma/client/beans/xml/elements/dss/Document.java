package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Elemento dss:Document. Este elemento es un envoltorio para el contenido de
 * documento que esta siendo firmado. Se compone de un unico elemento Base64Data
 * 
 * @see Base64Data
 */
public class Document implements OasisDssCoreSchemaNS {

	private Base64Data document;
	private String id;

	public Document(Base64Data document) {
		this.document = document;
	}

	public Document(Base64Data document, String id) {
		this.document = document;
		this.id = id;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The ID attribute is added only when id is non-null, so id "doc1" gives <dss:Document
		// ID="doc1">. The id is not escaped and must not contain a double quote.
		sb.append("<dss:Document" + (id != null ? (" ID=\"" + id + "\"") : "") + ">");
		sb.append(document);
		sb.append("</dss:Document>");
		return sb.toString();
	}

	public Base64Data getDocument() {
		return document;
	}

	public void setDocument(Base64Data document) {
		this.document = document;
	}
}
