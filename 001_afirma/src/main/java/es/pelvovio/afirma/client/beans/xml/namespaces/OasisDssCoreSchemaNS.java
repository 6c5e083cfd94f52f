package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta interfaz almacena el namespace del core de Oasis-DSS.
 * </p>
 */
public interface OasisDssCoreSchemaNS
{

	/**
	 * Namespace para DSS.
	 */
	public static final String namespace = "urn:oasis:names:tc:dss:1.0:core:schema";

	/**
	 * Prefijo del core de DSS.
	 */
	public static final String prefix = "dss";

	/**
	 * Ruta para la Location del Schema de Oasis-DSS.
	 */
	public static final String schemaLocation = "http://docs.oasis-open.org/dss/v1.0/oasis-dss-core-schema-v1.0-os.xsd";

}
