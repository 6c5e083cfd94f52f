package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Esta clase se utiliza para forzar la inclusion del contenido definido en
 * elemento de objeto
 */
public class IncludeEContent implements OasisDssCoreSchemaNS {

	/**
	 * The element has no attributes or content; its presence in OptionalInputs is the whole
	 * signal.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:IncludeEContent/>");
		return sb.toString();
	}
}
