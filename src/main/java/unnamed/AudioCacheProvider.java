package unnamed;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.torlebex.qmreader.reader.ReaderApplicationLike;

import java.io.File;

/**
 * The one cache of the audio books' media: a folder in the app's cache directory, kept under
 * MAX_CACHE_BYTES by dropping the least recently played audio. A folder takes only one cache, so it
 * is made once and shared by every player.
 */
public class AudioCacheProvider {

    public static final long MAX_CACHE_BYTES = 200 * 1024 * 1024L;
    public static final String CACHE_DIR = "voice_audio_cache";

    public static SimpleCache cache;

    public static synchronized SimpleCache getCache() {
        if (cache == null) {
            File dir = new File(ReaderApplicationLike.getContext().getCacheDir(), CACHE_DIR);
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
                    new StandaloneDatabaseProvider(ReaderApplicationLike.getContext()));
        }
        return cache;
    }
}
