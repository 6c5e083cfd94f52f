/*
 * Turns a signature verification response in the DSS XML format into a VerifySignatureResponse.
 * For XML signatures it also pulls the signed data out of the signature itself and checks it
 * against a supplied document or hash. generateResponse parses the server response and reads the
 * result fields by XPath, then hands the parsed document to buildSignedData. buildSignedData
 * routes by signature type either to buildSignedDataBinarySign or to buildSignedDataXMLSignature,
 * which continues into parseXMLSignature. The SignedData flags set along that path, above all the
 * explicit-match flag, then decide whether generateResponse rewrites the result. Each parse builds
 * its own DOM and XPath object with the prefix map from getNamespaceContext, so no state is kept
 * between calls.
 */
package es.pelvovio.afirma.client.util;

import es.pelvovio.afirma.client.AfirmaClient.XmlSignatureMode;
import es.pelvovio.afirma.client.AfirmaException;
import es.pelvovio.afirma.client.beans.SignedData;
import es.pelvovio.afirma.client.beans.VerifySignatureResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ws.commons.util.Base64;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds no state apart from the logger and the constant, and every method is static.
 */
public class XPathUtils {

	/**
	 * Prefix marking signed data as a digest, as in hash/sha256. It is five characters long, which
	 * is why the algorithm is read with substring(5).
	 */
	public static final String HASH_MIME_TYPE = "hash/";
	private static final Log log = LogFactory.getLog(XPathUtils.class);
	
	/**
	 * The signature is plain XML for ENVELOPING and Base64 otherwise, and document is Base64 text.
	 * version6 selects how the Id is quoted in reference text. Result fields come straight from
	 * the response, and the signed-data check may then overwrite ResultMajor, ResultMinor and
	 * ResultMessage.
	 */
	public static VerifySignatureResponse generateResponse(String document,String hashDocument,String hashAlgorithm,String serverResponse,String signature,XmlSignatureMode signatureMode, boolean version6) throws UnsupportedEncodingException, SAXException, IOException, XPathExpressionException, TransformerException, DOMException, TransformerFactoryConfigurationError, ParserConfigurationException, ParseException, AfirmaException, NoSuchAlgorithmException {

		VerifySignatureResponse verifySignatureResponse = new VerifySignatureResponse();

		log.info("Inicio de parseo de la respuesta");
		
		// Parsed namespace-aware so that the prefixed expressions below resolve against the
		// namespaces mapped in getNamespaceContext.
		Document dataDoc = getDoc(serverResponse);
		XPath xpathData = getXPath();
		xpathData.setNamespaceContext(getNamespaceContext());

		log.info("Inicio de obtencion de datos mediante XPath");
		
		String expressionSignatureForm = "/dss:VerifyResponse/dss:OptionalOutputs/ades:SignatureForm";
		// An absent element yields the XPath string value "", so missing fields become empty
		// strings rather than null.
		String signatureForm = evaluateXPath(dataDoc, xpathData, expressionSignatureForm);
		verifySignatureResponse.setSignatureForm(signatureForm);

		String expressionSignatureType = "/dss:VerifyResponse/dss:OptionalOutputs/dss:SignatureType";
		String signatureType = evaluateXPath(dataDoc, xpathData, expressionSignatureType);
		verifySignatureResponse.setSignatureType(signatureType);

		String expressionResultMajor = "/dss:VerifyResponse/dss:Result/dss:ResultMajor";
		String resultMajor = evaluateXPath(dataDoc, xpathData, expressionResultMajor);
		verifySignatureResponse.setResultMajor(resultMajor);

		String expressionResultMinor = "/dss:VerifyResponse/dss:Result/dss:ResultMinor";
		String resultMinor = evaluateXPath(dataDoc, xpathData, expressionResultMinor);
		verifySignatureResponse.setResultMinor(resultMinor);

		String expressionResultMessage = "/dss:VerifyResponse/dss:Result/dss:ResultMessage";
		String resultMessage = evaluateXPath(dataDoc, xpathData, expressionResultMessage);
		verifySignatureResponse.setResultMessage(resultMessage);

		// Must run after SignatureType is stored, because buildSignedData reads it back from
		// verifySignatureResponse to choose its branch.
		SignedData signedData = buildSignedData(document,hashDocument,hashAlgorithm,signature,signatureMode, verifySignatureResponse, dataDoc, xpathData,version6);
		verifySignatureResponse.setSignedData(signedData);

		//Si es Xades explicita y no tiene datos y ademas dice que la firma ValidSignature , la firma es no valida y ponemos WARNING
		if (signedData.getXadesExplicitMatch()==null && "urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature".equalsIgnoreCase(verifySignatureResponse.getResultMajor())){		
			// A null match flag arises only when the signed data is a hash and neither a document
			// nor a hash was supplied. A ValidSignature result is then downgraded to Warning. All
			// ResultMajor comparisons here ignore case.
			log.info("Firma XADES explicita, se modifica el ResultMajor:urn:oasis:names:tc:dss:1.0:resultmajor:Warning");
			verifySignatureResponse.setResultMajor("urn:oasis:names:tc:dss:1.0:resultmajor:Warning");
			verifySignatureResponse.setResultMinor("urn:afirma:dss:1.0:profile:XSS:resultminor:SignatureCore:SignedDataNotProvided");
			verifySignatureResponse.setResultMessage("No se han especificado los datos originalmente firmados para validar la firma expl\u00edcita.");
		}else{
			if (signedData.getXadesExplicitMatch()!=null && !signedData.getXadesExplicitMatch() && "urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature".equalsIgnoreCase(verifySignatureResponse.getResultMajor())){
				// A false flag means the supplied document or hash differed from the digest in the
				// signature, or the two hash algorithms differed.
				log.info("Firma XADES explicita, se modifica el ResultMajor:urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature");
				verifySignatureResponse.setResultMajor("urn:afirma:dss:1.0:profile:XSS:resultmajor:InvalidSignature");
				verifySignatureResponse.setResultMinor("urn:afirma:dss:1.0:profile:XSS:resultminor:SignatureCore:MismatchedSignedData");
				verifySignatureResponse.setResultMessage("Los datos contenidos en la Firma Electr\u00f3nica no se corresponden con los proporcionados.");
			}else{
				if (signedData.getXadesExplicitMatch()!=null && signedData.getXadesExplicitMatch() && "urn:afirma:dss:1.0:profile:XSS:resultmajor:ValidSignature".equalsIgnoreCase(verifySignatureResponse.getResultMajor())){
					// The flag starts as true, so this branch also runs for binary signatures,
					// enveloped XML and non-hash signed data whenever the result is
					// ValidSignature. Only the message is replaced.
					log.info("Firma XADES explicita, se mantiene el ResultMajor:" + verifySignatureResponse.getResultMajor());
					verifySignatureResponse.setResultMessage("La firma es valida");
				}else{
					// Reached for every result other than ValidSignature, whatever the flag holds.
					log.info("Firma CADES o XADES implicita, no se modifica el ResultMajor");
				}	
			}			
		}

		// Result mirrors ResultMajor after any rewrite above.
		verifySignatureResponse.setResult(verifySignatureResponse.getResultMajor());
		return verifySignatureResponse;
	}

