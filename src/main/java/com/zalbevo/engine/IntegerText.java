/*
 * Text showing a fixed prefix followed by an integer; setIntValue rebuilds the string through
 * format and setText, which re-measures the aligned box.
 */
package com.zalbevo.engine;

import android.graphics.Typeface;

/**
 * 前缀加整数的文字，数字至少显示 n 位（0 为不补位）。
 */
public class IntegerText extends Text {
	private final String mPrefix;
	private final int mDigits;

	public IntegerText(final String pPrefix, final int pValue, final float pX, final float pY, final int pDigits,
			final Typeface pTypeface, final int pColor, final int pTextSize, final float pTextScaleX,
			final HorizontalAlign pHorizontalAlign, final VerticalAlign pVerticalAlign) {
		super(format(pPrefix, pValue, pDigits), pX, pY, pTypeface, pColor, pTextSize, pTextScaleX,
				pHorizontalAlign, pVerticalAlign);
		mPrefix = pPrefix;
		mDigits = pDigits;
	}

	public void setIntValue(final int pValue) {
		setText(format(mPrefix, pValue, mDigits));
	}

	private static String format(final String pPrefix, final int pValue, final int pDigits) {
		// With prefix "$" and 5 digits, 42 gives "$00042". Longer numbers are not cut, and 0
		// digits prints the plain value.
		return pPrefix + (pDigits > 0 ? String.format("%0" + pDigits + "d", pValue) : String.valueOf(pValue));
	}
}
