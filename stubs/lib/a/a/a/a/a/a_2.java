package a.a.a.a.a;

/**
 * Stand-in for the obfuscated licence-checking library's obfuscator (salt, package, device id),
 * which its policy uses to keep the answers it stores. It keeps the values given, nothing more.
 */
public class a_2 {
	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
