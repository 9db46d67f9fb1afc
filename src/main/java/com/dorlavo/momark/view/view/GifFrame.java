package com.dorlavo.momark.view.view;

import android.graphics.Bitmap;

/**
 * GIF的一帧：图像与显示时长（毫秒）
 */
final class GifFrame {

	Bitmap bitmap;
	int delay;

	GifFrame(Bitmap bitmap, int delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
