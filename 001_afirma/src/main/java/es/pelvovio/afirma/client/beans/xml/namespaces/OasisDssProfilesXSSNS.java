package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta clase sirve para almacenar el namespace y el prefix para las firmas XML XSS.
 * </p>
 */
public interface OasisDssProfilesXSSNS
{

	/**
	 * Namespace para XSS.
	 */
	public static final String namespace="urn:oasis:names:tc:dss:1.0:profiles:XSS";
	
	/**
	 * Prefijo correspondiente al namespace de XSS.
	 */
	public static final String prefix="xss";
	
	/**
	 * Ruta para la Location del Schema de Oasis-DSS.
	 */
	public static final String schemaLocation="https://${afirma.host}/afirmaws/xsd/dss/oasis-dss-1.0-profiles-XSS-schema-wd02.xsd";
			
}
