package es.pelvovio.afirma.client.util;

import es.pelvovio.afirma.client.beans.CertificateInfo;
import es.pelvovio.afirma.client.beans.VerifyCertificateResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
 * Clase para obtener informacion de certificados.
 */
public class CertificateUtil {

  private static final Log log = LogFactory.getLog(CertificateUtil.class);

  /**
   * Devuelve informacion del certificado de firma.
   *
   * @param readableCertificateInfo el readable certificate info
   * @return informacion CertificateInfo
   * @throws UnsupportedEncodingException si ocurre un error
   * @throws SAXException                 si ocurre un error
   * @throws IOException                  si ocurre un error
   */
  public static List<CertificateInfo> getInfoCertificate(String readableCertificateInfo) throws UnsupportedEncodingException, SAXException, IOException {

    // An input with no matching elements gives an empty list, not null. Entries keep document
    // order.
    List<CertificateInfo> certificateData = new ArrayList<>();
    NodeList nodeList = null;
    String fieldIdentity = "";
    String fieldValue = "";

    // Obtenemos la informacion del certificado de firma firmado
    nodeList = XMLUtils.getChildsFromDocumentNode(readableCertificateInfo, "afxp:ReadableField");

    log.debug("Datos del certificado");
    for (int i = 0; i < nodeList.getLength(); i++) {

      Node readableField = nodeList.item(i);

      // Only element nodes become entries, so the list can be shorter than getLength().
      if (readableField.getNodeType() == Node.ELEMENT_NODE) {
        Element elemento = (Element) readableField;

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
   * Devuelve informacion del certificado a partir de los elementos Campo
   * (idCampo, valorCampo).
   *
   * @param readableCertificateInfo el readable certificate info
   * @return informacion CertificateInfo
   * @throws UnsupportedEncodingException si ocurre un error
   * @throws SAXException                 si ocurre un error
   * @throws IOException                  si ocurre un error
   */
  public static List<CertificateInfo> getNativeInfoCertificate(String readableCertificateInfo) throws UnsupportedEncodingException, SAXException, IOException {

    // This follows the same contract as getInfoCertificate but reads unprefixed Campo, idCampo and
    // valorCampo elements.
    List<CertificateInfo> certificateData = new ArrayList<>();
    NodeList nodeList = null;
    String idCampo = "";
    String valorCampo = "";

    // Obtenemos la informacion del certificado de firma firmado
    nodeList = XMLUtils.getChildsFromDocumentNode(readableCertificateInfo, "Campo");

    log.debug("Datos del certificado");
    for (int i = 0; i < nodeList.getLength(); i++) {

      Node readableField = nodeList.item(i);

      if (readableField.getNodeType() == Node.ELEMENT_NODE) {
        Element elemento = (Element) readableField;

        idCampo = XMLUtils.getTagValue("idCampo", elemento);
        valorCampo = XMLUtils.getTagValue("valorCampo", elemento);
        log.debug("--------------------------------------------");
        log.debug("idCampo : " + idCampo);
        log.debug("valorCampo : " + valorCampo);
        certificateData.add(new CertificateInfo(idCampo, valorCampo));
      }
    }
    log.debug("-----------------------------------------------");

    return certificateData;
  }

  /**
   * Obtiene los certificados de la lista vr:IndividualSignatureReport.
   *
   * @param serverResponse respuesta del servidor
   * @return Certificados de firma
   * @throws UnsupportedEncodingException si ocurre un error
   * @throws SAXException                 si ocurre un error
   * @throws IOException                  si ocurre un error
   * @throws XPathExpressionException     si ocurre un error
   * @throws ParserConfigurationException si ocurre un error
   */
  public static List<VerifyCertificateResponse> getSignerCertificates(String serverResponse) throws UnsupportedEncodingException, SAXException, IOException,
    XPathExpressionException, ParserConfigurationException {
    List<VerifyCertificateResponse> verifyCertificateResponselist = new ArrayList<>();
    /*
     * Dentro de la etiqueta IndividualSignatureReport tenemos los distintos firmantes
     * 
     * Los firmantes estan entre la etiquetas <vr:IndividualSignatureReport
     * ...></vr:IndividualSignatureReport>
     * 
     * 1. Recorrer IndividualSignatureReport 2. Dentro de cada IndividualSignatureReport obtener
     * la informacion del certificado AFirma 3. Desde DetailedReport obtener el valor del
     * certificado
     */

    log.info("Recorriendo los vr:IndividualSignatureReport");
    NodeList individualSignatureReportList = XMLUtils.getChildsFromDocumentNode(serverResponse, "vr:IndividualSignatureReport");

    for (int i = 0; i < individualSignatureReportList.getLength(); i++) {
      Node readableField = individualSignatureReportList.item(i);

      // Each report is serialized on its own because the XPath below starts at
      // /vr:IndividualSignatureReport. That path only matches when the report is the document
      // root, not inside the full response.
      String individualSignatureReport = XmlFormatter.noteToString(readableField);

      // The check is a literal text search including the prefixes, so a report that uses other
      // prefixes for these elements is skipped. Skipped reports leave gaps, so the logged index i
      // is a position in the full report list, not in the returned list.
      if ((individualSignatureReport.indexOf("<afxp:ReadableCertificateInfo") != -1) && (individualSignatureReport.indexOf("<vr:DetailedReport") != -1)) {
        log.info("Obteniendo firmante " + i);

        // 2. Obtenemos la informacion del certificado de firma firmado
        List<CertificateInfo> certificateInfoList = getInfoCertificate(individualSignatureReport);

        // 3. Desde DetailedReport obtener el valor del certificado
        String expressionSignedDataRefXPath =
          "/vr:IndividualSignatureReport/vr:Details/vr:DetailedReport/vr:CertificatePathValidity/vr:PathValidityDetail/vr:CertificateValidity[1]/vr:CertificateValue";
        // Only the first CertificateValidity of the path is read, and that value is stored as the
        // signer's Base64 certificate.
        String certificateB64 = XPathUtils.getValuePath(individualSignatureReport, expressionSignedDataRefXPath);

        VerifyCertificateResponse verifyCertificateResponse = new VerifyCertificateResponse();
        verifyCertificateResponse.setCertificateInfoList(certificateInfoList);
        verifyCertificateResponse.setCertificateB64(certificateB64);

        verifyCertificateResponselist.add(verifyCertificateResponse);

        log.info("Firmante " + i + " obtenido");
      }
    }

    return verifyCertificateResponselist;
  }
  
}
