/*
 * Serializes an afap:AdditionalSignatureInfo element by wrapping its input documents and X509
 * data, each appended through its own toString and skipped when null.
 */
package es.pelvovio.afirma.client.beans.xml.elements.afap;

import es.pelvovio.afirma.client.beans.xml.elements.ds.X509Data;
import es.pelvovio.afirma.client.beans.xml.elements.dss.InputDocuments;
import es.pelvovio.afirma.client.beans.xml.namespaces.AfirmaArchiveProfileSchemaNS;

public class AdditionalSignatureInfo implements AfirmaArchiveProfileSchemaNS {

    private InputDocuments inputDocuments;
    private X509Data x509Data;

    /**
     * Para guardar datos adicionnales de la firma
     *
     * @param inputDocuments
     * @param x509Data
     */
    public AdditionalSignatureInfo(InputDocuments inputDocuments, X509Data x509Data) {
        this.inputDocuments = inputDocuments;
        this.x509Data = x509Data;
    }

    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<afap:AdditionalSignatureInfo>");
        // The order is fixed, with input documents before X509 data; with both null only the
        // opening and closing tags are emitted.
        if (inputDocuments != null) {
            sb.append(inputDocuments);
        }
        if (x509Data != null) {
            sb.append(x509Data);
        }
        sb.append("</afap:AdditionalSignatureInfo>");
        return sb.toString();
    }
}
