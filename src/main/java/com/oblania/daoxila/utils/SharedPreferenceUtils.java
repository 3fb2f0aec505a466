/*
 * Typed getters and setters over one private SharedPreferences file, "app_info" by default. Each
 * setter commits at once, each getter falls back to 0, false or null for a missing key, and
 * exceptions are printed and swallowed. Objects go through SerializeUtils to become a string.
 * Every constructor overwrites the static fields, so the static set and getBoolean use the file of
 * the most recently built instance. Before any instance exists they hit a null field, print the
 * exception, and then do nothing or return false.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences 工具类
 *
 */
public class SharedPreferenceUtils {

    private static final String PREFERENCE_NAME = "app_info";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static SharedPreferences sPreferences;
    private static SharedPreferences.Editor sEditor;

    public SharedPreferenceUtils(Context context) {
        this(context, PREFERENCE_NAME);
    }

    public SharedPreferenceUtils(Context context, String preferenceName) {
        // The application context is used, so the instance does not keep hold of an Activity
        // passed in.
        preferences = context.getApplicationContext().getSharedPreferences(
                preferenceName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        sPreferences = preferences;
        sEditor = editor;

    }

    public void set(String key, Object value) {
        try {
            // If SerializeUtils throws, the exception is printed and the key is left unchanged.
            String sobj = SerializeUtils.serialize(value);
            // commit writes synchronously, and its boolean result is ignored.
            editor.putString(key, sobj).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set(String key, String value) {
        try {
            editor.putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set(String key, int value) {
        try {
            editor.putInt(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A call with a boolean literal binds to this static overload, so set(key, true) on any
     * instance writes through sEditor.
     */
    public static void set(String key, boolean value) {
        try {
            sEditor.putBoolean(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set(String key, float value) {
        try {
            editor.putFloat(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set(String key, long value) {
        try {
            editor.putLong(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getObject(String key) {
        Object object = null;
        try {
            String objString = preferences.getString(key, null);
            // A missing or empty string gives null without calling deSerialization.
            if (!TextUtils.isEmpty(objString))
                object = SerializeUtils.deSerialization(objString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * @param key
     * @return value will be null if no this key
     */
    public String getString(String key) {
        String value = null;
        try {
            value = preferences.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getInt(String key) {
        // Zero is both the default and a valid stored value, so a missing key cannot be told from
        // a stored 0; the same holds for getFloat and getLong.
        int value = 0;
        try {
            value = preferences.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean getBoolean(String key) {
        boolean value = false;
        try {
            value = preferences.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Unlike the instance getBoolean, this overload lets the caller pick the default for a missing
     * key.
     */
    public static boolean getBoolean(String key, boolean defaultVlue) {
        boolean value = false;
        try {
            value = sPreferences.getBoolean(key, defaultVlue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public float getFloat(String key) {
        float value = 0;
        try {
            value = preferences.getFloat(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public long getLong(String key) {
        long value = 0;
        try {
            value = preferences.getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
