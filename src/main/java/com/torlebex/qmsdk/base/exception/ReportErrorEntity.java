/*
 * Holds the extra facts attached to a reported error: the name of the class where it happened,
 * plus key-value pairs. The Builder collects the pairs in insertion order. build gives each entity
 * its own copy of the map, so later setInfo calls do not change entities already built. toString
 * writes one key=value per line.
 */
package com.torlebex.qmsdk.base.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra facts sent with a reported error: the class it happened in and named values, kept in the
 * order they were set.
 */
public class ReportErrorEntity {
    public final String happenedClass;
    public final Map<String, String> infos;

    public ReportErrorEntity(String happenedClass, Map<String, String> infos) {
        this.happenedClass = happenedClass;
        this.infos = infos;
    }

    public static Builder createBuilderInstance() {
        return new Builder();
    }

    public String getHappenedClass() {
        return happenedClass;
    }

    public Map<String, String> getInfos() {
        return infos;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (happenedClass != null) {
            sb.append("happenedClass=").append(happenedClass);
        }
        // A newline goes only between items, so an entity without happenedClass starts directly
        // with its first info.
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    public static class Builder {
        public String happenedClass;
        public final Map<String, String> infos = new LinkedHashMap<>();

        public Builder setHappenedClass(Class<?> clazz) {
            // Stores the fully qualified class name; a null class clears it.
            this.happenedClass = clazz == null ? null : clazz.getName();
            return this;
        }

        public Builder setInfo(String key, String value) {
            // Setting a key again replaces its value but keeps the key's first position in the
            // order.
            infos.put(key, value);
            return this;
        }

        public ReportErrorEntity build() {
            return new ReportErrorEntity(happenedClass, new LinkedHashMap<>(infos));
        }
    }
}
