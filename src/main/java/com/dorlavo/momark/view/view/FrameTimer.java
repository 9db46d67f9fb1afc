package com.dorlavo.momark.view.view;

import com.dorlavo.momark.util.ErrorLogger;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载GIF并解析出全部帧，完成后由GifView逐帧播放
 */
final class FrameTimer extends Thread {

	private GifView gifView;

	FrameTimer(GifView gifView) {
		this.gifView = gifView;
	}

	@Override
	public final void run() {
		FrameSequence frames = new FrameSequence();
		// GifView reads a status of 2 as "frames ready", so FrameSequence's own status stays here
		int status = FrameSequence.STATUS_OPEN_ERROR;
		try {
			InputStream in = new URL(gifView.gifUrl).openStream();
			status = frames.read(in);
		} catch (Exception e) {
			ErrorLogger.logError(" FrameTimer.run gif download error.", e);
		}
		if (status == 0 && frames.getFrameCount() > 0) {
			gifView.frames = frames;
			gifView.frameStartTime = System.currentTimeMillis();
			gifView.status = 2;
		}
		gifView.phase = 2;
		gifView.postInvalidate();
	}
}
