package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta interfaz almacena el namespace de SignaturePolicy (OASIS DSS).
 * </p>
 *
 */
public interface OasisDssSignaturePolicySchemaNS
{

	/**
	 * Namespace para DSS.
	 */
	public static final String namespace = "urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#";
	
	/**
	 * Prefijo del namespace.
	 */
	public static final String prefix = "sigpol";
	
	/**
	 * Ruta para la Location del Schema de Oasis-DSS.
	 */
	public static final String schemaLocation="";
			
}
