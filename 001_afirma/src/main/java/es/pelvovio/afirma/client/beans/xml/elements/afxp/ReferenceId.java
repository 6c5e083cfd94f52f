/*
 * Holds a request reference identifier and renders it as the afxp:ReferenceId element.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Identificador de referencia de la petici&oacute;n
 */
public class ReferenceId implements AfirmaXSSProfileSchemaNS {

	private String referenceId;

	public ReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * The opening tag, the value and the closing tag are joined in that order; a null identifier
	 * shows as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<afxp:ReferenceId>");
		sb.append(referenceId);
		sb.append("</afxp:ReferenceId>");
		return sb.toString();
	}
}
