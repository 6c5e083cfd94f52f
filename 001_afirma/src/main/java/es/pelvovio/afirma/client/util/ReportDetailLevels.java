package es.pelvovio.afirma.client.util;

/**
 * Constants for the OASIS DSS report detail URIs. Each one sets how much detail a verification
 * response includes.
 */
public class ReportDetailLevels {
	
	/**
	 * Las firmas no llevan bloque SignatureInfo.
	 */
	public static final String reportDetailNoDetails        = "urn:oasis:names:tc:dss:1.0:reportdetail:noDetails";
	/**
	 * Las firmas no llevan cadenas de certificación asociadas.
	 */
	public static final String reportDetailNoPathDetails    = "urn:oasis:names:tc:dss:1.0:reportdetail:noPathDetails";
	/**
	 * Se devuelven todos los valores disponibles.
	 */
	public static final String reportDetailAllDetails       = "urn:oasis:names:tc:dss:1.0:reportdetail:allDetails";

}
