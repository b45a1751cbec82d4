// Stand-in for ExoPlayer's DatabaseProvider: where a cache keeps its index. The stand-in cache keeps
// no index.
package com.google.android.exoplayer2.database;

public interface DatabaseProvider {
}
