/*
 * Holds the application and transaction ids for a GetDocumentContent call and writes them out as
 * its XML element.
 */
package es.pelvovio.afirma.custody.beans;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Petici&oacute;n GetDocumentContent: la aplicaci&oacute;n y el identificador que se consulta. toString
 * escribe el XML que recibe el servicio.
 */
public class GetDocumentContentRequest {

    private String applicationId;

    private String transactionId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<GetDocumentContent>");
        // escapeXml turns markup characters into entities, so an id like "a<b&c" is written as
        // "a&lt;b&amp;c" and can't break the element.
        sb.append("<applicationId>" + StringEscapeUtils.escapeXml(applicationId) + "</applicationId>");
        sb.append("<transactionId>" + StringEscapeUtils.escapeXml(transactionId) + "</transactionId>");
        sb.append("</GetDocumentContent>");
        return sb.toString();
    }

}
