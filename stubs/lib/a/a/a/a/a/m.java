package a.a.a.a.a;

/**
 * Stand-in for the obfuscated licence-checking library's callback (what the code uses of it):
 * a(reason) = allowed, b(reason) = not allowed, c(errorCode) = the check could not be made.
 */
public interface m {
	void a(int reason);

	void b(int reason);

	void c(int errorCode);
}
