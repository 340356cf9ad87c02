package nz.co.norronia.driver.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nz.co.norronia.driver.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "AFD1.1.36";
  public static final String API_BASE_URL = System.getProperty("api.base.url", "https://api.courier-app.example");
  public static final String FS_API_BASE_URL = System.getProperty("fs.api.base.url", "https://api.ride-app.example/");
  public static final String SOCKET_URL = System.getProperty("socket.url", "https://driver.sockets.courier-app.example/");
  public static final String DIRECTIONS_BASE_URL = System.getProperty("directions.base.url", "https://maps.googleapis.com");
}
