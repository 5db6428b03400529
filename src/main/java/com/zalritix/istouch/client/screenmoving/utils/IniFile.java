/*
 * Reads a simple ini file into memory once, when the object is built, and writes the whole of it
 * back on save(). Sections and keys keep the order they were first met or set, because both levels
 * are LinkedHashMaps. get and set work only on the in-memory copy, so changes reach the file only
 * through save().
 */
package com.zalritix.istouch.client.screenmoving.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ini file of [sections] with key=value lines, read on construction and written by save().
 */
public class IniFile {
    private final File mFile;
    /**
     * The outer map runs from section name to that section's keys; both levels keep insertion
     * order, so save writes sections and keys in the order read or added.
     */
    private final Map<String, Map<String, String>> mSections = new LinkedHashMap<String, Map<String, String>>();

    public IniFile(File file) throws IOException {
        mFile = file;
        // A missing file gives an empty ini, which save later creates.
        if (file.exists()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            Map<String, String> section = null;
            // Lines are trimmed first, so "  [net]  " and " a = b " are both read.
            for (String line; (line = reader.readLine()) != null;) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    // _section reuses a section already seen, so a repeated [net] header merges
                    // into the first one.
                    section = _section(line.substring(1, line.length() - 1));
                } else if (null != section && line.contains("=")) {
                    // The split is at the first '=', so "url=a=b" gives key "url" and value "a=b";
                    // a repeated key keeps the last value read.
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            reader.close();
        }
    }

    /**
     * Gets the named section, creating and registering an empty one when it is new, so callers can
     * always put into the result.
     */
    private Map<String, String> _section(String name) {
        Map<String, String> section = mSections.get(name);
        if (null == section) {
            section = new LinkedHashMap<String, String>();
            mSections.put(name, section);
        }
        return section;
    }

    public String get(String section, String key) {
        Map<String, String> values = mSections.get(section);
        // Null comes back for an unknown section as well as for an unknown key.
        return null == values ? null : values.get(key);
    }

    public void set(String section, String key, String value) {
        // A new section is created on demand and an existing key's value is replaced.
        _section(section).put(key, value);
    }

    public void save() throws IOException {
        // The file is rewritten from scratch in UTF-8, matching the encoding used to read it.
        Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8");
        for (Map.Entry<String, Map<String, String>> section : mSections.entrySet()) {
            writer.write("[" + section.getKey() + "]\n");
            for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                // Values are written as given, so a value holding "\n" would split into extra
                // lines on the next read.
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }
        writer.close();
    }
}
