package es.pelvovio.afirma.client.beans.xml.elements.dss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssCoreSchemaNS;

/**
 * Representa el elemento vacio dss:ReturnProcessingDetails, que solicita al
 * servicio los detalles del procesamiento.
 */
public class ReturnProcessingDetails implements OasisDssCoreSchemaNS {

	/**
	 * Empty element with no attributes. It is sent only when OptionalInputs holds a non-null
	 * instance.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<dss:ReturnProcessingDetails/>");
		return sb.toString();
	}
}
