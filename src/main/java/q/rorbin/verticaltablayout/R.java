package q.rorbin.verticaltablayout;

public final class R {
  private R() {}

  public static final class attr {
    public static final int indicator_color = 0x7f030131;

    public static final int indicator_corners = 0x7f030132;

    public static final int indicator_gravity = 0x7f030133;

    public static final int indicator_width = 0x7f030134;

    public static final int tab_height = 0x7f030248;

    public static final int tab_margin = 0x7f030249;

    public static final int tab_mode = 0x7f03024a;

    private attr() {}
  }

  public static final class color {
    public static final int colorAccent = 0x7f05002e;

    public static final int colorPrimary = 0x7f050031;

    public static final int colorPrimaryDark = 0x7f050032;

    private color() {}
  }

  public static final class drawable {
    public static final int man_01_none = 0x7f0700c7;

    public static final int man_01_pressed = 0x7f0700c8;

    public static final int man_02_none = 0x7f0700c9;

    public static final int man_02_pressed = 0x7f0700ca;

    public static final int man_03_none = 0x7f0700cb;

    public static final int man_03_pressed = 0x7f0700cc;

    public static final int man_04_none = 0x7f0700cd;

    public static final int man_04_pressed = 0x7f0700ce;

    private drawable() {}
  }

  public static final class id {
    public static final int fill = 0x7f080105;

    public static final int fixed = 0x7f08010c;

    public static final int left = 0x7f080168;

    public static final int right = 0x7f08022a;

    public static final int scrollable = 0x7f08023f;

    private id() {}
  }

  public static final class layout {
    public static final int item_qtabview = 0x7f0b0096;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0f002e;

    private string() {}
  }

  public static final class styleable {
    public static final int[] VerticalTabLayout = new int[] {
      0x7f030131,
      0x7f030132,
      0x7f030133,
      0x7f030134,
      0x7f030248,
      0x7f030249,
      0x7f03024a
    };

    public static final int VerticalTabLayout_indicator_color = 0;

    public static final int VerticalTabLayout_indicator_corners = 1;

    public static final int VerticalTabLayout_indicator_gravity = 2;

    public static final int VerticalTabLayout_indicator_width = 3;

    public static final int VerticalTabLayout_tab_height = 4;

    public static final int VerticalTabLayout_tab_margin = 5;

    public static final int VerticalTabLayout_tab_mode = 6;

    private styleable() {}
  }
}
