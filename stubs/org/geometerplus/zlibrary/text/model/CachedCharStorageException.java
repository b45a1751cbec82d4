// Stand-in for the FBReader text engine's char cache failure (org.geometerplus.zlibrary): carries
// the reader's error code (201xxx).
package org.geometerplus.zlibrary.text.model;

public final class CachedCharStorageException extends RuntimeException {
    /**
     * A cache block could not be read back.
     */
    public static final int CODE_READ_FAILED = 201005;
    /**
     * A cache block could not be written.
     */
    public static final int CODE_WRITE_FAILED = 201006;

    private final int myCode;

    public CachedCharStorageException(int code, String message) {
        super(message);
        myCode = code;
    }

    public CachedCharStorageException(int code, String message, Throwable cause) {
        super(message, cause);
        myCode = code;
    }

    public int getCode() {
        return myCode;
    }
}
