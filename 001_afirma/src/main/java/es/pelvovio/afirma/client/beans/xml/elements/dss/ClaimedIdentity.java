/*
 * Renders the requesting application's identity as a dss:ClaimedIdentity element that wraps a
 * nested dss:Name element.
 */
package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Identidad de la aplicaci&oacute;n que realiza la petici&oacute;n
 */
public class ClaimedIdentity implements OasisDssCoreSchemaNS {

	private Name name;

	public ClaimedIdentity(Name name) {
		this.name = name;
	}

	/**
	 * Appending the Name object inserts its own toString output, so the result nests the full
	 * dss:Name element.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:ClaimedIdentity>");
		sb.append(name);
		sb.append("</dss:ClaimedIdentity>");
		return sb.toString();
	}
}
