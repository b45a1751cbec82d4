package unnamed;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class FrescoBuildConfig {
  /**
   * Generated release values; the header marks this file as not to be edited.
   */
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.torlebex.qmsdk.fresco";
  public static final String BUILD_TYPE = "release";
}
