/*
 * Holds one Gson made with the class, so every caller of getInstance().getGson() shares the same
 * instance.
 */
package com.dalsavel.mobad.cache.file;

import com.google.gson.Gson;

/**
 * The ad SDK's one Gson.
 */
public class KMGsonRepository {

    private static final KMGsonRepository INSTANCE = new KMGsonRepository();

    private final Gson gson = new Gson();

    public static KMGsonRepository getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
