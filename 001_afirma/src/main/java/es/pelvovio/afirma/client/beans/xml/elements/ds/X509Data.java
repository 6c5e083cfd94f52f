/*
 * Wraps one X509Certificate in a ds:X509Data element. toString writes the certificate's own
 * serialized text between the tags, and the setter lets the wrapped certificate be replaced after
 * construction.
 */
package es.pelvovio.afirma.client.beans.xml.elements.ds;

import es.pelvovio.afirma.client.beans.xml.namespaces.W3CXmldsigNS;

/**
 * Clase que contiene los datos mas relevantes del certificado X.509
 */
public class X509Data implements W3CXmldsigNS{
	
	private X509Certificate x509Certificate;
	
	public X509Data(X509Certificate x509Certificate){
		this.x509Certificate = x509Certificate;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ds:X509Data>");
		// A null certificate is appended as the text null.
		sb.append(x509Certificate);
		sb.append("</ds:X509Data>");
		return sb.toString();
	}

	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}

	public void setX509Certificate(X509Certificate x509Certificate) {
		this.x509Certificate = x509Certificate;
	}

}
