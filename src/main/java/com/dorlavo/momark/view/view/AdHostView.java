package com.dorlavo.momark.view.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorlavo.momark.activity.AdActivity;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.LocationHelper;

public final class AdHostView extends RelativeLayout implements View.OnClickListener {
	/** 广告下载图标按钮 */
	private ImageButton downloadButton;
	/** 承载下载栏的广告视图 */
	private RelativeLayout parentView;
	/** 广告的下载链接地址 */
	private String apkUrl;
	Context context;
	public AdHostView(Context context) {
		super(context);
		this.context = context;
	}

	public final AdHostView attach(RelativeLayout view, RelativeLayout parentView, SdkConfig adInfo) {
		this.parentView = parentView;
		this.apkUrl = adInfo.session.getTarget();
		// 初始化背景图
		Drawable bg = new BitmapDrawable(LocationHelper.loadBitmap(context, "momark_transparent.png"));
		this.setBackgroundDrawable(bg);

		// 初始化下载按钮
		downloadButton = new ImageButton(context);
		Drawable downloadDraw = new BitmapDrawable(LocationHelper.loadBitmap(context, "momark_rightdown.png"));
		downloadButton.setBackgroundDrawable(downloadDraw);
		RelativeLayout.LayoutParams downloadLp = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 150), DensityUtil.dipToPx(context, 40));
		downloadLp.topMargin = DensityUtil.dipToPx(context, 5);
		downloadLp.rightMargin = DensityUtil.dipToPx(context, 15);
		downloadLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(downloadButton, downloadLp);
		downloadButton.setOnClickListener(this);
		return this;
	}

	public final void resetDownloading(boolean enabled) {
	}

	@Override
	public final void onClick(View v) {
		if(parentView instanceof BannerAdView){
			((BannerAdView)parentView).hideDownload();
		}
		else if(parentView instanceof ImageAdView){
			((ImageAdView)parentView).hideDownload();
			}
		else if(parentView instanceof ContainerAdView){
			((ContainerAdView)parentView).hideDownload();
		}else if(parentView instanceof HtmlAdView){
			((HtmlAdView)parentView).hideDownloadButton();
		}
		new Thread(downloadTask).start();
		ErrorLogger.log("momark apkUrl="+apkUrl);
		new AdActivity().startDownActivity(context,true,apkUrl);
	}

	private Runnable downloadTask = new DownloadTask(this);

}
