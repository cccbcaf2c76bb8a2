package a.a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated licence-checking library's policy, which decides from the licence
 * server's answers. There is no server or key behind this stand-in, so it never allows: its only
 * answer is NOT_LICENSED.
 */
public class t {
	/** The reason code of a refusal. */
	public static final int NOT_LICENSED = 0x0231;

	final Context context;
	final a_2 obfuscator;

	public t(Context context, a_2 obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}

	int decide() {
		return NOT_LICENSED;
	}
}
