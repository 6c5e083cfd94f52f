package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta clase sirve para almacenar el namespace y el prefix para las firmas XML.
 * </p>
 */
public interface W3CXmldsigNS
{

	/**
	 * Namespace para firmas XML estandar.
	 */
	public static final String namespace="http://www.w3.org/2000/09/xmldsig#";
	
	/**
	 * Prefijo correspondiente al namespace de XMLdsig.
	 */
	public static final String prefix="ds";
	
	/**
	 * Ruta para la Location del Schema de W3CXmldsig.
	 */
	public static final String schemaLocation="http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd";
	
}
