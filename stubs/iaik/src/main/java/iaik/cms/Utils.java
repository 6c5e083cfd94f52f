/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.cms;

public final class Utils {

	private Utils() {
	}

	/** Appends the text to the buffer, each line indented by a tab when indent is set. */
	public static void printIndented(String text, boolean indent, StringBuffer buf) {
		for (String line : text.split("\n", -1)) {
			if (line.isEmpty()) {
				continue;
			}
			buf.append(indent ? "\t" : "").append(line).append('\n');
		}
	}
}
