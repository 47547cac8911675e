/*
 * Constants for one release build: application id, flavor, version code 3411 with version name,
 * and a debug flag set to false.
 */
package com.brivetor.lxyy_ott;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.brivetor.lxyy_ott";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shafa";
  public static final int VERSION_CODE = 3411;
  public static final String VERSION_NAME = "3.4.1.1";
  public static final boolean DEBUG = false;
}
