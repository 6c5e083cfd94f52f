package es.pelvovio.afirma.client.util.signatureFormat;

import es.pelvovio.afirma.client.AfirmaClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Detector del Modo de firma XML: Detached, Enveloped y Enveloping */
public class XMLSignatureModeDetector {

	/** Obtenemos un logger. */
	private static final Log log = LogFactory.getLog(XMLSignatureModeDetector.class);

	/** Constructor privado. */
	private XMLSignatureModeDetector() {
		// No tiene construtor
	}

	/**
	 * Determina el formato de la firma XML.
	 * @param xmlSignature Firma XML real.
	 * @return Array de objetos con el formato de firma y algoritmo de huella digital (hash) si no lo determin&oacute;.
	 * @throws ParserConfigurationException No se ha podido configurar el parseador XML.
	 * @throws SAXException No se ha conseguido analizar correctamente el XML.
	 * @throws IOException Ha habido problemas genericos durante el analisis XML.
	 */
	public static Object[] getXMLSignatureFormat(byte[] xmlSignature) throws ParserConfigurationException,
			SAXException,
			IOException {

		// Slot 0 holds the mode and slot 2 the algorithm. Slot 1 holds INTERNALLY/EXTERNALLY, but
		// only for DETACHED; otherwise it stays null.
		final Object[] result = new Object[3];

		final DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// An empty string forbids fetching external DTDs or schemas by any protocol, so a document
		// that references one fails to parse.
		domFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		domFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		domFactory.setNamespaceAware(true);
		final DocumentBuilder db = domFactory.newDocumentBuilder();

		final Document doc = db.parse(new ByteArrayInputStream(xmlSignature));
		Node rootNode = doc.getDocumentElement();
		final String rootNodeName = rootNode.getNodeName();

		// Root names are compared as qualified names. Only the literal "ds:Signature" is treated
		// as enveloping; every other root besides AFIRMA, including a Signature with another
		// prefix, is treated as enveloped.
		if ("AFIRMA".equals(rootNodeName)) {
			log.debug("La firma es DETACHED");
			result[0] = AfirmaClient.XmlSignatureMode.DETACHED;
			result[1] = "INTERNALLY";
			// Default used when CONTENT carries no hashAlgorithm attribute.
			result[2] = "sha1";
			final NodeList nodeList = rootNode.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				// buscamos el nodo CONTENT
				if ("CONTENT".equals(nodeList.item(i).getNodeName())) {
					// se comprueba si tiene el atributo hashAlgorithm y/o MimeType a hash
					NamedNodeMap map = nodeList.item(i).getAttributes();
					for (int j = 0; j < map.getLength(); j++) {
						if ("hashAlgorithm".equals(map.item(j).getNodeName())) {
							result[1] = "EXTERNALLY";
							log.debug("Se localiza el atributo 'hashAlgorithm' en la etiqueta CONTENT, con el valor '" //$NON-NLS-1$
									+ (map.item(j).getNodeValue()) + "'");  //$NON-NLS-1$
							result[2] = map.item(j).getNodeValue();
						} else if ("MimeType".equals(map.item(j).getNodeName()) && map.item(j).getNodeValue().indexOf("hash") != -1) { //$NON-NLS-1$
							result[1] = "EXTERNALLY";
							log.debug("Se localiza el atributo 'MimeType' en la etiqueta CONTENT, con el valor '" //$NON-NLS-1$
									+ (map.item(j).getNodeValue()) + "'"); //$NON-NLS-1$
						}
					}
				}
			}

		} else if ("ds:Signature".equals(rootNodeName)) { //$NON-NLS-1$
			log.debug("La firma es ENVELOPING");
			result[0] = AfirmaClient.XmlSignatureMode.ENVELOPING;
			Element rootElement = doc.getDocumentElement();
			final NodeList nl = rootElement.getElementsByTagName("ds:SignatureMethod"); //$NON-NLS-1$
			// Slot 2 is set only when exactly one ds:SignatureMethod exists; otherwise it stays
			// null.
			if (nl != null && nl.getLength() == 1) {
				result[2] = nl.item(0).getAttributes().getNamedItem("Algorithm").getNodeValue(); //$NON-NLS-1$
				log.debug("Algoritmo del resumen: " + result[2]); //$NON-NLS-1$
			}

		} else {
			log.debug("La firma es ENVELOPED");
			result[0] = AfirmaClient.XmlSignatureMode.ENVELOPED;
			Element rootElement = doc.getDocumentElement();
			final NodeList nl = rootElement.getElementsByTagName("ds:SignatureMethod"); //$NON-NLS-1$
			if (nl != null && nl.getLength() == 1) {
				result[2] = nl.item(0).getAttributes().getNamedItem("Algorithm").getNodeValue(); //$NON-NLS-1$
				log.debug("Algoritmo del resumen: " + result[2]); //$NON-NLS-1$
			}
		}
		return result;
	}

}
