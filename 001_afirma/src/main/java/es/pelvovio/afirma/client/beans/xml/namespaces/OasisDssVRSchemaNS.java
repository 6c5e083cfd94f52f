package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta interfaz guarda el namespace para VerificationReport.
 * </p>
 */
public interface OasisDssVRSchemaNS
{

	/**
	 * Namespace para DSS.
	 */
	public static final String namespace = "urn:oasis:names:tc:dss:1.0:profiles:verificationreport:schema#";
	
	/**
	 * Prefijo del namespace.
	 */
	public static final String prefix = "vr";
	
	/**
	 * Ruta para la location del schema de VerificationReport.
	 */
	public static final String schemaLocation="";
			
}
