/*
 * Empty final holder class that declares no attribute constants at all.
 */
package mobi.ralvoto.lifecycle;

public final class AttrRes {
}
