// Stand-in for the Kuaishou (kwad) ad SDK's disk cache of preloaded materials: the file a cache key
// maps to, under the app's cache directory.
package com.kwad.sdk.core.diskcache.helper;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCacheHelper {

    public static final class Holder {
        public static final DiskCacheHelper INSTANCE = new DiskCacheHelper();

        private Holder() {
        }
    }

    private DiskCacheHelper() {
    }

    /** The cache file of key, which may not exist; null before the SDK is initialised. */
    public File getFile(String key) {
        Context context = KsAdSDK.getContext();
        if (context == null || key == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "ksadsdk"), fileName(key));
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
