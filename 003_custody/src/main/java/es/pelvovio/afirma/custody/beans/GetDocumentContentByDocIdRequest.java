package es.pelvovio.afirma.custody.beans;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Petici&oacute;n GetDocumentContentByDocId: la aplicaci&oacute;n y el identificador que se consulta. toString
 * escribe el XML que recibe el servicio.
 */
public class GetDocumentContentByDocIdRequest {

    private String applicationId;

    private String docId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<GetDocumentContentByDocId>");
        sb.append("<applicationId>" + StringEscapeUtils.escapeXml(applicationId) + "</applicationId>");
        sb.append("<docId>" + StringEscapeUtils.escapeXml(docId) + "</docId>");
        sb.append("</GetDocumentContentByDocId>");
        return sb.toString();
    }

}
