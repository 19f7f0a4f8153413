/*
 * Loads an INI file through ini4j once, at construction, and answers section-name and section/key
 * lookups from that parsed copy.
 */
package com.melrazo.core.utils;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.ini4j.Ini;

/**
 * ini文件读取，交给ini4j
 */
public class IniReader {

    private Ini ini;

    public IniReader(String fileName) throws IOException {
        ini = new Ini(new File(fileName));
    }

    /**
     * 按文件中的顺序返回所有节名
     */
    public Set<String> getSectionNames() {
        return ini.keySet();
    }

    public String getValue(String section, String key) {
        return ini.get(section, key);
    }
}
