/*
 * Turns XML into text for logging. format re-indents an XML string, and noteToString serializes a
 * DOM node. Both use a Transformer from newTransformer, which doesn't load external DTDs or
 * stylesheets.
 */
package es.pelvovio.afirma.custody.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Serializaci&oacute;n de XML para las trazas.
 */
public final class XmlFormatter {

    private XmlFormatter() {
    }

    /**
     * Indents the XML for the log. Text that is not XML, or null, is returned unchanged.
     */
    public static String format(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            Transformer t = newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // This key is read by the JDK's Xalan-based transformer and sets two spaces per
            // nesting level.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter sw = new StringWriter();
            t.transform(new StreamSource(new StringReader(xml)), new StreamResult(sw));
            return sw.toString();
        } catch (Exception e) {
            // Any failure, a parse error included, falls back to the input, so logging does not
            // fail on malformed text.
            return xml;
        }
    }

    /**
     * Serializes the node without an XML declaration. A null node gives "".
     */
    public static String noteToString(Node node) {
        StringWriter sw = new StringWriter();
        if (node == null) {
            return "";
        }
        try {
            Transformer t = newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException te) {
            // On a transform error, whatever was written before it is returned, which may be "".
            return sw.toString();
        }
        return sw.toString();
    }

    private static Transformer newTransformer() throws TransformerException {
        TransformerFactory tf = TransformerFactory.newInstance();
        // The empty string allows no access protocol, so DTDs and stylesheets referenced by the
        // input are not loaded.
        tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        return tf.newTransformer();
    }

}
