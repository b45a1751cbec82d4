package com.km.sophix;

/**
 * The hot-fix entry of the app: it records the version of the patch loaded at start, which the
 * crash reports carry. This build loads no patch, so the version stays 0.
 */
public class SophixStubApplication {
    public static int patchVersion;
}
