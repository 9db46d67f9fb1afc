/*
 * The RelativeLayout that shows one ad at a time and routes clicks on it. bind picks a view by the
 * session's ad type: "a" is a banner with icon, title and description, "b" is a gif or an image,
 * and "d" is HTML in a WebView. It then lays a frame view over that view and plays one of five
 * entry animations. showDefaultView instead shows a DefaultImagePanel under the same frame. Clicks
 * reach the frame, and onClick hands them to the current ad view.
 */
package com.dorlavo.momark.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.momark.request.LogBuffer;
import com.dorlavo.momark.request.SdkConfig;
import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.FocusedTextView;
import com.dorlavo.momark.util.LocationHelper;
import com.dorlavo.momark.view.view.AdBaseView;
import com.dorlavo.momark.view.view.AdHostView;
import com.dorlavo.momark.view.view.AdView;
import com.dorlavo.momark.view.view.BannerAdView;
import com.dorlavo.momark.view.view.ContainerAdView;
import com.dorlavo.momark.view.view.DefaultImagePanel;
import com.dorlavo.momark.view.view.GifView;
import com.dorlavo.momark.view.view.HtmlAdView;
import com.dorlavo.momark.view.view.ImageAdView;
import com.dorlavo.momark.view.view.AdFrameView;

/**
 * 广告布局
 * 
 * 
 */
public final class AdLayout extends RelativeLayout implements View.OnClickListener {

    LogBuffer logBuffer = new LogBuffer();
    private AdView adView;
    private Drawable background;
    /**
     * Runs on a new thread each time reportDisplay is called.
     */
    private Runnable displayTask = new AdDisplayRunnable(this);
    /**
     * Static, so the rule against repeating an animation applies across all AdLayout instances. It
     * starts at 0, which no random pick can equal.
     */
    private static int lastAnimation;

    /**
     * Added after the ad view in bind and showDefaultView, so it is drawn on top and receives the
     * clicks.
     */
    private AdFrameView frame;
    private RelativeLayout.LayoutParams frameParams;
    Context context;
    private AdBaseView currentView;

