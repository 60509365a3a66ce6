package driver.insoftdev.androidpassenger;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.insofdev.sc.passenger.truestudentcab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "studentcab";
  public static final int VERSION_CODE = 478;
  public static final String VERSION_NAME = "4.16";
}
