package es.pelvovio.afirma.client.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Serializaci&oacute;n de XML para las trazas y para la lectura de las respuestas.
 */
public final class XmlFormatter {

	private XmlFormatter() {
	}

	/**
	 * Indents the XML for the log. Text that is not XML, or that fails to transform, is returned
	 * unchanged.
	 */
	public static String format(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			Transformer t = newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter sw = new StringWriter();
			t.transform(new StreamSource(new StringReader(xml)), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			return xml;
		}
	}

	/**
	 * Serializes the node without an XML declaration; an element keeps the namespace
	 * declarations it needs and a text node gives its text. A null node gives "". On a transform
	 * error the message is printed and whatever was written so far, possibly "", is returned.
	 */
	public static String noteToString(Node node) {
		return node == null ? "" : XPathUtils.nodeToString(node);
	}

	private static Transformer newTransformer() throws TransformerException {
		TransformerFactory tf = TransformerFactory.newInstance();
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		return tf.newTransformer();
	}
}
