package es.pelvovio.afirma.client.beans.xml.namespaces;

/**
 * <p>
 * Esta interfaz almacena el namespace para Afirma XSS.
 * </p>
 *
 */
public interface AfirmaXSSProfileSchemaNS
{

	/**
	 * Namespace para Afirma XSS.
	 */
	public static final String namespace = "urn:afirma:dss:1.0:profile:XSS:schema";
	
	/**
	 * Prefijo para Afirma XSS.
	 */
	public static final String prefix = "afxp";
	
	/**
	 * Ruta para la Location del Schema de Afirma XSS.
	 */
	public static final String schemaLocation="https://${afirma.host}/afirmaws/xsd/dss/afirma-dss-1.0-profiles-XSS-schema.xsd";
	
	
}
