/*
 * Holds four compile-time int constants, first to fourth; being static final, they compile into
 * callers as literal values.
 */
package cn.belrotor.theme.manager;

/**
 * Resource ids.
 */
public final class ManagerIds {
    public final static int first=0x7f0b0013;
    public final static int second=0x7f0b0014;
    public final static int third=0x7f0b0011;
    public final static int fourth=0x7f0b0012;
}
