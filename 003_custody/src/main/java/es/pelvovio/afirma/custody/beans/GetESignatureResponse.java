/*
 * Carries the signature and its format read from a GetESignature reply, beside the fields
 * inherited from GenericResponse; GetESignatureDelegate fills it through the setters.
 */
package es.pelvovio.afirma.custody.beans;

/**
 * Bean que contiene los datos de respuesta del servicio nativo GetESignature.
 */
public class GetESignatureResponse extends GenericResponse {

    /*Firma*/   
    private String eSignature;

	/*Formato de la firma*/  
    private String eSignatureFormat;


    public String geteSignature() {
        return eSignature;
    }

    public void seteSignature(String eSignature) {
        this.eSignature = eSignature;
    }

    public String geteSignatureFormat() {
        return eSignatureFormat;
    }

    public void seteSignatureFormat(String eSignatureFormat) {
        this.eSignatureFormat = eSignatureFormat;
    }

    @Override
    public String toString() {
        // Header first, then super.toString(), then one line per non-null field; e.g. with only
        // eSignatureFormat set, the eSignature line is left out.
        StringBuilder sb = new StringBuilder();
        sb.append("GetESignatureResponse\n");
        sb.append(super.toString());
        if (eSignature != null) {
        	sb.append("  - eSignature :: " + eSignature + "\n");
        }
        if (eSignatureFormat != null) {
            sb.append("  - eSignatureFormat :: " + eSignatureFormat + "\n");
        }
        return sb.toString();
    }

}
