package a.a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated licence-checking library's checker (context, policy, public key).
 * a(callback) runs the check, a() releases it. There is no licence service here, so every check
 * answers "not licensed" with the policy's reason; it never answers allowed.
 */
public class i {
	final Context context;
	final t policy;
	final String publicKey;

	public i(Context context, t policy, String publicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = publicKey;
	}

	public void a(m callback) {
		callback.b(policy.decide());
	}

	public void a() {
	}
}
