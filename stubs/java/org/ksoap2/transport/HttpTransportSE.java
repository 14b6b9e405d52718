// Stand-in for the ksoap2 SOAP client (not served by any registry): posts a SOAP 1.1 request
// with HttpURLConnection and reads the method's result text from the answer.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		// The request is always written as a SOAP 1.1 envelope with each property as a plain text
		// element. This stub ignores the envelope's version, which ksoap2 uses to choose the
		// envelope namespace.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>")
				.append("<").append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (String[] p : request.properties) {
			xml.append("<").append(p[0]).append(">").append(escape(p[1])).append("</").append(p[0]).append(">");
		}
		xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
		byte[] body = xml.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			answer.write(buffer, 0, len);
		}
		in.close();
		connection.disconnect();
		// This stub stores the result element's text as a String in bodyIn. ksoap2 instead parses
		// the body into a SoapObject, and its getResponse gives a SoapPrimitive for a text result.
		envelope.bodyIn = readResult(answer.toString("UTF-8"));
	}

	/** The text of the first element inside the body's first element: MethodResponse/MethodResult. */
	private static String readResult(String answer) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(answer));
		int depthOfBody = -1;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())) {
				depthOfBody = parser.getDepth();
			} else if (depthOfBody > 0 && parser.getDepth() == depthOfBody + 2) {
				return parser.nextText();
			}
		}
		throw new XmlPullParserException("no result in the answer");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
