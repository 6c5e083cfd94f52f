package es.pelvovio.afirma.client.beans;

/**
 * Una firma que se verifica en un lote, con el documento firmado o su hash (en Base64).
 */
public class VerifySignatureObject {

	private String signature;
	private String document;
	private String hashDocument;

	public VerifySignatureObject(String signature, String document, String hashDocument) {
		this.signature = signature;
		this.document = document;
		this.hashDocument = hashDocument;
	}

	public String getSignature() {
		return signature;
	}

	public String getDocument() {
		return document;
	}

	public String getHashDocument() {
		return hashDocument;
	}
}
