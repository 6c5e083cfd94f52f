/*
 * Writes the input documents of a request as a dss:InputDocuments element. Each constructor fills
 * a different subset of the four fields, and toString appends only the ones that are not null.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Esta clase contiene todos los documentos de entrada
 * 
 * @see Document
 * @see Other
 */
public class InputDocuments implements OasisDssCoreSchemaNS {

	private Document document;
	private Document signature;
	private DocumentHash documentHash;
	private Other other;

	public InputDocuments(Document document) {
		this.document = document;
	}

	public InputDocuments(Document document, Document signature, DocumentHash documentHash) {
		this.document = document;
		this.documentHash = documentHash;
		this.signature = signature;
	}

	public InputDocuments(Other other) {
		this.other = other;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:InputDocuments>");
		// The order is document, hash, then signature, which differs from the constructor's
		// argument order. other is written only when signature is null.
		if (document != null) {
			sb.append(document);
		}
		if (documentHash != null) {
			sb.append(documentHash);
		}
		if (signature != null) {
			sb.append(signature);
		} else if (other != null) {
			sb.append(other);
		}
		sb.append("</dss:InputDocuments>");
		return sb.toString();
	}

	public Document getDocument() {
		return document;
	}

	public Other getOther() {
		return other;
	}
}
