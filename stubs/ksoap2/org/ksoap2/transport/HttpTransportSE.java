// Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served by any registry here): posts the
// envelope's SOAP 1.1 request over HTTP and reads the reply into the envelope.
// The setting pace.service (a system property, or the environment variable PACE_SERVICE), when
// set, replaces the scheme, host and port of every URL with its own, e.g. http://127.0.0.1:8090:
// the app names many placeholder hosts that are all one service.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
	public boolean debug;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	static String serviceUrl(String url) {
		String base = System.getProperty("pace.service", System.getenv("PACE_SERVICE"));
		if (base == null || base.length() == 0)
			return url;
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		String request = env.write();
		HttpURLConnection c = (HttpURLConnection) new URL(serviceUrl(url)).openConnection();
		try {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = c.getOutputStream();
			out.write(request.getBytes("UTF-8"));
			out.close();
			int status = c.getResponseCode();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			byte[] reply = readAll(in);
			Element body = parseBody(reply);
			Element child = body == null ? null : firstElement(body);
			if (child != null && "Fault".equals(child.getLocalName()))
				throw new IOException("SOAP fault: " + child.getTextContent());
			if (status != HttpURLConnection.HTTP_OK || child == null)
				throw new IOException("HTTP request failed, HTTP status: " + status);
			env.read(child);
		} finally {
			c.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (in == null)
			return b.toByteArray();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	private static Element parseBody(byte[] reply) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
			Node n = doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
			return (Element) n;
		} catch (Exception e) {
			throw new IOException("Not a SOAP reply: " + e.getMessage());
		}
	}

	private static Element firstElement(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}
}
