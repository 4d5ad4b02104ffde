// Stand-in for the Bukkit API's ConfigurationSection: values in nested maps, reached by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    /**
     * Only the loaded values are read; unlike Bukkit, get never falls back to defaults added with
     * addDefault.
     */
    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // Passing a null value stores a null entry that getKeys still lists and save writes out;
        // Bukkit's set removes the key instead.
        section.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) { return get(path) != null; }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element is turned into text here; Bukkit keeps only strings and primitive
        // wrappers.
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map ? new ConfigurationSection((Map<String, Object>) get(path)) : null;
    }

    /** The keys of this section; only the shallow form (deep = false) is stood in for. */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }
}
