// Stand-in for the ksoap2 SOAP client (not served by any registry): only what the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The text of the method's result element, as the transport read it from the answer. */
	public Object getResponse() {
		return bodyIn;
	}
}
