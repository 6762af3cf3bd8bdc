// Stand-in service's replies: the inner XML documents the app parses.
package standin;

import java.util.List;
import java.util.Map;

public class Xml {
	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** One element per row, named tag, holding the given columns as child elements. */
	public static String rows(String tag, List<Map<String, String>> rows, String... columns) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> row : rows) {
			b.append('<').append(tag).append('>');
			for (String c : columns)
				b.append('<').append(c).append('>').append(escape(String.valueOf(row.get(c)))).append("</").append(c).append('>');
			b.append("</").append(tag).append('>');
		}
		return b.toString();
	}

	/** An attribute for a start tag, ` name="value"`, or nothing when the value is null or empty. */
	public static String attr(String name, Object value) {
		String s = value == null ? "" : String.valueOf(value);
		return s.isEmpty() ? "" : " " + name + "=\"" + escape(s) + "\"";
	}

	public static String dataSet(String inner) {
		return "<NewDataSet>" + inner + "</NewDataSet>";
	}
}
