package mobi.ralvoto.wallpaper.data;

/**
 * Which wallpaper the previewer asks for, from the one it shows.
 */
public enum PageDirection {
	PREVIOUS, CURRENT, NEXT
}
