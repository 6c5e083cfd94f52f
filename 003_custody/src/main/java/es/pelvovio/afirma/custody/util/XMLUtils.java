package es.pelvovio.afirma.custody.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtils {

	
	
	/**
	 * One builder is shared by every parse. DocumentBuilder is not thread-safe, so each method
	 * that uses it is synchronized and any new caller must be too.
	 */
	private static DocumentBuilder db = null;
	/** Para la generacion de Logs. */
	private static final Log log = LogFactory.getLog(XMLUtils.class);

	static {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// With namespace awareness, getElementsByTagName matches the qualified name, so nodeTag
		// must carry the same prefix as the document, e.g. "ds:Signature".
		dbf.setNamespaceAware(true);
		// Comments are dropped, so getFirstChild below never returns a comment node.
		dbf.setIgnoringComments(true);
		// Features must be set before newDocumentBuilder, because a builder keeps the factory
		// settings it was created with.
		disableExternalEntities(dbf);

		try {
			db = dbf.newDocumentBuilder();
		} catch (Exception e) {
			// No hay que hacer nada.
		}

	}

	/**
	 * Desactiva la resolucion de entidades y DTD externos en la factoria.
	 * @param dbf Factoria a configurar.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory dbf) {
		setFeatureQuietly(dbf, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureQuietly(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureQuietly(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Establece una caracteristica de la factoria ignorando si el parser no la soporta.
	 */
	private static void setFeatureQuietly(DocumentBuilderFactory dbf, String feature, boolean value) {
		try {
			// Parsers that do not recognise a feature name throw here; that feature is then left
			// at its default.
			dbf.setFeature(feature, value);
		} catch (Exception e) {
			// Caracteristica no soportada por el parser.
		}
	}
	
	/**
	 * Obtiene la informacion contenida en la etiqueta
	 * deseada.
	 * @param document Documento que se quiere buscar la informacion.
	 * @param nodeTag Etiqueta de la que se quiere obtener una informacion concreta.
	 * @return Informacion contenida.
	 * @throws UnsupportedEncodingException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static synchronized String getInfoFromDocumentNode(String document,
			String nodeTag) throws UnsupportedEncodingException, SAXException,
			IOException {

		String info = null;

		Document doc = db.parse(new ByteArrayInputStream(document
				.getBytes("UTF-8")));

		NodeList docNode = doc.getElementsByTagName(nodeTag);

		if (docNode.item(0) != null && docNode.item(0).getFirstChild() != null) {
			// Only the first match in document order is read, and only its first child's value. An
			// element child, or none, yields null.
			info = docNode.item(0).getFirstChild().getNodeValue();
		}

		return info;
	}
	
	/**
	 * Obtiene la informacion contenida en la etiqueta
	 * deseada.
	 * @param document Documento que se quiere buscar la informacion.
	 * @param nodeTag Etiqueta de la que se quiere obtener una informacion concreta.
	 * @return Informacion contenida.
	 * @throws UnsupportedEncodingException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static synchronized String getChildFromDocumentNode(String document,
			String nodeTag) throws UnsupportedEncodingException, SAXException,
			IOException {

		Node info = null;

		Document doc = db.parse(new ByteArrayInputStream(document
				.getBytes("UTF-8")));

		NodeList docNode = doc.getElementsByTagName(nodeTag);

		if (docNode.item(0) != null) {
			info = docNode.item(0).getFirstChild();
		}

		return XmlFormatter.noteToString(info);
	}
	
	/**
	 * Comprueba si un documento es XML.
	 * @param document Documento a validar.
	 * @return Indica si es o no un documento XML.
	 */
	public static boolean isXMLDocument(byte[] document) {

		boolean ret = false;
		
		try {
			// A fresh, non-namespace-aware builder is used here, so this method needs no
			// synchronization.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(new String(document)));
			db.parse(is);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	
	public static String removeXMLHeader(String xmlSignature) {
		// Every <?...?> without a '<' inside is removed, not only the declaration. For example,
		// "<?xml version=\"1.0\"?><a/>" becomes "<a/>".
		return  xmlSignature.replaceAll("(<\\?[^<]*\\?>)?", ""); /* remove xml header */
		
	}
	
	/**
	 * Obtiene en una lista con los nodos hijos de un nodo determinado.
	 * @param document Documento que se quiere buscar la informacion.
	 * @param nodeTag Etiqueta de la que se quiere obtener una informacion concreta.
	 * @return Informacion contenida.
	 * @throws UnsupportedEncodingException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException 
	 */
	public static synchronized NodeList getChildsFromDocumentNode(String document,
			String nodeTag) throws UnsupportedEncodingException, SAXException,
			IOException, ParserConfigurationException {

		Document doc = db.parse(new ByteArrayInputStream(document
				.getBytes("UTF-8")));
		Node rootNode = doc.getFirstChild();

		log.debug("El nodo raiz es: "+rootNode.getNodeName());
		// This matches descendants at any depth, not only direct children of the root.
		NodeList nodeList = doc.getElementsByTagName(nodeTag);
		
		log.debug("Existen: "+nodeList.getLength()+" nodos hijo de tipo "+nodeTag);
			

		return nodeList;
	}
        
	
	
    /**
     * Obtiene el valor del primer hijo de la primera etiqueta indicada
     * dentro del elemento, o null si no existe.
     */
    public static String getTagValue (String tag, Element elemento) {
                                  
        Node valor               = null;
        String resul             = null;
        NodeList listaAux = null;
        NodeList lista = elemento.getElementsByTagName (tag);
        if(lista.item (0) != null){
             listaAux = lista.item(0).getChildNodes ();       
        }
        if(listaAux != null){
             valor = listaAux.item (0);
        }
        if(valor != null){
          resul = valor.getNodeValue ();
        }         
        
        return resul;
    }

	
}
