package es.pelvovio.afirma.client.beans.xml.elements.ds;

import es.pelvovio.afirma.client.beans.xml.namespaces.W3CXmldsigNS;

/**
 * Clase que nos permite incluir la informacion del algoritmo hash con el que 
 * se generara la firma o cofirma.
 */
public class DigestMethod implements W3CXmldsigNS {
	
	private String hashAlgorithmAtr;
	
	public DigestMethod(String hashAlgorithmAtr){
		this.hashAlgorithmAtr = hashAlgorithmAtr;
	}
	
	/**
	 * The algorithm goes into the Algorithm attribute unescaped, so it must not contain a double
	 * quote; null is written as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ds:DigestMethod Algorithm=\"" + hashAlgorithmAtr + "\"/>");
		return sb.toString();
	}

}
