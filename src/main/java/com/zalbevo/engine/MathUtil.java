/*
 * Converts angles between degrees and radians: 180 degrees gives π.
 */
package com.zalbevo.engine;

public class MathUtil {
	public static double angleToRadian(final double pAngle) {
		return pAngle * Math.PI / 180;
	}

	public static double radianToAngle(final double pRadian) {
		return pRadian * 180 / Math.PI;
	}
}
