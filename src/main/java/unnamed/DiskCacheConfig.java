/*
 * Holds immutable disk cache settings built through the nested Builder: a file namer, a cache
 * directory provider and an enabled flag. The Builder accepts at most one directory source, either
 * a fixed File or another provider. It wraps that source so the directory check runs each time
 * getCacheDir is called rather than when build runs.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * 配置类，通过 builder 配置直接给使用
 */
public class DiskCacheConfig {
    /**
     * Null when the builder never received a namer, so readers must handle the null case.
     */
    @Nullable
    public final FileNameGenerator fileNamer;
    @Nullable
    public final CacheDirProvider cacheDirProvider;
    public final boolean enabled;

    public DiskCacheConfig(@Nullable FileNameGenerator fileNamer,
                           @Nullable CacheDirProvider cacheDirProvider,
                           boolean enabled) {
        this.fileNamer = fileNamer;
        this.cacheDirProvider = cacheDirProvider;
        this.enabled = enabled;
    }

    /**
     * Mutable staging object; build copies the current field values into a new config, so later
     * setEnabled or setFileNamer calls do not affect a config already built.
     */
    public static final class Builder {
        @Nullable
        public FileNameGenerator fileNamer;
        @Nullable
        public CacheDirProvider cacheDirProvider;
        public boolean enabled;

        public Builder() {
            // Caching stays off unless setEnabled(true) is called.
            this.enabled = false;
        }

        @NonNull
        public Builder setCacheDir(@NonNull final File cacheDir) {
            // Only one directory source is allowed; after either setCacheDir or
            // setCacheDirProvider has run, a second call to either one throws
            // IllegalStateException.
            if (cacheDirProvider != null) {
                throw new IllegalStateException("There is already a cache provider!");
            }
            cacheDirProvider = new CacheDirProvider() {
                @NonNull
                @Override
                public File getCacheDir() {
                    // Checked on every lookup, so a path that is missing or is a regular file
                    // fails when the cache is used, not when build runs.
                    if (!cacheDir.isDirectory()) {
                        throw new IllegalArgumentException("cache file must be a directory");
                    }
                    return cacheDir;
                }
            };
            return this;
        }

        @NonNull
        public Builder setCacheDirProvider(@NonNull final CacheDirProvider provider) {
            if (cacheDirProvider != null) {
                throw new IllegalStateException("There is already a cache provider!");
            }
            cacheDirProvider = new CacheDirProvider() {
                @NonNull
                @Override
                public File getCacheDir() {
                    // The wrapped provider is asked again on each call, so its answer can change
                    // between lookups; each answer must still be a directory.
                    File cacheDir = provider.getCacheDir();
                    if (!cacheDir.isDirectory()) {
                        throw new IllegalArgumentException("cache file must be a directory");
                    }
                    return cacheDir;
                }
            };
            return this;
        }


        @NonNull
        public DiskCacheConfig build() {
            return new DiskCacheConfig(fileNamer, cacheDirProvider, enabled);
        }

        @NonNull
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @NonNull
        public Builder setFileNamer(@NonNull FileNameGenerator val) {
            fileNamer = val;
            return this;
        }

    }

}
