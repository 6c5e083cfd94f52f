/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik;

public final class DebugCMS {

	private DebugCMS() {
	}

	public static boolean getDebugMode() {
		return false;
	}
}
