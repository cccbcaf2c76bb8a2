package cn.belrotor.launcher2.util;

/**
 * Told by IPhoneLockPasswordView when all four digits have been entered, e.g. "1073".
 */
public interface PasswordListener {

	void onPasswordEntered(String password);
}
