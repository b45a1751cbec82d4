package com.torlebex.qmsdk.tools.encryption;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Hears the encrypted strings, in the order they were given.
 */
public interface EncryptCallback {

    void onResult(@NonNull List<String> list);
}
