/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.cms;

import iaik.asn1.DerInputStream;
import iaik.asn1.ObjectID;

import java.io.IOException;
import java.io.InputStream;

public class ContentInfo {

	private final org.bouncycastle.asn1.cms.ContentInfo info;

	public ContentInfo(InputStream is) throws IOException {
		try {
			info = org.bouncycastle.asn1.cms.ContentInfo.getInstance(DerInputStream.readObject(is));
		} catch (IllegalArgumentException e) {
			throw new IOException("Not a ContentInfo: " + e.getMessage(), e);
		}
	}

	public ObjectID getContentType() {
		return ObjectID.getObjectID(info.getContentType().getId());
	}

	/** The content; a SignedData for the signedData type. */
	public Object getContent() {
		if (org.bouncycastle.asn1.cms.CMSObjectIdentifiers.signedData.equals(info.getContentType())) {
			return new SignedData(org.bouncycastle.asn1.cms.SignedData.getInstance(info.getContent()));
		}
		return info.getContent();
	}
}