	/**
	 * Starts from matchSignedFile false and explicit match true. A signature type in neither list
	 * keeps these defaults with no data, and generateResponse then treats that as a match.
	 */
	private static SignedData buildSignedData(String document,String hashDocument,String hashAlgorithm,String signature, XmlSignatureMode signatureMode,VerifySignatureResponse verifySignatureResponseExtended,Document dataDoc, XPath xpathData, boolean version6) throws XPathExpressionException, DOMException, TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, ParserConfigurationException, SAXException, IOException, AfirmaException, NoSuchAlgorithmException {

		SignedData signedData = new SignedData();

		signedData.setMatchSignedFile(false);

		signedData.setXadesExplicitMatch(true);


		boolean existsDocument = false;
		boolean existsHash = false;
		
		// A supplied document takes priority: the hash pair is only considered when the document
		// is blank, and both hash and algorithm must be non-blank. At most one of the two flags
		// ends up true.
		if (StringUtils.isNotBlank(document))
			existsDocument = true;
		else if (StringUtils.isNotBlank(hashDocument) && StringUtils.isNotBlank(hashAlgorithm))
			existsHash = true;
		
		// These type URIs are handled as binary signatures, whose signed data is read from the
		// response itself rather than from the signature.
		if ("http://uri.etsi.org/01733/v1.7.3#".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) ||
			"urn:ietf:rfc:3369".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) ||
			"urn:afirma:dss:1.0:profile:XSS:forms:CMSWithTST".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) ||
			"http://uri.etsi.org/103173/v2.2.1#".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType())){
			buildSignedDataBinarySign(dataDoc, xpathData, signedData);
		}
		else{		
			// Only these XML signature types reach signature parsing and the hash comparison.
			if ("http://uri.etsi.org/01903/v1.1.1#".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) || 
				"http://uri.etsi.org/01903/v1.2.2#".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) || 
				"http://uri.etsi.org/01903/v1.3.2#".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) ||
				"urn:ietf:rfc:3275".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType()) ||
				"http://uri.etsi.org/103171/v2.1.1#".equalsIgnoreCase(verifySignatureResponseExtended.getSignatureType())){
				buildSignedDataXMLSignature(document,hashDocument,hashAlgorithm,signature,signatureMode, dataDoc, xpathData, signedData, existsDocument,existsHash,version6);
			}					
		}								

		return signedData;
	}

	/**
	 * Reads the afxp:SignedDataRef entry that says where the signed data sits inside the
	 * signature, copies its child values into signedData, then always calls parseXMLSignature.
	 */
	private static void buildSignedDataXMLSignature(String document,String hashDocument,String hashAlgorithm,String signature, XmlSignatureMode signatureMode,Document dataDoc, XPath xpathData, SignedData signedData, boolean existsDocument, boolean existsHash,boolean version6) throws XPathExpressionException, DOMException, Base64.DecodingException, ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, NoSuchAlgorithmException {

		String xPathDataXades = "";
		String expressionSignedDataRefXPath = "";

		NodeList nodeList = null;

		//Se obtiene el path del nodo que contiene los datos firmados (mediante el elemento afxp:SignedDataRef)
		switch (signatureMode) {
		case DETACHED:
			// version6 responses quote the Id value, so the test looks for @Id='CONTENT, while
			// older ones use the unquoted @Id=CONTENT. contains is a substring test, so any Id
			// beginning with CONTENT also matches.
			if (version6)
				expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,\"@Id='CONTENT\")]";
			else
				expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,'@Id=CONTENT')]";
			break;
		case ENVELOPING:
			if (version6)
				expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,\"@Id='Object\")]";
			else
				expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,'@Id=Object')]";	
			break;
		case ENVELOPED:
			// Enveloped references are recognised by the MIME type text rather than by an Id.
			expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,'application/xml')]";		
			break;		
		// Any other mode leaves the expression blank, which skips the lookup entirely.
		default:
			break;
		}

		if (StringUtils.isNotBlank(expressionSignedDataRefXPath)){

			nodeList = (NodeList) xpathData.compile(expressionSignedDataRefXPath).evaluate(dataDoc, XPathConstants.NODESET);		

			// Fallback Id names used when the first query finds nothing. ENVELOPED has no
			// fallback: the default case keeps its expression, so the same query simply runs
			// again.
			if (nodeList == null || nodeList.getLength() == 0) {
				switch (signatureMode) {
				case DETACHED:
					if (version6)
						expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,\"@Id='SignedDataElement\")]";
					else
						expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,'@Id=SignedDataElement')]";
					break;
				case ENVELOPING:
					if (version6)
						expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,\"@Id='SignedDataObject\")]";
					else
						expressionSignedDataRefXPath = "//afxp:SignedDataRef[contains(.,'@Id=SignedDataObject')]";
					break;					
				default:
					break;
				}	

				nodeList = (NodeList) xpathData.compile(expressionSignedDataRefXPath).evaluate(dataDoc, XPathConstants.NODESET);			
			}

			// When several references match, later ones overwrite fields set by earlier ones.
			// Children are matched by their literal qualified name, so the response must use the
			// afxp prefix itself, not just its namespace.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node currentNode = nodeList.item(i);
				if (currentNode.getNodeType() == Node.ELEMENT_NODE) {						
					NodeList signedDataRefList = currentNode.getChildNodes();
					for (int j = 0; j < signedDataRefList.getLength(); j++){
						Node nodeAux = signedDataRefList.item(j);
						if (nodeAux.getNodeName().equals("afxp:XPath"))
							signedData.setxPath(nodeAux.getTextContent());
						else if (nodeAux.getNodeName().equals("afxp:Encoding"))
							signedData.setEncoding(nodeAux.getTextContent());
						else if (nodeAux.getNodeName().equals("afxp:HashAlgorithm"))
							signedData.setHashAlgorithm(nodeAux.getTextContent());
						else if (nodeAux.getNodeName().equals("afxp:ReferenceType"))
							signedData.setReferenceType(nodeAux.getTextContent());
						else if (nodeAux.getNodeName().equals("afxp:MimeType"))
							signedData.setMimeType(nodeAux.getTextContent());
					}
				}
			}
		}

		//Parseamos la firma para obtener los datos firmados
		parseXMLSignature(document, hashDocument, hashAlgorithm, signature, signatureMode, signedData, existsDocument,
				existsHash, xPathDataXades,version6);

		log.info("FIN de obtencion de datos mediante XPath");
	}

	/**
	 * Extracts the signed data from the signature and, when it is a digest, compares it with the
	 * caller's document or hash. The outcome is recorded in the match flags of signedData.
	 */
	private static void parseXMLSignature(String document, String hashDocument, String hashAlgorithm, String signature,
			XmlSignatureMode signatureMode, SignedData signedData, boolean existsDocument,
			boolean existsHash, String xPathDataXades, boolean version6)
			throws Base64.DecodingException, ParserConfigurationException, SAXException, IOException, XPathExpressionException,
			DOMException, TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException,
			NoSuchAlgorithmException {
		log.info("Inicio de parseo de la firma para obtener los datos firmados");
		String signatureXML;
		// ENVELOPING signatures arrive as plain XML; the other modes are Base64 and are decoded
		// as UTF-8.
		if (signatureMode.equals(XmlSignatureMode.ENVELOPING))
			signatureXML = signature;
		else
			signatureXML = new String (Base64.decode(signature), StandardCharsets.UTF_8);

		log.info(signatureXML);
		Document signDoc = getDoc(signatureXML);
		XPath xpathSign = getXPath();
		xpathSign.setNamespaceContext(getNamespaceContext());

		//En XML Enveloped, los datos firmados son el documento sin sus elementos ds:Signature
		if (signatureMode.equals(XmlSignatureMode.ENVELOPED)){
			log.info("Examinando firma XADES ENVELOPED");
			xPathDataXades = "//ds:Signature";

			log.debug("Eliminando elementos ds:Signature de la firma XADES ENVELOPED");

			// Every ds:Signature element is detached from its parent. What remains of the document
			// is serialized below as the signed data.
			NodeList nodeList = (NodeList)xpathSign.compile(xPathDataXades).evaluate(signDoc, XPathConstants.NODESET);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node nodeDssSignature = nodeList.item(i);
				nodeDssSignature.getParentNode().removeChild(nodeDssSignature);
			}

			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			TransformerFactory tf = TransformerFactory.newInstance();
			
			// External DTD and stylesheet access are disabled on this factory, as in nodeToString.
			tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			
			Transformer transformer = tf.newTransformer();
			// The whole remaining document is serialized. No hash comparison follows for
			// ENVELOPED, so the explicit-match flag keeps its default of true.
			transformer.transform(new DOMSource(signDoc), result);

			log.info("Datos firmados: " + writer.toString());

			signedData.setData(writer.toString());
		}else{
			if (version6){
				// version6 responses supply an XPath that is used unchanged.
				xPathDataXades=signedData.getxPath();
			}else{
				switch (signatureMode) {
					case DETACHED:
						log.info("Examinando firma XADES DETACHED");
						// Worked example: a hypothetical //[@Id=abc] becomes //CONTENT[@Id=abc],
						// then //CONTENT[@Id="abc], then //CONTENT[@Id="abc"]. Every ] in the
						// string gets a quote inserted before it.
						xPathDataXades = signedData.getxPath().replace("//", "//CONTENT");
						xPathDataXades = xPathDataXades.replace("@Id=", "@Id=\"");
						xPathDataXades = xPathDataXades.replace("]", "\"]");	
						break;		
					case ENVELOPING:
						log.info("Examinando firma XADES ENVELOPING");
						// Same rewrite with ds:Object as the element: a hypothetical //[@Id=obj]
						// becomes //ds:Object[@Id="obj"].
						xPathDataXades = signedData.getxPath().replace("//", "//ds:Object");
						xPathDataXades = xPathDataXades.replace("@Id=", "@Id=\"");
						xPathDataXades = xPathDataXades.replace("]", "\"]");
						break;		
					default:
						break;
				}
			}			
			
			// /node() evaluated as NODE returns only the first child node in document order, which
			// is then serialized by XmlFormatter.noteToString. For an element holding only text,
			// this is that text, such as a Base64 digest.
			String signedDataXades = evaluateXPathElement(signDoc, xpathSign, xPathDataXades + "/node()");

			// Attributes of the same referenced element. Their values, "" when absent, replace
			// what SignedDataRef supplied.
			String encoding = evaluateXPath(signDoc, xpathSign, xPathDataXades + "/@Encoding");
			String mimeType = evaluateXPath(signDoc, xpathSign, xPathDataXades + "/@MimeType");

			signedData.setMimeType(mimeType);
			signedData.setEncoding(encoding);

			signedData.setData(signedDataXades);

			//Si los datos firmados son un hash, se compara con el documento o el hash aportados
			if (StringUtils.isNotBlank(signedData.getMimeType()) && signedData.getMimeType().contains(HASH_MIME_TYPE)){

				//Se verifica que el hash del documento aportado coincide con el contenido en la firma
				if (existsDocument){

					// Set before the comparison and only on this path, so it records that a
					// document was checked, not that it matched.
					signedData.setMatchSignedFile(true);

					// Drops the five characters of hash/, so a MIME type of hash/sha256 gives
					// sha256, which is upper-cased for MessageDigest. An unknown name makes
					// getInstance throw NoSuchAlgorithmException, which propagates out of
					// generateResponse.
					String algorithm = signedData.getMimeType().substring(5);

					if (StringUtils.isNotBlank(algorithm)){

						// The document is Base64-decoded before hashing. The digest is re-encoded
						// and trimmed, then compared character for character with the extracted
						// data. A blank algorithm skips the check and leaves the flag true.
						MessageDigest md = MessageDigest.getInstance(algorithm.toUpperCase());
						md.update(Base64.decode(document));
						byte[] digest = md.digest();
						String hashB64 = Base64.encode(digest).trim();

						//Comparamos ambos hash
						if (signedData.getData().equals(hashB64)){
							log.info("Se verifica que el hash del documento aportado coincide con el contenido en la firma");
						}
						else 
							signedData.setXadesExplicitMatch(false);
					}					

					//Se verifica que el HASH aportado coincide con el contenido en la firma
				}else if (existsHash){		

					//Obtenemos los algoritmos validos que podemos usar para el hash
					String hashAlgorithmFromSign = MappingUtils.getHashDocumentAlgorithm(signedData.getMimeType().substring(5));

					log.info("Se aporta el hash y el algoritmo");
					log.info("Algoritmo del hash contenido en la firma: " + hashAlgorithmFromSign);
					String hashAlgorithmFromParameter = MappingUtils.getHashDocumentAlgorithm(hashAlgorithm);
					log.info("Algoritmo del hash aportado como parametro: " + hashAlgorithmFromParameter);					

					// Both names pass through MappingUtils.getHashDocumentAlgorithm before this
					// case-insensitive comparison. The digests themselves must then be exactly
					// equal strings.
					if (hashAlgorithmFromSign.equalsIgnoreCase(hashAlgorithmFromParameter)){
						log.info("Coinciden ambos algoritmos");

						log.info("Resumen de datos contenidos en la firma " + signedData.getData());
						log.info("Resumen de datos aportados " +  hashDocument);
						if (signedData.getData().equals(hashDocument)){
							log.info("Coinciden los hash");
							log.info("Se verifica que el HASH aportado como parametro coincide con el hash contenido en la firma");
						}else
						{
							log.error("No coinciden los hash");
							signedData.setXadesExplicitMatch(false);	
						}
					}else{
						log.error("No coinciden los algoritmos de hash");
						signedData.setXadesExplicitMatch(false);
					}													
				}else	
					signedData.setXadesExplicitMatch(null);
			}			
		}		
	}

	/**
	 * For binary signature types, the signed data comes from SignedDataInfo in the verification
	 * response.
	 */
	private static void buildSignedDataBinarySign(Document dataDoc, XPath xpathData, SignedData signedData) throws XPathExpressionException,AfirmaException {
		
		String expressionHashAlgorithm="/dss:VerifyResponse/dss:OptionalOutputs/afxp:SignedDataInfo/afxp:DataInfo/dss:DocumentHash/ds:DigestMethod/@Algorithm";
		String hashAlgorithm=evaluateXPath(dataDoc, xpathData, expressionHashAlgorithm);

		signedData.setHashAlgorithm(hashAlgorithm);
		String expressionBinaryValue="/dss:VerifyResponse/dss:OptionalOutputs/afxp:SignedDataInfo/afxp:DataInfo/afxp:ContentData/afxp:BinaryValue";
		String binaryValue=evaluateXPath(dataDoc, xpathData, expressionBinaryValue);

		// BinaryValue holds the signed content itself, recorded as base64 with an empty MIME type
		// and XPath.
		signedData.setData(binaryValue);
		signedData.setMimeType("");
		signedData.setEncoding("base64");
		signedData.setxPath("");

		//Si no hay datos almacenados como BinaryValue, se toma el hash del documento
		if (StringUtils.isBlank(signedData.getData())){
			// With no content present, the document digest becomes the data and matchSignedFile is
			// set. If DigestMethod gave an algorithm, the MIME type becomes hash/ plus the name
			// mapped by MappingUtils.getHashAlgorithm; otherwise it stays empty.
			String expressionHash="/dss:VerifyResponse/dss:OptionalOutputs/afxp:SignedDataInfo/afxp:DataInfo/dss:DocumentHash/ds:DigestValue";
			String hash=evaluateXPath(dataDoc, xpathData, expressionHash);

			signedData.setData(hash);
			signedData.setMatchSignedFile(true);	
			if (StringUtils.isNotBlank(signedData.getHashAlgorithm()))
				signedData.setMimeType(HASH_MIME_TYPE + MappingUtils.getHashAlgorithm(signedData.getHashAlgorithm()));			
		}		
	}

	/**
	 * Standalone lookup that parses xml and returns the string value of one expression with the
	 * same prefixes, or "" when nothing matches.
	 */
	public static String getValuePath(String xml, String expression) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException {
		Document doc = getDoc(xml);
		XPath xpath = getXPath();
		xpath.setNamespaceContext(getNamespaceContext());
		return evaluateXPath(doc, xpath, expression);
		
	}

	private static String evaluateXPath(Document doc, XPath xpath, String expression) throws XPathExpressionException {
		// Returns the string value of the result. Each expression and its result are logged at
		// info level.
		String result = xpath.compile(expression).evaluate(doc);
		log.info(expression + " --> " + result);
		return result;
	}

	private static String evaluateXPathElement(Document doc, XPath xpath, String expression) throws XPathExpressionException {
		// Evaluated from the document element and typed as a single NODE, so only the first match
		// is serialized.
		Node node = (Node) xpath.evaluate(expression, doc.getDocumentElement(), XPathConstants.NODE);
		String result = XmlFormatter.noteToString(node);
		log.info(expression + " -- [ELEMENT] --> " + result);
		return result;
	}

	private static Document getDoc(String xmlData) throws ParserConfigurationException, SAXException, IOException {
		// Names the JDK's internal Xerces factory explicitly; the null class loader means the
		// thread context loader is used. A new factory is built on every call.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl", null);
		//prohibir los accesos a los DTD o Schemas externos
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
	    // Required for the prefixed XPath expressions used throughout this class.
	    dbf.setNamespaceAware(true);
		// Comment nodes are left out of the DOM, so node() cannot select them and serialized
		// signed data excludes them.
		dbf.setIgnoringComments(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The string is encoded as UTF-8 bytes before parsing.
		return db.parse(new ByteArrayInputStream(xmlData.getBytes("UTF-8")));
	}

	private static XPath getXPath() {
		// A fresh XPath object on each call, so callers never share one.
		return XPathFactory.newInstance().newXPath();
	}

	/**
	 * Maps each prefix used in this class's expressions to its namespace URI. A prefix missing
	 * here would leave its expressions unresolvable.
	 */
	private static NamespaceContext getNamespaceContext() {
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("dss", "urn:oasis:names:tc:dss:1.0:core:schema");
		namespaces.put("ds", "http://www.w3.org/2000/09/xmldsig#");
		namespaces.put("vr", "urn:oasis:names:tc:dss:1.0:profiles:verificationreport:schema#");
		namespaces.put("afxp", "urn:afirma:dss:1.0:profile:XSS:schema");
		namespaces.put("ades", "urn:oasis:names:tc:dss:1.0:profiles:AdES:schema#");
		namespaces.put("afap","urn:afirma:dss:1.0:profile:archive:schema");
		namespaces.put("async", "urn:oasis:names:tc:dss:1.0:profiles:asynchronousprocessing:1.0");
		namespaces.put("sigpol","urn:oasis:names:tc:dss-x:1.0:profiles:SignaturePolicy:schema#");
		return new NamespaceContextMap(namespaces);
	}

	/**
	 * On a transform error the message is printed and whatever was written so far, possibly "", is
	 * returned. XmlFormatter.noteToString serializes through this.
	 */
	static String nodeToString(Node node) {
		StringWriter sw = new StringWriter();
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			tf.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			Transformer t = tf.newTransformer();
			// Omitting the declaration lets a fragment be used directly as signed-data text.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(node), new StreamResult(sw));
		} catch (TransformerException te) {
			System.out.println("nodeToString Transformer Exception");
		}
		return sw.toString();
	}
}
