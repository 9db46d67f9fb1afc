/*
 * Builds an in-app browser for ad pages: a WebView sits above a bottom toolbar of five image
 * buttons that all share one click listener. The result is kept in contentLayout rather than added
 * to this view, so callers fetch it with getContentLayout. The constructor also installs the
 * chrome and page clients, loads the URL and starts a one-second timer task. release, which the
 * back key triggers, stops the timer and drops the view references. AdChromeClient and
 * AdWebViewClient read the package-private context field.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.LocationHelper;

import java.util.Timer;
import java.util.TimerTask;

public final class AdBrowserView extends RelativeLayout {
	Context context;
	WebView webView;
	private RelativeLayout contentLayout;
	/**
	 * Created and scheduled in the constructor; release cancels it and sets it to null.
	 */
	private Timer timer;
	private TimerTask timerTask;
	ImageView backButton;
	ImageView nextButton;
	private ImageView refreshButton;
	private ImageView downButton;
	private ImageView exitButton;
	Handler handler;
	String url;
	private View.OnClickListener clickListener;

	/**
	 * The context must be an Activity, because it is cast to one here to request the window
	 * progress feature and is cast again by AdChromeClient. The toolbar gets id 100 and is aligned
	 * to the parent bottom at 50 dp high. The WebView's ABOVE rule points at id 100, so the page
	 * fills the space over the toolbar. The buttons get ids 2, 1, 3, 4 and 5, in back, next,
	 * refresh, down and exit order. The URL loads only when URLUtil accepts it as a network URL,
	 * otherwise the view starts blank. The timer starts with a delay of 0 and a period of 1000 ms.
	 */
	public AdBrowserView(Context context, String url) {
		super(context);
		new BannerController(this);
		// One listener instance serves every toolbar button; it is attached only after all five
		// buttons exist.
		this.clickListener = new NavClickListener(this);
		this.handler = new BannerHandler(this);
		this.context = context;
		// 加载网页的地址
		this.url = url;
		// 显示进度条
		((Activity) context).getWindow()
				.requestFeature(Window.FEATURE_PROGRESS);

		// 设置WebView
		webView = new WebView(context);
		// 设置是否支持浏览器缩放
		webView.getSettings().setSupportZoom(true);
		// 设置是否弹出浏览器左下角缩放按钮
		webView.getSettings().setBuiltInZoomControls(true);
		// 设置初始缩小比例
		webView.setInitialScale(25);

		// 创建最大的Layout,为添加做准备
		RelativeLayout relativelayout = new RelativeLayout(context);

		// 创建linearlayout作为添加button的布局，侧重点是下
		LinearLayout linearLayout = new LinearLayout(context);

		// 设置id
		linearLayout.setId(100);

		// 设置linearlayout图片作为背景
		linearLayout.setBackgroundDrawable(new BitmapDrawable(LocationHelper
				.loadBitmap(context, "momark_banner.png")));
		// 设置linearlayout水平排列
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 设置layout位置
		linearLayout.setGravity(Gravity.CENTER);
		// 设置linearlayout的参数
		LinearLayout.LayoutParams l_lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置权重
		l_lp.weight = 1f;

		// 定义图片
		backButton = new ImageView(context);
		// 设置id
		backButton.setId(2);
		// 设置图片
		backButton
				.setImageBitmap(LocationHelper.loadBitmap(context,
						"momark_preview2.png"));
		// 添加到linearlayout
		linearLayout.addView(backButton, l_lp);

		// 定义图片
		nextButton = new ImageView(context);

		// 设置id
		nextButton.setId(1);
		// 设置图片
		nextButton.setImageBitmap(LocationHelper.loadBitmap(context,
				"momark_next2.png"));
		// 添加到linearlayout
		linearLayout.addView(nextButton, l_lp);

		// 定义图片
		refreshButton = new ImageView(context);

		// 设置id
		refreshButton.setId(3);
		// 设置图片
		refreshButton.setImageBitmap(LocationHelper.loadBitmap(context,
				"momark_refresh.png"));
		// 添加到layout
		linearLayout.addView(refreshButton, l_lp);

		// 定义图片
		downButton = new ImageView(context);

		// 设置id
		downButton.setId(4);
		// 设置图片
		downButton.setImageBitmap(LocationHelper.loadBitmap(context,
				"momark_down.png"));
		// 添加到layout
		linearLayout.addView(downButton, l_lp);

		// 定义图片
		exitButton = new ImageView(context);

		// 设置id
		exitButton.setId(5);
		// 设置图片
		exitButton.setImageBitmap(LocationHelper.loadBitmap(context,
				"momark_exit.png"));
		// 添加到layout
		linearLayout.addView(exitButton, l_lp);

		// 设置linearlayout的params
		RelativeLayout.LayoutParams l_rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dipToPx(
						context, 50));
		// 设置linearlayout位于底部
		l_rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 添加到relativelayout
		relativelayout.addView(linearLayout, l_rp);

		// 设置webview
		RelativeLayout.LayoutParams w_rp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT - linearLayout.getHeight());
		// 使webview添加到linearlayout的上面
		w_rp.addRule(RelativeLayout.ABOVE, 100);

		// 添加到relativelayout
		relativelayout.addView(webView, w_rp);

		// 设置所有
		this.contentLayout = relativelayout;
		// 是否是网络地址
		if (URLUtil.isNetworkUrl(this.url)) {
			// webView加载
			this.webView.loadUrl(this.url);
		}
		// 设置进度条
		this.webView.setWebChromeClient(new AdChromeClient(this));
		// 设置加载方式
		this.webView.setWebViewClient(new AdWebViewClient(this));

		// 按钮事件监听
		this.nextButton.setOnClickListener(this.clickListener);
		// 按钮事件监听
		this.backButton.setOnClickListener(this.clickListener);
		// 刷新按钮事件监听
		this.refreshButton.setOnClickListener(this.clickListener);
		// 下载按钮事件监听
		this.downButton.setOnClickListener(this.clickListener);
		// 退出按钮事件监听
		this.exitButton.setOnClickListener(this.clickListener);

		// 计时器事件
		this.timer = new Timer();
		// 建立一个时间作业
		this.timerTask = new BrowserTimerTask(this);
		// schedule（任务，延迟，间隔）
		this.timer.schedule(this.timerTask, 0, 1000);
	}

	/**
	 * Returns the assembled browser layout, which the constructor never adds to this view, so
	 * whoever calls this has to add it to be shown. After release this returns null.
	 */
	public final RelativeLayout getContentLayout() {
		return this.contentLayout;
	}

	// 释放时停止计时器并将对象置空
	protected final void release() {
		// purge removes cancelled tasks from the timer queue, and cancel discards the scheduled
		// task and ends the timer thread. Because the field is set to null, a second release skips
		// this block.
		if (this.timer != null) {
			this.timer.purge();
			this.timer.cancel();
			this.timer = null;
		}

		// After this, any code that reads these fields sees null.
		this.webView = null;
		this.contentLayout = null;
		this.backButton = null;
		this.nextButton = null;
		this.refreshButton = null;
		this.downButton = null;
		this.exitButton = null;
	}

	/**
	 * Back releases the browser and still passes the key to the superclass, so the default back
	 * handling continues.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyMessage) {
		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.release();
		}

		return super.onKeyDown(keyCode, keyMessage);
	}
}
