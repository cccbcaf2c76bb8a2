package cn.belrotor.launcher2.util;

/**
 * How LockPatternView shows the current pattern: as drawn, replayed as a help animation, or
 * marked wrong.
 */
public enum PatternDisplayMode {
	Correct,
	Animate,
	Wrong
}
