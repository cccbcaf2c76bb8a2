package cn.belrotor.launcher2.util;

import java.util.List;

/**
 * Told by LockPatternView as a pattern is drawn. The lists hold PatternCell items in drawing
 * order.
 */
public interface PatternListener {

	void onPatternStart();

	void onPatternCleared();

	void onPatternChanged(List list);

	void onPatternDetected(List list);
}
