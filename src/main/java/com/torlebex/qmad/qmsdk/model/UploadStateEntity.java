package com.torlebex.qmad.qmsdk.model;

/**
 * The ad server's answer to an upload of the installed apps' list; the app reads nothing of it.
 */
public class UploadStateEntity {
}
