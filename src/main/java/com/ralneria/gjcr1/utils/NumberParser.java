/*
 * parse maps null or empty text to 0; other non-numeric text throws NumberFormatException.
 */
package com.ralneria.gjcr1.utils;

import android.text.TextUtils;

public class NumberParser {
	public static int parse(String string) {
		return TextUtils.isEmpty(string)?0: Integer.parseInt(string);
	}

	public static Integer toInteger(int value) {
		return value;
	}
}
