/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1;

/** An ASN.1 value; only constructed types have components. */
public class ASN1Object {

	public ASN1Object getComponentAt(int index) throws CodingException {
		throw new CodingException(getClass().getSimpleName() + " has no components");
	}
}
