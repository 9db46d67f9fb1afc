package com.dorlavo.momark.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavo.momark.view.view.DownloadManagerView;
import com.dorlavo.momark.view.view.ListPanelLayout;
import com.dorlavo.momark.view.view.AdBrowserView;

import java.util.List;

/**
 * One activity hosting three screens, chosen by the "myActivity" extra: the circle list, the
 * download view or the web view.
 */
public class AdActivity extends Activity {
	/**
	 * Each instance's own layouts, so none outlives its activity.
	 */
	private RelativeLayout relativeLayout;
	private LinearLayout linearLayout;
	private RelativeLayout.LayoutParams relativeParams;
	private LinearLayout.LayoutParams linearParams;
	private String url;
	/**
	 * The list is handed over through this static field rather than the Intent, so
	 * startCircleViewActivity must set it before the activity is created.
	 */
	private static List circleList;
	
	/**
	* 根据标识创建要显示的视图
	* @param flag 标识
	* */
	@SuppressWarnings("rawtypes")
	public View getViewActivity(int flag) {
		// Stays null for any flag other than 1, 2 or 3.
		View view = null;
		switch (flag) {
			case 1:
				ListPanelLayout plv = new ListPanelLayout(AdActivity.this,circleList);
				view = plv.getRootLayout();// 获得列表视图
				break;
			case 2:
				DownloadManagerView dmv = new DownloadManagerView(AdActivity.this,getIntent().getStringExtra(
						"isDowFile"), getIntent().getBooleanExtra("isBack",
						false), getIntent().getStringExtra("urlDown"));
				view = dmv.getRootLayout();// 获得下载视图
				break;
			case 3:
				// Needs the Intent to carry extras, because getExtras() gives null when there are
				// none.
				url = getIntent().getExtras().getString("url");
				AdBrowserView mf = new AdBrowserView(AdActivity.this, url);
				view = mf.getContentLayout();// 获得网页视图
				break;
		}
		return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		relativeLayout = new RelativeLayout(this);
		linearLayout = new LinearLayout(this);
		relativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// equals is called on this directly, so a launch without this extra throws.
		String myActivity = getIntent().getStringExtra("myActivity");// 获得启动时传递过来的标志位
		if (myActivity.equals("CircleViewFlowExample")) {// 如果传递过来的是环形活动
			// requestWindowFeature must run before setContentView, which is why it comes ahead of
			// adding content.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕显示方向
			
			linearLayout.addView(getViewActivity(1));
			
			linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// If the flag matches none of the three values, no content view is set.
			setContentView(linearLayout, linearParams);// 将linearLayout添加到界面上
		} else if (myActivity.equals("DownActivity")) {// 如果传递过来的是下载活动
			relativeLayout.addView(getViewActivity(2));
			setContentView(relativeLayout, relativeParams);
		} else if (myActivity.equals("WebActivity")) {// 如果传递过来的是Webview活动
			relativeLayout.addView(getViewActivity(3));
			setContentView(relativeLayout, relativeParams);
		}
	}
	
	/**
	* 启动环形图片轮播活动
	* @param mcontext 上下文对象
	* @param list 显示的列表
	* */
	@SuppressWarnings("rawtypes")
	public void startCircleViewActivity(Context mcontext,List list) {
		Intent intent = new Intent(mcontext, AdActivity.class);// 指向本活动的Intent
		// Stored before startActivity so onCreate can read it. A later call replaces the list for
		// any instance not yet created.
		circleList=list;
		intent.putExtra("myActivity", "CircleViewFlowExample");// 传递环形活动标志位
		mcontext.startActivity(intent);// 开启活动
	}
	
	/**
	* 启动本地下载活动
	* @param mcontext 上下文对象
	* @param isDownFile 是否可开始下载
	* @param urlDown 下载地址
	* */
	public void startDownActivity(Context mcontext,boolean isDownFile,String urlDown) {
		// When true, the download screen opens on top. When false, the caller is finished and the
		// screen is reopened with isBack set.
		if(isDownFile){
			Intent intent = new Intent(mcontext, AdActivity.class);// 指向本活动的Intent
			intent.putExtra("myActivity", "DownActivity");// 传递下载活动标志位
			// Passed as the string "true" or "false" rather than a boolean, and read back with
			// getStringExtra.
			intent.putExtra("isDowFile","true");
			intent.putExtra("isBack",false);
			intent.putExtra("urlDown",urlDown);
			mcontext.startActivity(intent);// 开启活动
		}else{
			((AdActivity) mcontext).finish();
			Intent intent = new Intent(mcontext, AdActivity.class);// 指向本活动的Intent
			intent.putExtra("myActivity", "DownActivity");// 传递下载活动标志位
			intent.putExtra("isDowFile","false");
			intent.putExtra("urlDown",urlDown);
			intent.putExtra("isBack",true);
			mcontext.startActivity(intent);// 开启活动
		}
	}
	
	/**
	* 启动Webview活动
	* @param mcontext 上下文对象
	* @param url 要连接的网址
	* */
	public void startWebActivity(Context mcontext,String url) {
		Intent intent = new Intent(mcontext, AdActivity.class);// 指向本活动的Intent
		intent.putExtra("url", url);
		intent.putExtra("myActivity", "WebActivity");// 传递Webview活动标志位
		mcontext.startActivity(intent);// 开启活动
	}
}
