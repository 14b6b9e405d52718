// Stand-in for the ksoap2 SOAP client (not served by any registry): only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	public final String namespace;
	public final String name;
	public final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Null becomes empty text here; ksoap2 keeps the value as given.
		properties.add(new String[] { name, value == null ? "" : value.toString() });
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (String[] p : properties) {
			sb.append(p[0]).append("=").append(p[1]).append("; ");
		}
		return sb.append("}").toString();
	}
}
