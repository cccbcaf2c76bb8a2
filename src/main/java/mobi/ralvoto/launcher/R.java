package mobi.ralvoto.launcher;

public final class R {
}
