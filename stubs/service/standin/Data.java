// Stand-in service's data: the tables of seed.txt (users, leads, activities, trainings...), kept
// in memory and changed by the service's writes. A cell "today", "today-3" or "today+2" (with an
// optional time after it) is a date relative to the day the data is loaded.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Data {
	private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)?(.*)");

	public final LocalDate today = LocalDate.now();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	/** The seed file: the setting pace.seed, else stubs/service/standin/seed.txt under the project. */
	public static Data seed() throws IOException {
		Path p = Paths.get(System.getProperty("pace.seed", "stubs/service/standin/seed.txt"));
		return new Data(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
	}

	public Data(String text) {
		List<Map<String, String>> table = null;
		String[] header = null;
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				table = table(line.substring(1, line.indexOf(']')));
				header = null;
			} else if (header == null) {
				header = line.split("\t");
			} else {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < header.length; i++)
					row.put(header[i], i < cells.length ? date(cells[i].trim()) : "");
				table.add(row);
			}
		}
	}

	private String date(String cell) {
		Matcher m = RELATIVE.matcher(cell);
		if (!m.matches())
			return cell;
		LocalDate d = today.plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
		return d + m.group(2);
	}

	public List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public List<Map<String, String>> rows(String name, Predicate<Map<String, String>> where) {
		return table(name).stream().filter(where).collect(Collectors.toList());
	}

	/** The first row of the table whose column holds the value, or null. */
	public Map<String, String> find(String name, String column, String value) {
		for (Map<String, String> row : table(name))
			if (value != null && value.equals(row.get(column)))
				return row;
		return null;
	}

	public void putFile(String path, byte[] content) {
		files.put(path, content);
	}

	/** A file put by a write, else one under stubs/service/standin/ (the images), else null. */
	public byte[] file(String path) {
		if (files.containsKey(path))
			return files.get(path);
		try {
			Path folder = Paths.get("stubs/service/standin").toAbsolutePath().normalize();
			Path f = folder.resolve(path.replaceFirst("^/+", "")).normalize();
			return f.startsWith(folder) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
		} catch (IOException | InvalidPathException e) {
			return null;
		}
	}
}
