package es.pelvovio.afirma.client.beans;

/**
 * Clase que contiene la información del documento que se ha firmado
 */
public class SignedData
{

	protected String hashAlgorithm;

	protected String data;

	protected String encoding;

	protected String referenceType;

	protected String xPath;

	protected String mimeType;

	/**
	 * The Boolean fields have three states. Null means no value was set, which is not the same as
	 * false, and unboxing a null getter result into a boolean throws NullPointerException.
	 */
	protected Boolean matchSignedFile;

	protected Boolean xadesExplicitMatch;

	/**
	 * @return the hashAlgorithm
	 */
	public String getHashAlgorithm()
	{
		return this.hashAlgorithm;
	}

	/**
	 * @param hashAlgorithm
	 *            the hashAlgorithm to set
	 */
	public void setHashAlgorithm(final String hashAlgorithm)
	{
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * @return the encoding
	 */
	public String getEncoding()
	{
		return this.encoding;
	}

	/**
	 * @param encoding
	 *            the encoding to set
	 */
	public void setEncoding(final String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * @return the referenceType
	 */
	public String getReferenceType()
	{
		return this.referenceType;
	}

	/**
	 * @param referenceType
	 *            the referenceType to set
	 */
	public void setReferenceType(final String referenceType)
	{
		this.referenceType = referenceType;
	}

	/**
	 * @return the xPath
	 */
	public String getxPath()
	{
		// The lower-case x after get and set makes JavaBeans introspection see a property named
		// xPath. Renaming these to getXPath and setXPath would change the property name to XPath.
		return this.xPath;
	}

	/**
	 * @param xPath
	 *            the xPath to set
	 */
	public void setxPath(final String xPath)
	{
		this.xPath = xPath;
	}

	/**
	 * @return the mimeType
	 */
	public String getMimeType()
	{
		return this.mimeType;
	}

	/**
	 * @param mimeType
	 *            the mimeType to set
	 */
	public void setMimeType(final String mimeType)
	{
		this.mimeType = mimeType;
	}

	/**
	 * @return the data
	 */
	public String getData()
	{
		return this.data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(final String data)
	{
		this.data = data;
	}

	public Boolean getMatchSignedFile() {
		return this.matchSignedFile;
	}

	/**
	 * @param matchSignedFile
	 *            the matchSignedFile to set
	 */
	public void setMatchSignedFile(final Boolean matchSignedFile) {
		this.matchSignedFile = matchSignedFile;
	}

	/**
	 * Build a string representation of this object.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		sb.append("SignedData\n");
		// Every field listed here is printed even when it is null, as the text "null". Data is
		// printed in full.
		sb.append("  - hashAlgorithm :: " + this.hashAlgorithm + "\n");
		sb.append("  - data :: " + this.data + "\n");
		sb.append("  - encoding :: " + this.encoding + "\n");
		sb.append("  - xPath :: " + this.xPath + "\n");
		sb.append("  - mimeType :: " + this.mimeType + "\n");
		sb.append("  - matchSignedFile :: " + this.matchSignedFile + "\n");

		return sb.toString();
	}

	/**
	 * @return the xadesExplicitMatch
	 */
	public Boolean getXadesExplicitMatch() {
		return this.xadesExplicitMatch;
	}

	/**
	 * @param xadesExplicitMatch
	 *            the xadesExplicitMatch to set
	 */
	public void setXadesExplicitMatch(final Boolean xadesExplicitMatch) {
		this.xadesExplicitMatch = xadesExplicitMatch;
	}
}
