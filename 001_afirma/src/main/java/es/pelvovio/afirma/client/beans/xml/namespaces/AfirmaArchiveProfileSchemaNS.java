package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta interfaz almacena el namespace para DSS Archive.
 * </p>
 *
 */
public interface AfirmaArchiveProfileSchemaNS
{

	/**
	 * Namespace para DSS Archive.
	 */
	public static final String namespace = "urn:afirma:dss:1.0:profile:archive:schema";
	
	/**
	 * Prefijo para DSS Archive.
	 */
	public static final String prefix = "afap";
	
	/**
	 * Ruta para la Location del Schema de DSS Archive.
	 */
	public static final String schemaLocation="https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-archive-schema.xsd";
			
}
