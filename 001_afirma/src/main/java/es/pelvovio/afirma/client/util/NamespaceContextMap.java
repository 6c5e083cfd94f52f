/*
 * Resolves namespace prefixes and URIs for XPath from a fixed prefix-to-URI map, looked up in both
 * directions.
 */
package es.pelvovio.afirma.client.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Contexto de espacios de nombres para XPath a partir de un mapa prefijo - URI.
 */
public class NamespaceContextMap implements NamespaceContext {

	private final Map<String, String> prefixes;

	public NamespaceContextMap(Map<String, String> prefixes) {
		this.prefixes = prefixes;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		// A null prefix is rejected; an unknown one maps to XMLConstants.NULL_NS_URI instead of
		// null.
		if (prefix == null) {
			throw new IllegalArgumentException("prefix");
		}
		String uri = prefixes.get(prefix);
		return uri != null ? uri : XMLConstants.NULL_NS_URI;
	}

	@Override
	public String getPrefix(String namespaceURI) {
		// Gives the first prefix in the map's iteration order, or null when no prefix is bound to
		// the URI.
		Iterator<String> it = getPrefixes(namespaceURI);
		return it.hasNext() ? it.next() : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) {
		// Scans every entry, so several prefixes bound to one URI are all returned; a null URI
		// matches nothing.
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, String> e : prefixes.entrySet()) {
			if (e.getValue().equals(namespaceURI)) {
				result.add(e.getKey());
			}
		}
		return result.iterator();
	}
}
