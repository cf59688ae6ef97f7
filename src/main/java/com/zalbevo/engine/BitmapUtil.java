/*
 * Decodes images from the assets or from the classpath with one shared set of options that trade
 * colour depth for memory. Both methods return null on failure and print the stack trace.
 */
package com.zalbevo.engine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	/**
	 * Bitmap解码器
	 */
	final static BitmapFactory.Options mDecodeOptions;
	static {
		// One static Options object is shared by every decode. RGB_565 stores 2 bytes per pixel
		// and no alpha, so a 480x320 image takes 307,200 bytes instead of 614,400.
		mDecodeOptions = new BitmapFactory.Options();
		// 内存型参数
		mDecodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		// 使其使用内部特殊分配空间
		mDecodeOptions.inPurgeable = true;
		// 指定其共享目标
		mDecodeOptions.inInputShareable = true;
	};

	/**
	 * 从Assets中以RGB_565、可回收的方式解码图片，以减少Heap中的内存占用。失败时返回null。
	 */
	public static Bitmap createFromAsset(final AssetManager pAsset,
			final String pName) {
		Bitmap aV = null;
		// Try-with-resources closes the stream. A name that cannot be opened throws IOException,
		// which leaves null.
		try (final InputStream aIs = pAsset.open(pName)) {
			aV = BitmapFactory.decodeStream(aIs, null, mDecodeOptions);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return aV;
	}

	/**
	 * 从classpath中以RGB_565、可回收的方式解码图片，以减少Heap中的内存占用。失败时返回null。
	 */
	public static Bitmap createFromClasspath(final String name) {
		Bitmap aV = null;
		// Any Exception is caught here, not only IOException, so every failure returns null.
		try (final InputStream aIs = BitmapUtil.class.getResourceAsStream(name)) {
			aV = BitmapFactory.decodeStream(aIs, null, mDecodeOptions);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		return aV;
	}
}
