/*
 * Turns the XML answer of the @firma verification service into beans. getSignerReport finds each
 * vr:IndividualSignatureReport and serializes it back to a string. It reads result, timestamp and
 * policy values from that string by XPath. For reports that carry both certificate info and a
 * detailed report, it also fills the certificate fields through getInfoCertificate. Every lookup
 * reparses a string through XMLUtils, and elements are matched by their prefixed tag name, so the
 * prefixes written here must be the ones used in the response.
 */
package es.pelvovio.afirma.client.util;

import es.pelvovio.afirma.client.beans.CertificateInfo;
import es.pelvovio.afirma.client.beans.IndividualSignatureReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Clase para extraer datos del output del webservice de @Firma
 *
 */
public class ResponseUtil {
	
	private static final Log log = LogFactory.getLog(ResponseUtil.class);

	/**
	 * Método que extrae las partes del XML del @firma que contienen la información del certificado con el que se han firmado los documentos
	 * @param readableCertificateInfo String con el documento xml que se extrae de la respuesta del @firma
	 * @return 
	 * @throws SAXException
	 * @throws IOException
	 */
	public static List<CertificateInfo> getInfoCertificate(String readableCertificateInfo) throws SAXException, IOException {
		// Gets one entry per afxp:ReadableField element found anywhere in the given XML, in
		// document order; an input with none gives an empty list.
		List<CertificateInfo> certificateData = new ArrayList<CertificateInfo>();
			
		NodeList nodeList = null;
		String fieldIdentity = "";
		String fieldValue = "";
		
		// Obtenemos los datos del certificado
		nodeList = XMLUtils.getChildsFromDocumentNode(readableCertificateInfo, "afxp:ReadableField");
		
		log.debug("Datos del certificado");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node readableField = nodeList.item(i);
			if (readableField.getNodeType() == Node.ELEMENT_NODE) {
				Element elemento = (Element) readableField;
				// getTagValue returns null when the child tag is missing or has no child node, so
				// a CertificateInfo may hold a null identity or value.
				fieldIdentity = XMLUtils.getTagValue("afxp:FieldIdentity", elemento);
				fieldValue = XMLUtils.getTagValue("afxp:FieldValue", elemento);
				log.debug("--------------------------------------------");
				log.debug("FieldIdentity : " + fieldIdentity);
				log.debug("FieldValue : " + fieldValue);
				certificateData.add(new CertificateInfo(fieldIdentity, fieldValue));
				}
			}
		log.debug("-----------------------------------------------");
		return certificateData;
	}
	
	/**
	 * Devuelve el contenido del elemento getIndividualSignatureReport una vez añadido elementos del certificado
	 *
	 * @param serverResponse
	 * @return
	 * @throws SAXException 
	 * @throws IOException 
	 */
	public static List<IndividualSignatureReport> getSignerReport(String serverResponse) throws SAXException, 
							IOException, XPathExpressionException, ParserConfigurationException {
		List<IndividualSignatureReport> individualSignatureReportList = new ArrayList<IndividualSignatureReport>();
		NodeList individualSignatureReportListAux = null;
		log.info("Recorriendo los vr:IndividualSignatureReport");
		
		// getElementsByTagName matches the literal qualified name, so reports written with another
		// namespace prefix are not found and the result is empty.
		individualSignatureReportListAux = XMLUtils.getChildsFromDocumentNode(serverResponse, "vr:IndividualSignatureReport");
		
		for (int i = 0; i < individualSignatureReportListAux.getLength(); i++) {
			IndividualSignatureReport individualSignatureReport = new IndividualSignatureReport();
			Node readableField = individualSignatureReportListAux.item(i);
			// Serializing each report on its own lets the XPath queries below use absolute paths
			// rooted at vr:IndividualSignatureReport instead of the whole response.
			String individualSignatureReportString = XmlFormatter.noteToString(readableField);
			log.info("Obteniendo datos de la firma " + i );
			individualSignatureReport.setResultMajor(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/dss:Result/dss:ResultMajor"));
			individualSignatureReport.setResultMinor(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/dss:Result/dss:ResultMinor"));
			individualSignatureReport.setResultMessage(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/dss:Result/dss:ResultMessage"));
			// The creation time is read from the signature timestamp in the unsigned properties,
			// so this path only finds a value when the signature carries a timestamp.
			individualSignatureReport.setDateTimeStamp(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/vr:Details/vr:DetailedReport/vr:Properties/vr:UnsignedProperties/vr:UnsignedSignatureProperties/vr:SignatureTimeStamp/vr:TimeStampContent/vr:CreationTime"));
			String signaturePolicyIdentifier = XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/vr:Details/sigpol:VerifiedUnderSignaturePolicy/sigpol:SignaturePolicy/sigpol:SignaturePolicyIdentifier");
			individualSignatureReport.setSignaturePolicyIdentifier(signaturePolicyIdentifier);
			// Solo se obtiene el firmante si la respuesta incluye la información del certificado y el informe detallado
			if (individualSignatureReportString.indexOf("<afxp:ReadableCertificateInfo") != -1 && individualSignatureReportString.indexOf("<vr:DetailedReport") != -1) {
				// Reports that fail the test above are never added, so the returned list can be
				// shorter than the number of reports, and the i in these logs counts every report,
				// not the position in the list.
				log.info("Obteniendo firmante " + i );
				// getInfoCertificate reparses only this report's string, so only its own readable
				// fields are collected.
				List<CertificateInfo> certificateInfoList = getInfoCertificate(individualSignatureReportString);
				individualSignatureReport.setCertificateInfoList(certificateInfoList);
				// The [1] predicate is 1-based and picks the first CertificateValidity of the
				// validated path.
				individualSignatureReport.setCertificateB64(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/vr:Details/vr:DetailedReport/vr:CertificatePathValidity/vr:PathValidityDetail/vr:CertificateValidity[1]/vr:CertificateValue"));
				// Stores the dss:Code of the mathematical signature check and, on the next line,
				// the summary code of the certificate path validation, both as raw strings.
				individualSignatureReport.setSignatureOk(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/vr:Details/vr:DetailedReport/vr:SignatureOK/vr:SigMathOK/dss:Code"));
				individualSignatureReport.setPathValiditySummary(XPathUtils.getValuePath(individualSignatureReportString, "/vr:IndividualSignatureReport/vr:Details/vr:DetailedReport/vr:CertificatePathValidity/vr:PathValiditySummary/dss:Code"));
				individualSignatureReportList.add(individualSignatureReport);
				log.info("Firmante " + i + " obtenido");
			}
		}
		// Empty when the response has no qualifying report.
		return individualSignatureReportList;
	}
}
