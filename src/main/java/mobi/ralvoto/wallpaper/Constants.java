/*
 * A final class with no fields or methods, so it carries no values.
 */
package mobi.ralvoto.wallpaper;

public final class Constants {
}
