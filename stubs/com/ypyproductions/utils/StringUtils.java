package com.ypyproductions.utils;

/**
 * Stand-in for the maker's utility library (com.ypyproductions), which can't be had.
 */
public class StringUtils {
	public static boolean isEmptyString(String value) {
		// Null counts as empty.
		return value == null || value.length() == 0;
	}
}
