/*
 * Banner ad that shows an icon, a title, a description and a thumbnail, and acts on a tap
 * according to the session's action type. bind receives the four child views and a layout helper,
 * detaches the views from any earlier parent, and re-adds them at the positions the helper sets.
 * handleClick opens a web page, the circle screen, the dialler or the SMS composer and then
 * reports the click on a new thread. For downloads it instead toggles a panel that an AdAttacher
 * adds to this view's parent. The downloading flag tracks whether that panel is showing.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.momark.activity.AdActivity;
import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.FocusedTextView;
import com.dorlavo.momark.view.AdAttacher;
import com.dorlavo.momark.view.AdLayoutHelper;

import java.util.List;

public final class BannerAdView extends AdBaseView {

	private ImageView iconView;
	Context context;
	SdkConfig adData;
	/**
	 * True while the download panel from an "i" tap is in the parent; hideDownload and
	 * resetDownloading clear it.
	 */
	private boolean downloading = false;
	/**
	 * Set by an action branch and cleared at the end of handleClick, so it keeps its value only
	 * within one call.
	 */
	private boolean clicked = false;
	private AdAttacher downloader;
	private List circleData;
	/**
	 * Created once and reused on every bind; the helper fills them in before the views are added.
	 */
	private RelativeLayout.LayoutParams iconParams;
	private RelativeLayout.LayoutParams titleParams;
	private RelativeLayout.LayoutParams descParams;
	private RelativeLayout.LayoutParams thumbParams;
	/**
	 * Runs on a new thread for each reported click.
	 */
	private Runnable clickTask = new BannerClickTask(this);

	private FocusedTextView titleView;
	private TextView descView;
	private ImageView thumbView;

	public BannerAdView(Context context, SdkConfig adData) {
		super(context);
		this.adData = adData;
		this.context = context;
		iconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		descParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		thumbParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Action types: "h" opens the target URL, and does nothing and reports nothing when offline.
	 * "i" toggles the download panel and is never reported. "j" opens the circle items, "k" opens
	 * the dialler with tel: plus the target, and "l" opens the SMS composer with the target and
	 * body. Any other value does nothing.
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
				// First tap: the attacher puts the panel into this view's parent, so the view must
				// already be attached to a parent.
				downloader = new AdAttacher();
				downloader.attach(context, this.getParent(), this, adData);
				downloader.getAdView().resetDownloading(true);
				downloading = true;
				clicked = false;
			} else {
				Log
						.i("AdvertiseView.onClick",
								"user onclick advertiseView again to hidden downloakButton");
				// A second tap hides the panel instead of attaching another one.
				hideDownload();
				clicked = false;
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

		// Only the web, circle, dial and SMS branches reach this point.
		if (clicked) {
			clicked = false;
			// 这里启动向服务器发送点击数据的线程
			new Thread(clickTask).start();

			// A nonzero session code also writes a local log line; the try covers only that
			// logging.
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

	@Override
	public final void resetDownloading(boolean downloading) {
		// Clearing the flag lets the next "i" tap attach a new panel.
		this.downloading = false;
	}

	/**
	 * params must be, in order: an icon ImageView, a FocusedTextView title, a TextView
	 * description, a thumbnail ImageView and an AdLayoutHelper. A wrong type throws
	 * ClassCastException, and fewer than five elements throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public final void bind(Object... params) {
		iconView = (ImageView) (params[0]);
		titleView = (FocusedTextView)(params[1]);
		descView = (TextView)(params[2]);
		descView.setTextColor(Color.WHITE);
		descView.setTextSize(13);
		
		thumbView = (ImageView)(params[3]);
		
		AdLayoutHelper helper = (AdLayoutHelper)(params[4]);
		
		// Clearing this view and detaching each child from its other parent lets the same child
		// views be bound again, since addView throws when a child already has a parent.
		this.removeAllViews();
		
		// The thumbnail's right-edge rule is added after the helper has filled the params, so the
		// thumbnail always aligns to the right edge.
		helper.apply(iconParams, titleParams, descParams, thumbParams);
		
		// An existing parent is cast to RelativeLayout, so any other parent type fails here.
		if(iconView.getParent() != null)
			((RelativeLayout)iconView.getParent()).removeView(iconView);
		
		if(titleView.getParent() != null)
			((RelativeLayout)titleView.getParent()).removeView(titleView);
		
		if(descView.getParent() != null)
			((RelativeLayout)descView.getParent()).removeView(descView);
		
		if(thumbView.getParent() != null)
			((RelativeLayout)thumbView.getParent()).removeView(thumbView);
		
		this.addView(iconView, iconParams);
		this.addView(titleView, titleParams);
		this.addView(descView, descParams);
		
		thumbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(thumbView, thumbParams);

	}

	/**
	 * Does nothing unless the panel is showing; the parent must be a RelativeLayout.
	 */
	public final void hideDownload() {
		if (downloading) {
			((RelativeLayout) this.getParent())
					.removeView(downloader.getAdView());
			downloading = false;
		}
	}

}
