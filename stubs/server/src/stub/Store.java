package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's data: each seed file seed/NAME.json becomes the section NAME. Endpoints read and
 * change the sections; nothing is written back to disk.
 */
public class Store {
	private final Map<String, Object> sections = new LinkedHashMap<String, Object>();

	public static Store load(File dir) throws IOException {
		Store store = new Store();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".json")) {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					store.sections.put(f.getName().replace(".json", ""), Json.parse(text));
				}
			}
		}
		return store;
	}

	/** A section that is an object. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> section(String name) {
		return (Map<String, Object>) sections.get(name);
	}

	/** The list under key in a section, created empty when missing. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String section, String key) {
		Map<String, Object> s = section(section);
		Object l = s.get(key);
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			s.put(key, l);
		}
		return (List<Map<String, Object>>) l;
	}

	/** The first item of a list whose field equals value, or null. */
	public static Map<String, Object> find(List<Map<String, Object>> items, String field, Object value) {
		for (Map<String, Object> item : items) {
			if (String.valueOf(item.get(field)).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	/** A new object from key, value pairs. */
	public static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** A number of the data or of a request (0 when absent). */
	public static int num(Object o) {
		return o == null ? 0 : o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
	}

	/** Today plus offset days, as yyyy-MM-dd. */
	public static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
