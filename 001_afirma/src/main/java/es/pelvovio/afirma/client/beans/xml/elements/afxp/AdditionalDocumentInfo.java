/*
 * Serializes an afxp:AdditionalDocumentInfo element holding an optional name child and an optional
 * type child, each written only when its string is non-null.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afxp;

import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaXSSProfileSchemaNS;

/**
 * Nombre y tipo opcionales del documento
 */
public class AdditionalDocumentInfo implements AfirmaXSSProfileSchemaNS {

    private String documentName;
    private String documentType;

    public AdditionalDocumentInfo(String documentName, String documentType) {
        this.documentName = documentName;
        this.documentType = documentType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afxp:AdditionalDocumentInfo>");
        if (documentName != null) {
            sb.append("<afxp:DocumentName>");
            // The value is appended as given, so the caller must supply text already fit for XML
            // content.
            sb.append(documentName);
            sb.append("</afxp:DocumentName>");
        }
        // The type always follows the name; with both null the result is just the empty wrapper.
        if (documentType != null) {
            sb.append("<afxp:DocumentType>");
            sb.append(documentType);
            sb.append("</afxp:DocumentType>");
        }
        sb.append("</afxp:AdditionalDocumentInfo>");
        return sb.toString();
    }
}
