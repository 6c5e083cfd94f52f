/*
 * Stand-in for the platform's web services (not the platform): XML helpers of the stand-in.
 */
package es.pelvovio.afirma.standin;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {

	static final String DSS = "urn:oasis:names:tc:dss:1.0:core:schema";
	static final String DS = "http://www.w3.org/2000/09/xmldsig#";
	static final String AFXP = "urn:afirma:dss:1.0:profile:XSS:schema";
	static final String ADES = "urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#";
	static final String ASYNC = "urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0";
	static final String XSS = "urn:oasis:names:tc:dss:1.0:profiles:XSS";

	/** The prefixes every DSS answer declares on its root, as the client reads them. */
	static final String DECLARATIONS = " xmlns:dss=\"" + DSS + "\" xmlns:ds=\"" + DS
			+ "\" xmlns:vr=\"urn:oasis:names:tc:dss:1.0:profiles:verificationreport:schema#\" xmlns:afxp=\"" + AFXP
			+ "\" xmlns:ades=\"" + ADES + "\" xmlns:async=\"" + ASYNC
			+ "\" xmlns:sigpol=\"urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#\""
			+ " xmlns:arch=\"urn:oasis:names:tc:dss:1.0:profiles:archive\"";

	private Xml() {
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	static Document parse(String xml) throws Exception {
		return parse(xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The first element of that namespace and local name below the node, or null. */
	static Element first(Node node, String ns, String localName) {
		org.w3c.dom.NodeList list = node instanceof Document ? ((Document) node).getElementsByTagNameNS(ns, localName)
				: ((Element) node).getElementsByTagNameNS(ns, localName);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** The trimmed text of the first such element, or null. */
	static String text(Node node, String ns, String localName) {
		Element e = first(node, ns, localName);
		return e == null ? null : e.getTextContent().trim();
	}

	static Element firstElementChild(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	static String serialize(Node node) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		t.transform(new DOMSource(node), new StreamResult(sw));
		return sw.toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The element with its escaped text, or nothing for a null value: answers hold no empty elements. */
	static String element(String name, String value) {
		return value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">";
	}
}
