package es.pelvovio.afirma.client.util;

import es.pelvovio.afirma.client.AfirmaClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Clase para la extracción de datos de los documentos XML con el objeto Dom Factory y evitar problemas con XPath
 *
 */
public class XMLUtils {
	/**
	 * Shared builder for the synchronized methods. DocumentBuilder is not thread-safe, so every
	 * method that parses with it must hold the class lock.
	 */
	private static DocumentBuilder db = null;
	private static final Log log = LogFactory.getLog(XMLUtils.class);
	
	static 
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(
				"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
		// With namespace awareness, getElementsByTagName matches the qualified name, so callers
		// pass the prefix exactly as the response writes it, e.g. afxp:ReadableField.
		dbf.setNamespaceAware(true);
		dbf.setIgnoringComments(true);
		// Evita la expansión de entidades externas (XXE)
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		// On failure only the message is logged and db stays null.
		try {
			db = dbf.newDocumentBuilder();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Método que obtiene el valor de un nodo del output xml del @firma
	 * @param document Documento del que se decea obtener el nodo
	 * @param nodeTag Nodo del que se decea obtener la información
	 * @return Información contenida en el nodo
	 * @throws SAXException
	 * @throws IOException
	 */
	public synchronized static String getInfoFromDocumentNode(String document, String nodeTag)
								throws SAXException, IOException {
		String info = null;
		// Returns the value of the first child of the first match, or null when the tag is absent
		// or empty.
		Document doc = db.parse(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
		NodeList docNode = doc.getElementsByTagName(nodeTag);
		if (docNode.item(0) != null && docNode.item(0).getFirstChild() != null)
			info = docNode.item(0).getFirstChild().getNodeValue();
		return info;
	}
	
	/**
	 * Método que obtiene el primer hijo del nodo del output xml del @firma
	 * @param document Documento del que se decea obtener el primer nodo hijo del nodo nodeTag
	 * @param nodeTag Nodo del que se decea obtener la información
	 * @return Información contenida en el primer nodo hijo del nodo nodeTag
	 * @throws SAXException
	 * @throws IOException
	 */
	public synchronized static String getChildFromDocumentNode(String document, String nodeTag)
								throws SAXException, IOException {
		Node info = null;
		Document doc = db.parse(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
		NodeList docNode = doc.getElementsByTagName(nodeTag);
		if (docNode.item(0) != null) {
			info = docNode.item(0).getFirstChild();
		}	
		return XmlFormatter.noteToString(info);
	}
	
	/**
	 * Método que devuelve el contenido xml de un nodo que contenga el nodeTag parametrizado
	 * @param document Documento del que se decea obtener el nodo nodeTag
	 * @param nodeTag Nodo del que se decea obtener la información
	 * @return Información contenida en el nodeTag parametrizado
	 * @throws SAXException
	 * @throws IOException
	 */
	public synchronized static String getNodeFromDocumentNode(String document, String nodeTag)
								throws SAXException, IOException {
		Node info = null;
		Document doc = db.parse(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
		NodeList docNode = doc.getElementsByTagName(nodeTag);
		if (docNode.item(0) != null) {
			info = docNode.item(0);
		}	
		return XmlFormatter.noteToString(info);
	}
	
	/**
	 * Método que indica si un documento es xml
	 * @param document Documento a comprobar
	 * @return true si el document parametrizado es un xml y false en caso contrario
	 */
	public static boolean isXMLDocument(byte[] document) {
		// Uses its own builder, so it needs no lock. Bytes are decoded with the platform default
		// charset, and any exception, not only a parse error, yields false.
		boolean ret = false;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(
					"com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
			// Evita la expansión de entidades externas (XXE)
			dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(new String(document)));
			db.parse(is);
			ret = true;	
		} 
		catch (Exception e) {}
		return ret;
	}
	
	/**
	 * Método que en caso de que exista, elimina la cabecera de un xml de firma
	 * @param xmlSignature Cadena con la firma
	 * @return xmlSignature parametrizado sin la cabecera
	 */
	public static String removeXMLHeader(String xmlSignature) {
		// Removes every processing instruction without a '<' inside, anywhere in the string, not
		// only the leading one: '<?xml version="1.0"?><a/>' becomes '<a/>'.
		return xmlSignature.replaceAll("(<\\?[^<]*\\?>)?", ""); 
	}
	
	/**
	 *  Método que indica si un tipo de firma es de tipo XML
	 * @param signatureType Tipo de firma
	 * @return true si el tipo de firma parametrizado es de tipo XML y false en caso contrario
	 */
	public static boolean esFirmaXML(AfirmaClient.SignatureType signatureType) {
		return (signatureType.equals(AfirmaClient.SignatureType.XAdES_v111) || signatureType.equals(AfirmaClient.SignatureType.XAdES_v122) || 
				signatureType.equals(AfirmaClient.SignatureType.XAdES_v132) || signatureType.equals(AfirmaClient.SignatureType.XMLSignature)); 
	}
	
	/**
	 * Método que devuelve todos los hijos de tipo documentNode de un nodo
	 * @param document Documento a obtener los nodos hijos
	 * @param nodeTag  Nodo del que se obtienen los hijos que coincidan con documentNode
	 * @return Lista con todos los nodos coincidentes con el parámetro documentNode
	 * @throws SAXException
	 * @throws IOException
	 */
	public synchronized static NodeList getChildsFromDocumentNode(String document, String nodeTag)
								throws SAXException, IOException {
		NodeList nodeList = null;
		Document doc = db.parse(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
		// The root node is read only for the log message.
		Node rootNode = doc.getFirstChild();
		log.debug("El nodo raiz es: " + rootNode.getNodeName());
		// Obtiene todos los nodos de tipo nodeTag
		nodeList = doc.getElementsByTagName(nodeTag);
		log.debug("Existen: " + nodeList.getLength() + " nodos hijo de tipo " + nodeTag);
		return nodeList;
	}
	
	/**
	 * Método que obtiene el valor contenido en un nodo del output xml del @firma
	 * @param tag Tag XML
	 * @param elemento Elemento XML del que se obtiene el valor del tag
	 * @return Valor contenido en el Tag
	 */
	public static String getTagValue(String tag, Element elemento) {
		// Null when the tag is missing, the element is empty, or its first child is an element,
		// whose DOM node value is null.
		Node valor = null;
		String resul = null;
		NodeList listaAux = null;
		NodeList lista = elemento.getElementsByTagName(tag);
		if (lista.item(0) != null)
			listaAux = lista.item(0).getChildNodes();
		if (listaAux != null)
			valor = listaAux.item(0);
		if (valor != null)
			resul = valor.getNodeValue();
		return resul;
	}
	
	/**
	 * Método que escapea un xml para no tener problemas con XPath
	 * @param string XML a escapear
	 * @return XML escapeado
	 */
	public static String escapeXMLCharacters(String string) {
		// Unescaping first keeps existing entities from being doubled: 'a &amp; b & c' becomes 'a
		// &amp; b &amp; c'. Other entities such as '&lt;' become '&amp;lt;'.
		String ret = string.replaceAll("&amp;", "&");
		ret = ret.replaceAll("&", "&amp;");
		return ret;
	}
}
