/*
 * Converts between JSON text and Java objects through one shared Gson instance, with every call
 * routed through the NBSGsonInstrumentation wrapper instead of calling Gson directly. Lists can be
 * read either with a TypeToken that describes the whole list type, or element by element with a
 * plain Class.
 */
package com.torlebex.qmreader.bridge;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class GsonConvertUtils {
    /**
     * 单例对象
     */
    private static Gson gson = new Gson();

    /**
     * 多个object 转 list
     */
    public static <T> List<T> getListObject(String listObjectString, TypeToken<List<T>> typeToken) {
        Type type = typeToken.getType();
        return NBSGsonInstrumentation.fromJson(gson, listObjectString, type);
    }

    /**
     * Parses the text into a JSON tree first and then converts each array element to clz one at a
     * time, so the element type need not be written as a generic type; getAsJsonArray throws if
     * the top-level value is not an array, and an empty array gives an empty list.
     */
    public static <T> List<T> getListObject(String listObjectJson, Class<T> clz) {
        List<T> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(listObjectJson).getAsJsonArray();
        Iterator<JsonElement> iterator = array.iterator();
        while (iterator.hasNext()) {
            JsonElement json = iterator.next();
            T t = NBSGsonInstrumentation.fromJson(gson, json, clz);
            list.add(t);
        }
        return list;
    }

    /**
     * string 转 object
     */
    public static <T> T getObjectByString(String dataString, Class<T> clz) {
        return NBSGsonInstrumentation.fromJson(gson, dataString, clz);
    }

    /**
     * object 转 string
     */
    public static <T> String getObjectString(@NonNull T data) {
        return NBSGsonInstrumentation.toJson(gson, data);
    }

}
