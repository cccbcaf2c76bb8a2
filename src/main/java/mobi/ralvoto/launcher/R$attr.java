package mobi.ralvoto.launcher;

public final class R$attr {
    public static final int alias = 0x7f010028;
    public static final int aspect = 0x7f01002b;
    /**
     * This bar_length is 0x7f01000b, while the dimen of the same name is 0x7f080008; a name only
     * has to be unique within one type, and the different type byte keeps the two IDs apart.
     */
    public static final int bar_length = 0x7f01000b;
    public static final int bar_pointer_halo_radius = 0x7f01000d;
    public static final int bar_pointer_radius = 0x7f01000c;
    public static final int bar_thickness = 0x7f01000a;
    public static final int cellHeight = 0x7f010017;
    public static final int cellValue = 0x7f01002c;
    public static final int cellWidth = 0x7f010016;
    public static final int className = 0x7f01001e;
    public static final int color_center_halo_radius = 0x7f010007;
    public static final int color_center_radius = 0x7f010006;
    public static final int color_pointer_halo_radius = 0x7f010009;
    public static final int color_pointer_radius = 0x7f010008;
    public static final int color_wheel_radius = 0x7f010004;
    public static final int color_wheel_thickness = 0x7f010005;
    public static final int defaultScreen = 0x7f01000f;
    public static final int desktopPaddingH = 0x7f010015;
    public static final int desktopPaddingV = 0x7f010014;
    public static final int direction = 0x7f01000e;
    public static final int frameNormalColor = 0x7f010001;
    public static final int frameSelectedColor = 0x7f010002;
    public static final int frameStroke = 0x7f010003;
    public static final int icon = 0x7f010025;
    public static final int ignoreZone = 0x7f01002a;
    /**
     * This is index 0x0000 of this type; the highest is inputable at 0x002e, and field order here
     * does not follow index order.
     */
    public static final int initChecked = 0x7f010000;
    public static final int inputable = 0x7f01002e;
    public static final int itemHeight = 0x7f010012;
    public static final int itemPaddingTop = 0x7f010013;
    public static final int itemWidth = 0x7f010011;
    public static final int longAxisCells = 0x7f01001d;
    public static final int longAxisEndPadding = 0x7f010019;
    public static final int longAxisStartPadding = 0x7f010018;
    public static final int maxScreen = 0x7f010010;
    public static final int packageName = 0x7f01001f;
    public static final int score = 0x7f010029;
    public static final int screen = 0x7f010020;
    public static final int shortAxisCells = 0x7f01001c;
    public static final int shortAxisEndPadding = 0x7f01001b;
    public static final int shortAxisStartPadding = 0x7f01001a;
    public static final int spanX = 0x7f010023;
    public static final int spanY = 0x7f010024;
    public static final int title = 0x7f010026;
    public static final int uri = 0x7f010027;
    public static final int value = 0x7f01002d;
    public static final int x = 0x7f010021;
    public static final int y = 0x7f010022;
}
