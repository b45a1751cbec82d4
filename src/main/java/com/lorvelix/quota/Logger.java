package com.lorvelix.quota;

/**
 * The statistics SDK's debug switch; set from {@code MartialConfig.isDebugModel()}.
 */
public class Logger {

    public static volatile boolean enabled = false;
}
