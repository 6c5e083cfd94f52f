/*
 * Holds one detail property and renders it as the afxp:DetailProperty element, which names a
 * property to include in the report.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Detalle de la propiedad que se incluye en el informe
 */
public class DetailProperty implements AfirmaXSSProfileSchemaNS {

	private String detailProperty;

	public DetailProperty(String detailProperty) {
		this.detailProperty = detailProperty;
	}

	/**
	 * The stored text goes between the tags unchanged; a null value becomes the text null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<afxp:DetailProperty>");
		sb.append(detailProperty);
		sb.append("</afxp:DetailProperty>");
		return sb.toString();
	}
}
