// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any registry here):
// writes the SOAP 1.1 request from bodyOut and reads the reply into bodyIn, a SoapObject whose
// properties are the reply element's children.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply: its METHODResult, a SoapPrimitive or a SoapObject. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject in = (SoapObject) bodyIn;
		return in.getPropertyCount() == 0 ? null : in.getProperty(0);
	}

	/** The request as a SOAP 1.1 document. */
	public String write() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		b.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		writeObject(b, (SoapObject) bodyOut, true);
		return b.append("</v:Body></v:Envelope>").toString();
	}

	private void writeObject(StringBuilder b, SoapObject o, boolean top) {
		b.append('<').append(o.name);
		if (top && o.namespace != null && o.namespace.length() > 0)
			b.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append('"');
		b.append('>');
		for (int i = 0; i < o.names.size(); i++) {
			Object value = o.values.get(i);
			b.append('<').append(o.names.get(i)).append('>');
			if (value instanceof SoapObject)
				writeObject(b, (SoapObject) value, false);
			else if (value != null)
				b.append(escape(value.toString()));
			b.append("</").append(o.names.get(i)).append('>');
		}
		b.append("</").append(o.name).append('>');
	}

	/** Reads the element inside the reply's Body. */
	public void read(Element bodyChild) {
		bodyIn = readObject(bodyChild);
	}

	private static Object readObject(Element e) {
		boolean hasElements = false;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			hasElements |= n.getNodeType() == Node.ELEMENT_NODE;
		if (!hasElements)
			return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				o.addProperty(n.getLocalName(), readObject((Element) n));
		return o;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
