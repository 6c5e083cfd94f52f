package es.pelvovio.afirma.client.util.signatureFormat;

/**
 * Comprobaciones de cadenas usadas por los detectores de formato.
 */
public final class UtilsStringChar {

	private UtilsStringChar() {
	}

	/** Null or of length 0; blanks count as content. */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Null, or empty once trimmed. */
	public static boolean isNullOrEmptyTrim(String str) {
		return str == null || str.trim().length() == 0;
	}
}
