package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta clase guarda el namespace para procesamiento asincrono DSS.
 * </p>
 */
public interface OasisDssProfilesAsynchronousprocessing
{

	/**
	 * Namespace para DSS.
	 */
	public static final String namespace="urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0";
	
	/**
	 * Prefijo para procesamiento asincrono DSS.
	 */
	public static final String prefix="async";
	
	/**
	 * Ruta para la Location del Schema de Oasis-DSS.
	 */	
	public static final String schemaLocation="http://docs.oasis-open.org/dss/v1.0/oasis-dss-1.0-profiles-asynchronous-processing-schema-cd-r2.xsd";
}