    public AdLayout(Context context, AdView adView) {
	super(context);
	this.context = context;
	this.adView = adView;
	LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(adView.getAdWidth() / 2, 60);
	logoParams.gravity = Gravity.CENTER;

	background = new BitmapDrawable(LocationHelper.loadBitmap(context,
		"momark_dorlavo.png"));

	// 初始化
	frameParams = new RelativeLayout.LayoutParams(
		android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
		android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
	frameParams.alignWithParent = true;
	frame = new AdFrameView(context);
	frame.setBackgroundDrawable(background);
	frame.setOnClickListener(this);

    }

    private void reportDisplay() {
	ErrorLogger.log("开始展示广告" );
	// Runs the display task off the UI thread, once for each ad shown.
	new Thread(this.displayTask).start();
    }

    /**
     * 显示默认 的 广告
     */
    public final void showDefaultView() {
	currentView = new DefaultImagePanel(context);
	currentView.bind();

	// A view can have only one parent, and addView throws if it still has one, so the view is
	// detached first.
	if (currentView.getParent() != null)
	    ((RelativeLayout) currentView.getParent()).removeView(currentView);
	this.addView(currentView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	if (frame.getParent() != null)
	    ((RelativeLayout) frame.getParent()).removeView(frame);

	// Switches the frame's background to a different asset. bind does not reset it, so ads shown
	// later keep this frame image.
	frame.setBackgroundDrawable(new BitmapDrawable(LocationHelper.loadBitmap(
			context, "momark_frame.png")));
	this.addView(frame, frameParams);
    }

    @SuppressWarnings("deprecation")
    public final void bind(final SdkConfig currentConfig,
	    SdkConfig lastConfig) {

	// Both configs are touched before anything else, so lastConfig must not be null.
	currentConfig.upload.setStatus(1);
	lastConfig.upload.setStatus(1);

	// Removes the previous ad and the frame. The next line also empties the old ad view's
	// children.
	this.removeAllViews();

	if (currentView != null)
	    currentView.removeAllViews();

	new AdHostView(context);

	// If the type is none of "a", "b" or "d", no branch runs and currentView keeps the previous,
	// now emptied view with no display report. If no view was ever set, the getParent call below
	// throws.
	if ("a".equals(currentConfig.session.getAdType())) {
	    ErrorLogger.log("viewmanager.refreshpic pictext");

	    FocusedTextView titleText = new FocusedTextView(context);
	    titleText.setTextColor(Color.WHITE);
	    titleText
		    .setText((CharSequence) currentConfig.session.getTexts().get(0));
	    titleText.setSingleLine(true);
	    titleText.getPaint().setFakeBoldText(true);
	    titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    titleText.setMarqueeRepeatLimit(1000);

	    TextView descText = new TextView(context);
	    descText.setText((CharSequence) currentConfig.session.getTexts().get(1));

	    ImageView iconView = currentConfig.sdkInfo.getIconView();
	    iconView.setImageBitmap(currentConfig.sdkInfo.getIcon());

	    ImageView adIconImageCover = new ImageView(context);
	    // The icon and thumbnail are shown through new ImageViews that take the drawables from
	    // sdkInfo's views. sdkInfo's own views are not added to this layout.
	    adIconImageCover.setBackgroundDrawable(iconView.getDrawable());

	    ImageView adMainImageView = currentConfig.sdkInfo.getThumbView();
	    adMainImageView.setImageBitmap(currentConfig.sdkInfo.getThumb());
	    ImageView bottomCover = new ImageView(context);
	    bottomCover.setBackgroundDrawable(adMainImageView.getDrawable());

	    AdLayoutHelper layoutHelper = new AdLayoutHelper(context);

	    currentView = new BannerAdView(context, currentConfig);
	    currentView.bind(adIconImageCover, titleText, descText, bottomCover,
	    		layoutHelper);
	    
	    ImageView backgroundView = currentConfig.sdkInfo.getBackgroundView();
	    backgroundView.setImageBitmap(currentConfig.sdkInfo.getBackgroundBitmap());
	    // The banner's background comes from the drawable that this line's ImageView holds once
	    // the background bitmap is set.
	    currentView.setBackgroundDrawable(backgroundView.getDrawable());
	    
	    currentView.resetDownloading(false);
	    reportDisplay();
	} else if ("b".equals(currentConfig.session.getAdType())) {
	    
	  if (currentConfig.session.isGif()) {
		ErrorLogger.log("viewmanager.refreshpic gif");

		GifView gifView = currentConfig.sdkInfo.getGifView();
		currentView = new ContainerAdView(context, currentConfig);
		currentView.bind(new Object[] { gifView });
		currentView.resetDownloading(false);
	    }

	    else {
		ErrorLogger.log("viewmanager.refreshpic pic");

		ImageView adMainImageView = new ImageView(context);
		// The plain image path shows the icon bitmap as its main picture.
		adMainImageView
			.setImageBitmap(currentConfig.sdkInfo.getIcon());

		ImageView adMainImageCover = new ImageView(context);
		adMainImageCover.setBackgroundDrawable(adMainImageView
			.getDrawable());

		currentView = new ImageAdView(context, currentConfig);
		currentView.bind(new Object[] { adMainImageCover });
		currentView.resetDownloading(false);
	    }
	  reportDisplay();
	} else if ("d".equals(currentConfig.session.getAdType())) {
	    
	    ErrorLogger.log("viewmanager.refreshpic html5");
		String html = currentConfig.session.getHtml();
		WebView webView = new WebView(context);
		// The HTML string is loaded directly as UTF-8 text, with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		currentView = new HtmlAdView(context, currentConfig);
		currentView.bind(new Object[] { webView });
		currentView.resetDownloading(false);
		
		reportDisplay();
	    }
	if (currentView.getParent() != null)
	    ((RelativeLayout) currentView.getParent()).removeView(currentView);
	// The ad fills the width, and its height is the ad height minus 1 dp.
	addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT,
			adView.getAdHeight() - DensityUtil.dipToPx(context, 1)));
	if (frame.getParent() != null)
	    ((RelativeLayout) frame.getParent()).removeView(frame);
	this.addView(frame, frameParams);

	// pick a random entry animation different from the previous one
	int currentAnimation = (int) (Math.random() * 5) + 1;
	// Math.random() * 5 lies in [0, 5), so after the cast and +1 the pick is 1 to 5. If the last
	// animation was 3 and 3 comes up again, the loop draws again.
	while (lastAnimation == currentAnimation) {
	    currentAnimation = (int) (Math.random() * 5) + 1;
	}

	lastAnimation = currentAnimation;

	switch (currentAnimation) {
	case 1:
	    // Grows from zero size about the center over 500 ms. Fill-after keeps the final full
	    // scale.
	    Animation scale = new ScaleAnimation(0, 1, 0, 1,
		    Animation.RELATIVE_TO_SELF, 0.5F,
		    Animation.RELATIVE_TO_SELF, 0.5F);
	    scale.setDuration(500);

	    scale.setFillAfter(true);
	    startAnimation(scale);
	    break;
	case 2:
	    // Slides in from one full width to the left.
	    Animation translate = new TranslateAnimation(
		    Animation.RELATIVE_TO_SELF, -1.0F,
		    Animation.RELATIVE_TO_SELF, 0.0F,
		    Animation.RELATIVE_TO_SELF, 0.0F,
		    Animation.RELATIVE_TO_SELF, 0.0F);
	    translate.setDuration(500);
	    startAnimation(translate);
	    break;
	case 3:
	    // Slides in from one full width to the right.
	    translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
		    1, Animation.RELATIVE_TO_SELF, 0,
		    Animation.RELATIVE_TO_SELF, 0,
		    Animation.RELATIVE_TO_SELF, 0);
	    translate.setDuration(500);
	    startAnimation(translate);
	    break;
	case 4:
	    // Slides up from one full height below.
	    translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
		    0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
		    Animation.RELATIVE_TO_SELF, 1.0F,
		    Animation.RELATIVE_TO_SELF, 0.0F);
	    translate.setDuration(500);
	    startAnimation(translate);
	    break;
	case 5:
	    // Slides down from one full height above.
	    translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
		    0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
		    Animation.RELATIVE_TO_SELF, -1.0F,
		    Animation.RELATIVE_TO_SELF, 0.0F);
	    translate.setDuration(500);
	    startAnimation(translate);
	    break;
	default:
	    scale = new ScaleAnimation(0, 1, 0, 1,
		    Animation.RELATIVE_TO_SELF, 0.5F,
		    Animation.RELATIVE_TO_SELF, 0.5F);
	    scale.setDuration(500);

	    scale.setFillAfter(true);
	    startAnimation(scale);
	}
    }

    @Override
    public final void onClick(View v) {
	// HtmlAdView is handled through onAdClick and the other three types through handleClick. A
	// DefaultImagePanel matches none of them, so its clicks do nothing.
	if (currentView instanceof BannerAdView) {
	    ((BannerAdView) currentView).handleClick();
	} else if(currentView instanceof ImageAdView){
		((ImageAdView)currentView).handleClick();
	}else if(currentView instanceof ContainerAdView){
		((ContainerAdView)currentView).handleClick();
	}else if(currentView instanceof HtmlAdView){
		((HtmlAdView)currentView).onAdClick();
	}
    }
}
