/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.asn1;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * A DER stream. A failed read of one structure rewinds it, so the same stream can be tried as
 * another structure.
 */
public class DerInputStream extends BufferedInputStream {

	public DerInputStream(InputStream in) {
		super(in);
	}

	/** Reads one ASN.1 object from any stream; on failure a DerInputStream is rewound. */
	public static ASN1Primitive readObject(InputStream in) throws IOException {
		if (in instanceof DerInputStream) {
			in.mark(Integer.MAX_VALUE);
		}
		try {
			ASN1Primitive obj = new ASN1InputStream(in).readObject();
			if (obj == null) {
				throw new IOException("No ASN.1 object in the stream");
			}
			return obj;
		} catch (IOException | RuntimeException e) {
			if (in instanceof DerInputStream) {
				in.reset();
			}
			throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
		}
	}
}
