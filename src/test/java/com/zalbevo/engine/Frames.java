/*
 * Sits in the engine's package so tests can drive a BaseSurfaceView's update and doDraw and read
 * scene, child scene, switching flag and button centres from one place.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;

import java.lang.reflect.Field;

/** Test access to the engine's own frame loop, its current scene and a button's centre. */
public final class Frames {
	public static void update(final BaseSurfaceView pView, final float pSeconds) {
		pView.update(pSeconds);
	}

	public static void draw(final BaseSurfaceView pView, final Canvas pCanvas) {
		pView.doDraw(pCanvas);
	}

	public static Scene scene(final BaseSurfaceView pView) {
		return (Scene) get(pView, "mScene");
	}

	public static boolean switching(final BaseSurfaceView pView) {
		return (Boolean) get(pView, "mRunSwitchScene");
	}

	public static Scene child(final Scene pScene) {
		return pScene.mChildScene;
	}

	public static float[] center(final BaseButton pButton) {
		return new float[] { pButton.mCenterX, pButton.mCenterY };
	}

	private static Object get(final Object pObject, final String pName) {
		try {
			// Looks fields up on BaseSurfaceView itself, so a field declared only in a subclass is
			// not found; any lookup failure becomes an AssertionError that fails the test.
			final Field aField = BaseSurfaceView.class.getDeclaredField(pName);
			aField.setAccessible(true);
			return aField.get(pObject);
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
