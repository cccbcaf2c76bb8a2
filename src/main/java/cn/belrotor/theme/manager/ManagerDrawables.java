/*
 * Holds four compile-time int constants, first to fourth; as static final primitives, they are
 * inlined where used.
 */
package cn.belrotor.theme.manager;

/**
 * Drawable resource ids.
 */
public final class ManagerDrawables {
	public final static int first=0x7f02011a;
    public final static int second=0x7f02011b;
    public final static int third=0x7f0201a2;
    public final static int fourth=0x7f0201fd;
}
