/*
 * Holds three compile-time int constants named first, second and third.
 */
package cn.belrotor.theme;

/**
 * Resource ids.
 */
public final class ThemeIds {
    public final static int first=0x7f09022f;
    public final static int second=0x7f09022e;
    public final static int third=0x7f09022d;
    
}
