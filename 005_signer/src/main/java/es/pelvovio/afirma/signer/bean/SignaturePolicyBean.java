/*
 * Mutable, serializable holder of four strings describing a signature policy, passed as an
 * argument to the remote signing interface's sign, coSign and counterSign overloads; setters do no
 * validation, so any field may stay null.
 */
package es.pelvovio.afirma.signer.bean;

import java.io.Serializable;

/**
 * Atributos de la politica de firma.
 */
public class SignaturePolicyBean implements Serializable {

	/**
	 * Both ends of the remote call must use the same value to deserialize instances.
	 */
	private static final long serialVersionUID = 2020984329513312132L;
	
	private String identifier;

	private String qualifier;

	/**
	 * Stored as text, with no check against its algorithm field.
	 */
	private String identifierHash;

	private String identifierHashAlgorithm;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getIdentifierHash() {
		return identifierHash;
	}

	public void setIdentifierHash(String identifierHash) {
		this.identifierHash = identifierHash;
	}

	public String getIdentifierHashAlgorithm() {
		return identifierHashAlgorithm;
	}

	public void setIdentifierHashAlgorithm(String identifierHashAlgorithm) {
		this.identifierHashAlgorithm = identifierHashAlgorithm;
	}
	
}
