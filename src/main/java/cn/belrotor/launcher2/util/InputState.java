package cn.belrotor.launcher2.util;

/**
 * How many digits IPhoneLockPasswordView holds: none, one to three, or all four.
 */
enum InputState {
	NotInput,
	Input_1,
	Input_2,
	Input_3,
	InputDone
}
