package de.torrono.adressen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.torrono.blinemobil.pro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "2.0.0.22";
}
