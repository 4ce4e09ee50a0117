/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties class through
 * reflection. A static initializer looks up its get, getInt, getLong and getBoolean methods once.
 * The public getters invoke those methods and return the caller's default when invocation throws,
 * or an empty string for the one-argument get.
 */
package com.calvotro.common.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class SystemProperties {

	/**
	 * Methods exposed by android.os.SystemProperties of interest to us
	 */
	private static final Method GET_METHOD_STRING_STRING;
	private static final Method GET_METHOD_STRING;
	private static final Method GET_METHOD_INT;
	private static final Method GET_METHOD_LONG;
	private static final Method GET_METHOD_BOOLEAN;
	
	// These aren't in any public SDK, so we have to resort to some class crawling to get at them.
	static {
		// The lookups go into locals so that each static final field is assigned exactly once
		// after the try, as definite assignment requires. A lookup that throws leaves its method
		// and every later one null.
		Method get_method_string_string = null;
		Method get_method_string = null;
		Method get_method_int = null;
		Method get_method_long = null;
		Method get_method_boolean = null;
		
		try {
			Class<?> systemPropertiesClass = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
			get_method_string_string = systemPropertiesClass.getMethod("get", String.class, String.class);
			get_method_string = systemPropertiesClass.getMethod("get", String.class);
			get_method_int = systemPropertiesClass.getMethod("getInt", String.class, int.class);
			get_method_long = systemPropertiesClass.getMethod("getLong", String.class, long.class);
			get_method_boolean = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
		} catch (Exception e) {
			Log.w("Clover", e);
		}
		
		GET_METHOD_STRING_STRING = get_method_string_string;
		GET_METHOD_STRING = get_method_string;
		GET_METHOD_INT = get_method_int;
		GET_METHOD_LONG = get_method_long;
		GET_METHOD_BOOLEAN = get_method_boolean;
	}

	/**
	 * Shared by the typed getters. Primitive defaults are boxed for invoke and the result is cast
	 * back, so getInt("k", 5) passes Integer 5 and returns 5 if the call throws
	 * IllegalAccessException or InvocationTargetException.
	 */
	private static <T> T get(Method method, String key, T defaultValue) {
		try {
			return (T)method.invoke(null, key, defaultValue);
		} catch (IllegalAccessException e) {
			Log.w("Clover", e);
		} catch (InvocationTargetException e) {
			Log.w("Clover", e);
		}
		return defaultValue;
	}

    /**
     * Uses the one-argument get and returns its result as is, or an empty string when invocation
     * throws.
     */
    public static String get(String key) {
        String str = "";
        try {
            str = (String) GET_METHOD_STRING.invoke(null, key);
        } catch (IllegalAccessException e) {
            Log.w("Clover", e);
        } catch (InvocationTargetException e) {
            Log.w("Clover", e);
        }
        return str;
    }

    /**
     * The property, or defaultValue when it can't be read.
     */
    public static String get(android.content.Context context, String key, String defaultValue) {
        return get(GET_METHOD_STRING_STRING, key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return get(GET_METHOD_INT, key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(GET_METHOD_BOOLEAN, key, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static long getLong(String key, long defaultValue) {
        return get(GET_METHOD_LONG, key, defaultValue);
    }

	
}
