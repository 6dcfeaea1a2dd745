// Stand-in for the Bukkit server API: settings read from a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	private Map<?, ?> root = Map.of();

	/** Reads the file; one that can't be read leaves the settings empty, as on a server. */
	public YamlConfiguration(File file) {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<?, ?> loaded = new Yaml().load(reader);
			if (loaded != null) // an empty file
				root = loaded;
		} catch (IOException e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
	}

	/** The value of a top-level key, as text, or null where there is none. */
	public String getString(String path) {
		Object value = root.get(path);
		return value == null ? null : value.toString();
	}
}
