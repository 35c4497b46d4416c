/*
 * Wraps one SharedPreferences file opened privately by name. Each put or clear opens an editor and
 * calls apply, so the write is saved in the background while later reads already see the new
 * value.
 */
package com.drateto.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One named preferences store of the SDK (server lists, token, trade dates, ...).
 */
public class StockHolder {
    private final SharedPreferences preferences;

    public StockHolder(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The whole store is cast to string values, which holds only while every entry was written
     * with putString; boolean entries come back as Boolean objects.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getAll() {
        return (Map<String, String>) preferences.getAll();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
