// Stand-in for MMKV (com.tencent.mmkv), a key-value store whose native library is built for Android
// only and can't load in a desktop JVM. It keeps its values in one properties file under the root
// given to initialize, and loads no native library.
package com.tencent.mmkv;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class MMKV {
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (Reader reader = new FileReader(file)) {
                values.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized String initialize(String rootDir, LibLoader loader, MMKVLogLevel logLevel) {
        // one store per file in a process, as in MMKV: a second initialize keeps the open one
        File file = new File(rootDir, "mmkv.default");
        if (defaultInstance == null || !defaultInstance.file.equals(file)) {
            new File(rootDir).mkdirs();
            defaultInstance = new MMKV(file);
        }
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        return defaultInstance;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return Boolean.parseBoolean(values.getProperty(key, String.valueOf(defaultValue)));
    }

    public int decodeInt(String key, int defaultValue) {
        return Integer.parseInt(values.getProperty(key, String.valueOf(defaultValue)));
    }

    public String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean encode(String key, Object value) {
        values.setProperty(key, String.valueOf(value));
        try (Writer writer = new FileWriter(file)) {
            values.store(writer, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
