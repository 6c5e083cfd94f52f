package es.pelvovio.afirma.custody.beans;

/**
 * Estado y descripci&oacute;n comunes a las respuestas de custodia.
 */
public class GenericResponse {

    private String status;

    private String description;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null fields are left out of the text instead of printed as "null".
        if (status != null) {
            sb.append("  - status :: " + status + "\n");
        }
        if (description != null) {
            sb.append("  - description :: " + description + "\n");
        }
        return sb.toString();
    }

}
