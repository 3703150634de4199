/*
 * Lazily created singleton that saves any object as Gson JSON under a key and reads it back with a
 * given Type. Each key maps to one file in the app's cache directory, which the system may clear
 * at any time. Errors are logged and never thrown.
 */
package com.talrivex.magnifier.utils;

import com.google.gson.Gson;
import com.talrivex.magnifier.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * 缓存: each key is a Gson file in the app's cache dir.
 */
public class Storage {

    private static Storage sInstance;

    private final Gson mGson = new Gson();

    /**
     * The method is synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized Storage getInstance() {
        if (sInstance == null) {
            sInstance = new Storage();
        }
        return sInstance;
    }

    private File cacheFile(String key) {
        // The key becomes the file name, for example "user" gives cache/user.json. The key must
        // therefore be a valid file name.
        return new File(App.getAppContext().getCacheDir(), key + ".json");
    }

    /** The cached object of the key, or null when there is none. */
    public Object readFromCache(String key, Type type) {
        File file = cacheFile(key);
        if (!file.exists()) {
            // A key that was never written gives null. A file that cannot be read or parsed also
            // gives null below, so callers cannot tell these cases apart.
            return null;
        }
        // Try-with-resources closes the reader on success and on failure. The file is read as
        // UTF-8, matching how writeToCache writes it.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return mGson.fromJson(reader, type);
        } catch (Exception e) {
            Logger.e("Storage", "readFromCache " + key + ": " + e);
            return null;
        }
    }

    public void writeToCache(String key, Object object) {
        // FileOutputStream truncates any existing file, so each write replaces the old value.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(cacheFile(key)), "UTF-8")) {
            mGson.toJson(object, writer);
        } catch (Exception e) {
            Logger.e("Storage", "writeToCache " + key + ": " + e);
        }
    }
}
