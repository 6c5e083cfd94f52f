package es.pelvovio.afirma.signer.bean;

/**
 * <code>SignatureConfig</code>, Enumerated signature values attributes management.
 */

public class SignatureConfig {

	// Enumerado Generic Signature Types
	public enum SignatureType {
		/**
		 * These are passed over RMI, where enum constants serialize by name. Renaming a constant
		 * breaks clients that still hold the old name.
		 */
		CAdES,
		XAdES_ENVELOPING,
		XAdES_ENVELOPED,
		XAdES_DETACHED,
		PAdES,
		FACTURAE
	}
	
	// Enumerado Generic Signature Modes
	public enum SignatureMode {
		IMPLICIT,
		EXPLICIT
	}

}
