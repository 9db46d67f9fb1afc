/*
 * Shows an HTML ad by hosting a WebView passed in through bind, and turns taps into the action
 * named by the ad's session. onAdClick opens a web page, a circle list, the dialer or an SMS
 * screen; for download ads it instead toggles a download button attached to this view's parent.
 * Each handled action then starts clickRunnable on a new thread, and downloadShown tracks the
 * button between taps.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorlavo.momark.activity.AdActivity;
import com.dorlavo.momark.network.NetworkUtil;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.view.AdAttacher;

import java.util.List;

/**
 * 
 * @category HTML广告展示类
 */
public final class HtmlAdView extends AdBaseView {

	/**下载按钮视图*/
	private AdAttacher downloadView;
	/**圈子数据集合*/
	private List circleList;
	/**应用信息对象*/
	SdkConfig adInfo;
	/**每个HTML控件的了放置处*/
	private RelativeLayout.LayoutParams layoutParams;
	/** 是否处理过用户点击 */
	private boolean clickHandled = false;
	/** 用于标记是否显示了下载按钮 */
	private boolean downloadShown = false;
	/** 网页控件实例对象*/
	private WebView webView;
	Context context;
	public HtmlAdView(Context context, SdkConfig ad) {
		super(context);
		this.adInfo = ad;
		this.context = context;
		this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	public final void hideDownloadButton() {
		if (downloadShown) {
			((RelativeLayout) getParent()).removeView(downloadView.getAdView());
			downloadShown = false;
		}
	}
	
	/** 用户点击广告处理事情 */
	public final void onAdClick() {
		// The type is compared against fixed strings; an unknown type does nothing and reports no
		// click.
		String type = adInfo.session.getActionType();
		if ("h".equals(type)) {// 打开网页
			// Without a network the tap is dropped before anything is opened or reported.
			if (!NetworkUtil.isNetworkAvailable(context)) {
				return;
			}
			String url = adInfo.session.getTarget();
			ErrorLogger.log("网页地址 = " + url);
			new AdActivity().startWebActivity(context,url);
			clickHandled = true;
		} else if ("i".equals(type)) {// 广告下载
			// 下载不算用户点击了广告，给用户显示一个下载按钮，由用户自己点击触发下载.
			// 此处不标记需要发送的点击数据
			if(!downloadShown){
				downloadView = new AdAttacher();
				downloadView.attach(context,getParent(),this, adInfo);
				downloadView.getAdView().resetDownloading(true);
				downloadShown = true;
				clickHandled = false;
			}else{
				clickHandled = false;
				Log.i("AdvertiseView.onClick", "user onclick advertiseView again to hidden downloakButton");
				hideDownloadButton();
			}
		} else if ("j".equals(type)) {// 打开圈子
			circleList = adInfo.sdkInfo.getItems();
			new AdActivity().startCircleViewActivity(context,circleList);
			clickHandled = true;
		} else if ("k".equals(type)) {// 拨打电话
			Intent dial = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + adInfo.session.getTarget()));
			context.startActivity(dial);
			clickHandled = true;
		} else if ("l".equals(type)) {// 发送短信
			Intent sendIntent = new Intent("android.intent.action.SENDTO",Uri.parse("smsto:" + adInfo.session.getTarget()));
			sendIntent.putExtra("sms_body", adInfo.session.getSmsBody());
			context.startActivity(sendIntent);
			clickHandled = true;
		}
		if (clickHandled) {
			// Cleared before reporting, so the next tap starts from false.
			clickHandled = false;
			new Thread(clickRunnable).start();
			if (adInfo.session.getCode() != 0) {
				try {
					ErrorLogger.log("给masp平台上传广告点击数据");
				}  catch (Exception e) {
					e.printStackTrace();
					ErrorLogger.logError("dorlavo", e);
				}
			}
		}
	}


	@Override
	public final void resetDownloading(boolean isShow) {
		// Only clears the flag, so the next download tap attaches a new button; any button already
		// attached is not removed here.
		downloadShown = false;
	}

	@Override
	public final void bind(Object... content) {
		// content[0] must be a WebView. It is detached from any earlier RelativeLayout parent
		// first, because a view can have only one parent.
		webView = (WebView) content[0];
		this.removeAllViews();
		if(webView.getParent()!=null){
			((RelativeLayout)webView.getParent()).removeView(webView);
		}
		this.addView(webView, layoutParams);
	}

	private Runnable clickRunnable = new ClickTask(this);

}
