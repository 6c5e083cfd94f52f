/*
 * Builds the self-closing element <xss:CounterSignature/> in toString, taking the prefix from the
 * implemented OasisDssProfilesXSSNS interface.
 */
package es.pelvovio.afirma.client.beans.xml.elements.xss;

import es.pelvovio.afirma.client.beans.xml.namespaces.OasisDssProfilesXSSNS;

/**
 * <p>
 * Esta clase sirve para crear contrafirmas.
 * </p>
 */
public class CounterSignature implements OasisDssProfilesXSSNS
{

	public CounterSignature()
	{
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();
		// The output declares no xmlns for the prefix, so it is only namespace-valid inside an
		// element that declares it.
		sb.append("<" + prefix + ":CounterSignature/>");
		return sb.toString();
	}
}
