/*
 * Holds integer IDs for the app's animation resources, which can be passed to Android loaders such
 * as AnimationUtils.loadAnimation; each field is a compile-time constant, so any class that reads
 * one keeps its own copy of the number.
 */
package mobi.ralvoto.launcher;

public final class R$anim {
    /**
     * All thirteen values share type byte 0x04 after the 0x7f package byte, and the low 16 bits
     * pick the entry, here 0x0000.
     */
    public static final int app_fade_in_fast = 0x7f040000;
    public static final int corpus_selector_close = 0x7f040001;
    public static final int corpus_selector_open = 0x7f040002;
    public static final int fade_in_fast = 0x7f040003;
    public static final int fade_in_overshoot = 0x7f040004;
    public static final int fade_in_slow = 0x7f040005;
    public static final int fade_out_fast = 0x7f040006;
    public static final int fade_out_slow = 0x7f040007;
    public static final int progress_round = 0x7f040008;
    public static final int scale = 0x7f040009;
    public static final int slide_down = 0x7f04000a;
    public static final int widget_remove_anim = 0x7f04000b;
    public static final int zoomout = 0x7f04000c;
}
