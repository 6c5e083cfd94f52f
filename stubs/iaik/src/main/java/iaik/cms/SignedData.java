/*
 * Stand-in for the commercial IAIK ASN.1/CMS library, which no registry serves: only the members
 * that 001_afirma calls, doing the work through BouncyCastle.
 */
package iaik.cms;

import iaik.asn1.DerInputStream;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

public class SignedData {

	private final org.bouncycastle.asn1.cms.SignedData signedData;

	SignedData(org.bouncycastle.asn1.cms.SignedData signedData) {
		this.signedData = signedData;
	}

	/** Reads a SignedData, bare or inside a ContentInfo. */
	public SignedData(InputStream is) throws IOException {
		ASN1Primitive obj = DerInputStream.readObject(is);
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(obj);
			if (seq.size() == 2 && CMSObjectIdentifiers.signedData.equals(seq.getObjectAt(0))) {
				signedData = org.bouncycastle.asn1.cms.SignedData.getInstance(
						org.bouncycastle.asn1.cms.ContentInfo.getInstance(seq).getContent());
			} else {
				signedData = org.bouncycastle.asn1.cms.SignedData.getInstance(seq);
			}
		} catch (IllegalArgumentException e) {
			throw new IOException("Not a SignedData: " + e.getMessage(), e);
		}
	}

	/** The signers, in encoding order. */
	public SignerInfo[] getSignerInfos() {
		ASN1Set set = signedData.getSignerInfos();
		SignerInfo[] infos = new SignerInfo[set.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = new SignerInfo(org.bouncycastle.asn1.cms.SignerInfo.getInstance(set.getObjectAt(i)));
		}
		return infos;
	}
}
