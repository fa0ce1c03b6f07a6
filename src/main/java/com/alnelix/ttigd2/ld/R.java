package com.alnelix.ttigd2.ld;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int ExitPayContainer = 2131165186;
  }

  public static final class layout {
    private layout() {}

    public static int activity_pay = 2131296284;

    public static int activity_splash = 2131296285;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131361792;

    public static int splash_logo = 2131361793;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131427377;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131623936;

    public static int network_security_config = 2131623938;
  }
}
