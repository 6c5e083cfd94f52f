package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Selecciona por su nombre la clave del servidor con la que se firma
 */
public class KeySelector implements OasisDssCoreSchemaNS {

	private String keyName;

	public KeySelector(String keyName) {
		this.keyName = keyName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:KeySelector><ds:KeyInfo><ds:KeyName>");
		sb.append(keyName);
		sb.append("</ds:KeyName></ds:KeyInfo></dss:KeySelector>");
		return sb.toString();
	}
}
