/*
 * Wraps a message version string and renders it as a versionMsg element. The value is inserted as
 * it is, so after the no-argument constructor it prints as "null".
 */
package es.pelvovio.afirma.authentication.beans.xml.elements;

public class VersionMsg {
	private String versionMsg;

	public VersionMsg() {
		super();
	}

	/**
	 * Constructor principal
	 * @param versionMsg
	 */
	public VersionMsg(String versionMsg) {
		super();
		this.versionMsg = versionMsg;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<versionMsg>");
		sb.append(versionMsg);
		sb.append("</versionMsg>");
		return sb.toString();
	}
}
