/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters that return
 * the caller's default for missing keys, and with paired setters. The plain save and remove
 * methods commit synchronously and return whether the write succeeded, while the *Apply methods
 * and saveData queue the write and return nothing. Objects go through saveData and getData as JSON
 * strings, using the Gson supplied by KMGsonRepository.
 */
package com.dalsavel.mobad.cache.file;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Set;

@NBSInstrumented
public class KMSpCache {
    /**
     * Set once in the constructor; every method reads and writes this one file.
     */
    private SharedPreferences sharedPreferences;

    public KMSpCache(Context context, String sharedName) {
        sharedPreferences = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public <T> T getData(String key, Class<T> clz) {
        // A missing key reads as the empty string, which is then handed to Gson as the JSON text.
        String json = getSharedPreferences().getString(key, "");
        Gson gson = KMGsonRepository.getInstance().getGson();
        return NBSGsonInstrumentation.fromJson(gson , json, clz);
    }

    /**
     * Unboxes defaultValue, so passing null as the default fails when the call is made.
     */
    public Long getLong(String key, Long defaultValue){
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Returns null rather than an empty set when the key is absent.
     */
    public Set<String> getStringSet(String key){
        return sharedPreferences.getStringSet(key, null);
    }

    public String getString(String key, String defaultValue){
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue){
        return sharedPreferences.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue){
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * Commits synchronously and returns whether the change reached storage; removeApply is the
     * non-blocking form without a result.
     */
    public boolean remove(String key) {
        return sharedPreferences.edit().remove(key).commit();
    }

    public void removeApply(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public boolean saveString(String key, String value) {
        return sharedPreferences.edit().putString(key, value).commit();
    }

    public void saveStringApply(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean saveStringSet(String key, Set<String> value) {
        return sharedPreferences.edit().putStringSet(key, value).commit();
    }

    public void saveStringSetApply(String key, Set<String> value) {
        sharedPreferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Always written with apply, so unlike saveString there is no success flag and the write
     * finishes later.
     */
    public <T> void saveData(@NonNull String key, @NonNull T value) {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        Gson gson = KMGsonRepository.getInstance().getGson();
        edit.putString(key, NBSGsonInstrumentation.toJson(gson, value)).apply();
    }

    public boolean saveBoolean(String key, boolean value) {
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveBooleanApply(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean saveInt(String key, int value) {
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    public void saveIntApply(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean saveFloat(String key, float value) {
        return sharedPreferences.edit().putFloat(key, value).commit();
    }

    public void saveFloatApply(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * The Long is unboxed, so value must be non-null.
     */
    public boolean saveLong(String key, Long value) {
        return sharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveLongApply(String key, Long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns a fresh editor; changes take effect only after the caller calls commit or apply on
     * it.
     */
    public SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }
}
