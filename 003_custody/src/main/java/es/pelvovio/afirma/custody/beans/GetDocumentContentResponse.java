/*
 * Adds the base64 document to the status and description that GenericResponse carries.
 */
package es.pelvovio.afirma.custody.beans;

/**
 * Respuesta de las consultas de un documento custodiado.
 */
public class GetDocumentContentResponse extends GenericResponse {

    /*Documento en Base64*/
    private String document;

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetDocumentContentResponse\n");
        // The parent's lines come after the class name. Like them, a null document is left out of
        // the text.
        sb.append(super.toString());
        if (document != null) {
            sb.append("  - document :: " + document + "\n");
        }
        return sb.toString();
    }

}
