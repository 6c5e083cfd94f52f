/*
 * Holds the application name and renders it as the dss:Name element, which ClaimedIdentity nests
 * inside its own tags.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Nombre de la aplicaci&oacute;n que realiza la petici&oacute;n
 */
public class Name implements OasisDssCoreSchemaNS {

	private String name;

	public Name(String name) {
		this.name = name;
	}

	/**
	 * The name is placed between the tags as given.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:Name>");
		sb.append(name);
		sb.append("</dss:Name>");
		return sb.toString();
	}
}
