package cn.belrotor.launcher2.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a pattern as one digit per cell (row * 3 + column), e.g. the top row left to right is
 * "012", and reads it back.
 */
public class PatternSerializer {

	public static List stringToPattern(String string) {
		List result = new ArrayList();
		for (int i = 0; i < string.length(); i++) {
			int b = string.charAt(i) - '0';
			result.add(PatternCell.of(b / 3, b % 3));
		}
		return result;
	}

	public static String patternToString(List pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (int i = 0; i < pattern.size(); i++) {
			PatternCell cell = (PatternCell) pattern.get(i);
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}
}
