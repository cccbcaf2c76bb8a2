package cn.belrotor.launcher2;

/**
 * Step of SetIPhoneLockPasswordActivity; the PIN is entered once.
 */
enum PasswordStage {
	EnterPassword
}
