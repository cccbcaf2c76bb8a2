/*
 * Holds the menu id that MenuInflater.inflate takes, distinct from the same-named layout id.
 */
package mobi.ralvoto.launcher;

public final class R$menu {
    public static final int activity_apitest=0x7f100000;;
}
