/*
 * Holds the namespace URI, the arch prefix and the archive profile schema location, whose host is
 * an unresolved ${afirma.host} placeholder.
 */
package es.pelvovio.afirma.client.beans.xml.namespaces;

public interface OasisDssProfilesArchiveNS {

	public static final String namespace		= "urn:oasis:names:tc:dss:1.0:profiles:archive";
	public static final String prefix			= "arch";
	public static final String schemaLocation	= "https://${afirma.host}/afirmaws/xsd/dss/oasis-dss-1.0-profiles-archive-schema.xsd";
		
}
