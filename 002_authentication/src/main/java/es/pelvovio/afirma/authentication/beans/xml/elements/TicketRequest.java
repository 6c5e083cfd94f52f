package es.pelvovio.afirma.authentication.beans.xml.elements;

import java.util.Iterator;
import java.util.Map;

/**
 * Clase que define una petición al Servicio Web de autenticación
 */
public class TicketRequest extends AbstractRequest {

	/**
	  * Nodo de petición
	 */
	private Peticion peticion;

	/**
	 * Nodo de version msg
	 */
	private VersionMsg versionMsg;

	/**
	 * Nodo de parámetros
	 */
	private Parametros parametros;

	/**
	 * Constructor principal
	 * @param peticion
	 * @param versionMsg
	 * @param parametros
	 */
	public TicketRequest(Peticion peticion, VersionMsg versionMsg,
			Parametros parametros) {
		super();
		this.peticion = peticion;
		this.versionMsg = versionMsg;
		this.parametros = parametros;
	}



	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// The default namespace is fixed. Each namespaceList key is written after xmlns: and must
		// already have the form prefix="url".
		sb.append("<mensajeEntrada xmlns=\"https://afirma5/ws/webAuthentication\" ");
		
		Iterator<Map.Entry<String, String>> it = namespaceList.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> ns = it.next();
			sb.append("xmlns:");
			sb.append(ns.getKey());
			sb.append(" ");
		}
		it = schemaLocationList.entrySet().iterator();
		// This attribute is always written, even with no locations, which gives
		// xsi:schemaLocation="". Locations are space-separated with no trailing space.
		sb.append("xsi:schemaLocation=\"");
		while (it.hasNext()) {
			Map.Entry<String, String> sl = it.next();
			sb.append(sl.getKey());
			if (it.hasNext()) {
				sb.append(" ");
			}
		}
		sb.append("\">");
		// Child order is fixed as peticion, versionMsg, parametros. A null child renders as the
		// text null.
		sb.append(peticion);
		sb.append(versionMsg);
		sb.append(parametros);
		
		sb.append("</mensajeEntrada>");
		return sb.toString();
	}
}
