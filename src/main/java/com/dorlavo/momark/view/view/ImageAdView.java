package com.dorlavo.momark.view.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavo.momark.activity.AdActivity;
import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.view.AdAttacher;

import java.util.List;

/**
 * Full-size image ad. Clicks follow the same action-type rules as the banner view.
 */
public final class ImageAdView extends AdBaseView {

	private ImageView imageView;
	Context context;
	SdkConfig adData;
	private boolean downloading = false;
	private boolean clicked = false;
	private AdAttacher downloader;
	private List circleData;
	private RelativeLayout.LayoutParams layoutParams;
	private Runnable clickTask = new ImageClickTask(this);

	public ImageAdView(Context context, SdkConfig adData) {
		super(context);
		this.adData = adData;
		this.context = context;
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	}

	/**
	 * h needs a network; i toggles the download view; j, k and l open the circle list, dialer or
	 * SMS composer. Only h, j, k and l send a click report.
	 */
	public final void handleClick() {

		String actionType = adData.session.getActionType();

		if ("h".equals(actionType)) {
			// 网页action_type=h
			// 判断网络连接是否正常
			if (!NetworkUtil.isNetworkAvailable(this.context)) {
				return;
			}

			String url = adData.session.getTarget();
			AdActivity adActivity = new AdActivity();

			// 调用AdActivity下的方法，处理此事件
			adActivity.startWebActivity(this.context, url);

			clicked = true;
		} else if ("i".equals(actionType)) {
			// 下载action_type=i

			if (!downloading) { // 如果不是downloading,则将改成true
				// The first click attaches the download view in the parent. The next click removes
				// it.
				downloader = new AdAttacher();
				downloader.attach(context, this.getParent(), this, adData);
				downloader.getAdView().resetDownloading(true);
				downloading = true;
				clicked = false;
			} else {
				clicked = false;
				Log
						.i("AdvertiseView.onClick",
								"user onclick advertiseView again to hidden downloakButton");
				hideDownload();
			}
		} else if ("j".equals(actionType)) {
			// 圈子action_type=j

			circleData = adData.sdkInfo.getItems();
			AdActivity adActivity = new AdActivity();
			adActivity.startCircleViewActivity(context, circleData);

			clicked = true;
		} else if ("k".equals(actionType)) {
			// 电话 action_type=k
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + adData.session.getTarget()));
			context.startActivity(intent);

			clicked = true;
		} else if ("l".equals(actionType)) {
			// 短信action_type=l
			Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri
					.parse("smsto:" + adData.session.getTarget())); // 发送短信
			// 设置短信内容
			sendIntent.putExtra("sms_body", adData.session.getSmsBody());
			// 执行发送动作
			context.startActivity(sendIntent);

			clicked = true;
		}

		if (clicked) {
			clicked = false;
			// 这里启动向服务器发送点击数据的线程
			new Thread(clickTask).start();

			// Logs only for a non-zero session code. The upload runs in clickTask.
			if(adData.session.getCode() != 0){
				try {
					ErrorLogger.log("给masp平台上传广告点击数据");
				} catch (Exception e) {
					e.printStackTrace();
					ErrorLogger.logError("sdklog", e);
				}
			}

		}
		

	}

	/**
	 * The argument is not read; the flag always goes false.
	 */
	@Override
	public final void resetDownloading(boolean downloading) {
		this.downloading = false;
	}

	/**
	 * params[0] must be an ImageView. It is detached from any former RelativeLayout parent first,
	 * because addView throws otherwise.
	 */
	@Override
	public final void bind(Object... params) {
		imageView = (ImageView) (params[0]);

		this.removeAllViews();
		
		if(imageView.getParent() != null)
			((RelativeLayout)imageView.getParent()).removeView(imageView);
		
		this.addView(imageView, layoutParams);

	}

	/**
	 * Needs a RelativeLayout parent. downloader is set whenever downloading is true.
	 */
	public final void hideDownload() {
		if (downloading) {
			((RelativeLayout) this.getParent())
					.removeView(downloader.getAdView());
			downloading = false;
		}
	}

}
