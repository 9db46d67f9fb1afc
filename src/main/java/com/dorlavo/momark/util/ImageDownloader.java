package com.dorlavo.momark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorlavo.momark.request.LogBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载广告图片
 */
public final class ImageDownloader {

	private static final ImageDownloader instance = new ImageDownloader();

	public static ImageDownloader getInstance() {
		return instance;
	}

	/**
	 * 下载并解码图片
	 * @param url 图片地址
	 * @param timeoutSeconds 连接与读取的超时秒数
	 * @param buffer 调用者的日志缓存
	 * @return 图片，无法解码时为null
	 */
	public Bitmap download(String url, int timeoutSeconds, LogBuffer buffer) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutSeconds * 1000);
		connection.setReadTimeout(timeoutSeconds * 1000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download " + url + ": " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
