// Stand-in for the app's SOAP web service (the real one can't be had here): a small server on the
// JDK's own HTTP server that answers the calls of ../shared/service.md. Its data starts from
// seed.txt beside this file; every answer is computed from that data, and writes change it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Service {
	public static final String NS = "http://tempuri.org/";

	public final Data data;
	private final HttpServer server;

	public Service(Data data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a service on a free port with the seed data; url() is its address. */
	public static Service start() throws IOException {
		return new Service(Data.seed(), 0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		try {
			if (ex.getRequestMethod().equals("GET")) {
				reply = data.file(ex.getRequestURI().getPath());
				type = "application/octet-stream";
				if (reply == null) {
					status = 404;
					reply = new byte[0];
				}
			} else {
				Element call = body(readAll(ex.getRequestBody()));
				Map<String, String> args = new LinkedHashMap<>();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
					if (n.getNodeType() == Node.ELEMENT_NODE)
						args.put(n.getLocalName(), n.getTextContent());
				String method = call.getLocalName();
				String result;
				synchronized (data) {
					result = Methods.call(data, method, args, "http://" + ex.getRequestHeaders().getFirst("Host"));
				}
				reply = envelope("<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>"
						+ Xml.escape(result) + "</" + method + "Result></" + method + "Response>");
			}
		} catch (Exception e) {
			status = 500;
			reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ Xml.escape(String.valueOf(e)) + "</faultstring></soap:Fault>");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static Element body(byte[] request) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(request));
		Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Runs the service alone: java standin.Service [port]. */
	public static void main(String[] args) throws IOException {
		Service s = new Service(Data.seed(), args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stand-in service at " + s.url());
	}
}
