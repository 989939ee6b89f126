/*
 * Clips a view to the oval filling its bounds, taking the size each time the outline is built;
 * outline clipping needs API 21 or later.
 */
package com.app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ImageUtils {
	/**
	 * 把控件裁剪成圆形
	 */
	public static void roundImage(View view) {
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View v, Outline outline) {
				outline.setOval(0, 0, v.getWidth(), v.getHeight());
			}
		});
		view.setClipToOutline(true);
	}
}
