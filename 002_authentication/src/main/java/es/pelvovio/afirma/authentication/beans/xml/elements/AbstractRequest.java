package es.pelvovio.afirma.authentication.beans.xml.elements;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase abstracta que define el esqueleto general de todas las peticiones
 */
public abstract class AbstractRequest {


	/**
	 * Field initializers run before this body, so namespaceList already exists here. Every request
	 * therefore starts with the xsi prefix, which the xsi:schemaLocation attribute needs.
	 */
	public AbstractRequest () {
		namespaceList.put("xsi=\"http://www.w3.org/2001/XMLSchema-instance\"",dummy);
	}

	/**
	 * Mapa que contiene todos los namespace.
	 * La clave contiene el valor <namespace>=<urlNamespace>
	 */
	protected Map<String, String> namespaceList = new HashMap<String, String>();


	/**
	 * Mapa que contiene las localizaciones de los esquemas.
	 * La clave contiene la localización
	 */
	protected Map<String, String> schemaLocationList = new HashMap<String, String>();

	/**
	 * Variable de apoyo para añadir valores a los mapas
	 */
	private static final String dummy = "";


	/**
	 * Método para añadir namespaces a la petición
	 * @param nameSpace Definición del namespace
	 */
	public void addNameSpace(String nameSpace) {
		// The key holds the whole declaration and the value is only a placeholder. Adding the same
		// string twice keeps one entry, and HashMap gives no fixed output order.
		this.namespaceList.put(nameSpace, dummy);
	}

	/**
	 * Método para añadir localización del esquema
	 * @param schemaLocation Localización de schema
	 */
	public void addSchemaLocation(String schemaLocation) {
		this.schemaLocationList.put(schemaLocation, dummy);
	}

}
