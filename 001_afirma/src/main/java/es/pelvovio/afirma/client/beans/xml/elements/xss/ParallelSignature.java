package es.pelvovio.afirma.client.beans.xml.elements.xss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssProfilesXSSNS;

/**
 * <p>
 * Esta clase sirve para crear firmas simultaneas.
 * </p>
 *
 */
public class ParallelSignature implements OasisDssProfilesXSSNS
{

	/**
	 * Constructor de clase.
	 */
	public ParallelSignature()
	{
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();
		// Always yields the empty element "<xss:ParallelSignature/>"; the prefix is inherited from
		// OasisDssProfilesXSSNS.
		sb.append("<" + prefix + ":ParallelSignature/>");
		return sb.toString();
	}
}
