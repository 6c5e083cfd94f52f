/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1;

import org.bouncycastle.util.encoders.Hex;

public class OCTET_STRING extends ASN1Object {

	private final byte[] value;

	public OCTET_STRING(byte[] value) {
		this.value = value.clone();
	}

	public byte[] getWholeValue() {
		return value.clone();
	}

	public String toString(boolean hex) {
		return hex ? Hex.toHexString(value) : value.length + " bytes";
	}
}
