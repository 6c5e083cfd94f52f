package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta interfaz almacena el namespace para ades schema.
 * </p>
 *
 */
public interface OasisDssAdesSchemaNS
{

	/**
	 * Namespace para DSS.
	 */
	public static final String namespace = "urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#";
	
	/**
	 * Prefijo de ades schema.
	 */
	public static final String prefix = "ades";
	
	/**
	 * Ruta para la Location del Schema de Oasis-DSS.
	 */
	public static final String schemaLocation="http://docs.oasis-open.org/dss/v1.0/oasis-dss-1.0-profiles-AdES-schema-cd-r2.xsd";
			
}
