/*
 * Holds certificate details from a certificate verification on top of the GenericResponse fields,
 * and renders them as indented text in toString, after the parent's own text.
 */
package es.pelvovio.afirma.client.beans;

import java.util.Iterator;
import java.util.List;

public class VerifyCertificateResponse extends GenericResponse
{
	private List<CertificateInfo> certificateInfoList;

	private String certificateB64;

	/**
	 * @return the certificateInfoList
	 */
	public List<CertificateInfo> getCertificateInfoList()
	{
		return this.certificateInfoList;
	}

	/**
	 * @param certificateInfoList
	 *            the certificateInfoList to set
	 */
	public void setCertificateInfoList(final List<CertificateInfo> certificateInfoList)
	{
		// The list reference is kept as given, so later changes the caller makes to it show up in
		// toString.
		this.certificateInfoList = certificateInfoList;
	}

	public String getCertificateB64()
	{
		return this.certificateB64;
	}

	public void setCertificateB64(final String certificateB64)
	{
		this.certificateB64 = certificateB64;
	}

	/**
	 * Build a string representation of this object.
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();

		sb.append("VerifyCertificateResponse\n");
		sb.append(super.toString());
		// A null or empty list prints no header at all; otherwise each CertificateInfo adds its
		// own toString in list order, with nothing added between entries.
		if ((this.certificateInfoList != null) && (this.certificateInfoList.size() != 0)) {
			sb.append("  - readableCertificateInfo\n");

			final Iterator<CertificateInfo> iterator = this.certificateInfoList.iterator();
			while (iterator.hasNext()) {
				final CertificateInfo certificateInfo = iterator.next();
				sb.append(certificateInfo.toString());
			}
		}
		return sb.toString();

	}
}
