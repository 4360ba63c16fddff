package com.norsavex.core.browser.configuration;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

abstract class BaseGsonConfiguration {
    private static final String TAG = "quarenex_BaseGsonConfiguration";

    /**
     * Load instance of class from json file
     * @param path - path to json file
     * @param cls - class to instantiate
     * @return - instance of cls from file or default instance
     */
    protected static Object loadConfig(String path, Class cls) {
        return loadConfigFrom(new Gson(), path, cls);
    }

    /**
     * Load instance of class from json file
     * @param gson - gson instance
     * @param path - path to json file
     * @param cls - class to instantiate
     * @return - instance of cls from file or default instance
     */
    protected static Object loadConfigFrom(Gson gson, String path, Class cls) {
        // A missing file, a read error or a null parse result falls through to the default
        // instance. Parse exceptions are not caught here and propagate.
        try {
            File customConfig = new File(path);

            if (customConfig.exists()) {
                Object result = gson.fromJson(readFile(customConfig), cls);
                if (result != null) {
                    return result;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not retrieve JSON storage from " + path, e);
        }

        try {
            // The class needs a no-argument constructor. Any reflection failure returns null, so
            // callers can receive null.
            Constructor tc = cls.getDeclaredConstructor();
            return tc.newInstance();
        }
        catch (IllegalAccessException | InstantiationException | NoSuchMethodException |
                InvocationTargetException e) {
            Log.e(TAG, "Cannot instantiate " + cls.getName(), e);
            return null;
        }
    }

    /**
     * Instantiate cls from json string
     * @param json - json string
     * @param cls - class to instantiate
     * @return instance of cls
     */
    protected static Object parseJson(String json, Class cls) {
        return new Gson().fromJson(json, cls);
    }

    protected static boolean isValidJson(String json, Class cls) {
        // Null or empty input is rejected without parsing.
        if (android.text.TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            parseJson(json, cls);
            return true;
        } catch (JsonParseException e) {
            android.util.Log.e(TAG, "Json format error: " + e);
            return false;
        }
    }

    /**
     * Returns content of the file as a string
     * @param fl file
     * @return content of the file as a string
     * @throws IOException read exception
     */
    private static String readFile(File fl) throws IOException {
        try (FileInputStream fin = new FileInputStream(fl)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so every line gets a newline back, including the
            // last.
            while ((line = reader.readLine()) != null)
                sb.append(line).append("\n");
            reader.close();
            return sb.toString();
        }
    }

    /**
     * Generate JSON string from provided instance
     * @param obj - instance containing data for JSON generation
     * @return instance JSON data representation
     */
    protected static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}
