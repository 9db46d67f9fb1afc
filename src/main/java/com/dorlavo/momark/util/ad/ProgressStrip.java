/*
 * A fixed 250 dp by 15 dp bar made of 25 equal image segments over a progress background, showing
 * a percentage in steps of 4. The constructor loads both bitmaps by asset name, gives every
 * segment the unit bitmap and hides it. It then adds the segments to a horizontal row in order 1
 * to 25, so segment1 sits at the left end. showSegments makes the segments up to the given
 * percentage visible. It never hides any, so on one instance the bar can only grow.
 */
package com.dorlavo.momark.util.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.LocationHelper;

public final class ProgressStrip extends RelativeLayout {

    private Context context;
    private LinearLayout container;
    private ImageView segment1;
    private ImageView segment2;
    private ImageView segment3;
    private ImageView segment4;
    private ImageView segment5;
    private ImageView segment6;
    private ImageView segment7;
    private ImageView segment8;
    private ImageView segment9;
    private ImageView segment10;
    private ImageView segment11;
    private ImageView segment12;
    private ImageView segment13;
    private ImageView segment14;
    private ImageView segment15;
    private ImageView segment16;
    private ImageView segment17;
    private ImageView segment18;
    private ImageView segment19;
    private ImageView segment20;
    private ImageView segment21;
    private ImageView segment22;
    private ImageView segment23;
    private ImageView segment24;
    private ImageView segment25;
    /**
     * One bitmap shared by all 25 segments, each segment wrapping it in its own BitmapDrawable.
     */
    private Bitmap unitBitmap;
    /**
     * Width of one segment in pixels.
     */
    private float segmentWidth;

    public ProgressStrip(Context context) {
	super(context);
	this.context = context;
	// Loaded once and reused for every segment.
	this.unitBitmap = LocationHelper.loadBitmap(this.context,
		"momark_unit.jpg");

	// Inner horizontal row that holds the segments. The outer RelativeLayout holds only this row.
	this.container = new LinearLayout(context);
	this.container.setBackgroundDrawable(new BitmapDrawable(
		LocationHelper.loadBitmap(this.context, "momark_progress.jpg")));
	this.container.setOrientation(LinearLayout.HORIZONTAL);

	this.segment1 = new ImageView(context);
	this.segment2 = new ImageView(context);
	this.segment3 = new ImageView(context);
	this.segment4 = new ImageView(context);
	this.segment5 = new ImageView(context);
	this.segment6 = new ImageView(context);
	this.segment7 = new ImageView(context);
	this.segment8 = new ImageView(context);
	this.segment9 = new ImageView(context);
	this.segment10 = new ImageView(context);
	this.segment11 = new ImageView(context);
	this.segment12 = new ImageView(context);
	this.segment13 = new ImageView(context);
	this.segment14 = new ImageView(context);
	this.segment15 = new ImageView(context);
	this.segment16 = new ImageView(context);
	this.segment17 = new ImageView(context);
	this.segment18 = new ImageView(context);
	this.segment19 = new ImageView(context);
	this.segment20 = new ImageView(context);
	this.segment21 = new ImageView(context);
	this.segment22 = new ImageView(context);
	this.segment23 = new ImageView(context);
	this.segment24 = new ImageView(context);
	this.segment25 = new ImageView(context);

	// 250 / 25 is integer division and gives exactly 10 dp, so 25 segments fill the 250 dp row.
	// The pixel value is then truncated to an int for the layout params.
	segmentWidth = DensityUtil.dipToPx(context, 250 / 25);
	// This single LayoutParams object is passed to all 25 addView calls. Each segment takes the 10
	// dp width and the full height of the row.
	LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(
		(int) segmentWidth,
		LinearLayout.LayoutParams.MATCH_PARENT);

	// Every segment gets a separate drawable over the same unitBitmap.
	this.segment1.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment2.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment3.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment4.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment5.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment6.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment7.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment8.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment9.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment10.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment11.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment13.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment12.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment13.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment14.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment15.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment16.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment17.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment18.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment19.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment20.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment21.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment22.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment23.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment24.setBackgroundDrawable(new BitmapDrawable(unitBitmap));
	this.segment25.setBackgroundDrawable(new BitmapDrawable(unitBitmap));

	// Segments are hidden as INVISIBLE rather than GONE, so each keeps its slot and the filled
	// part always starts at the left edge.
	this.segment1.setVisibility(View.INVISIBLE);
	this.segment2.setVisibility(View.INVISIBLE);
	this.segment3.setVisibility(View.INVISIBLE);
	this.segment4.setVisibility(View.INVISIBLE);
	this.segment5.setVisibility(View.INVISIBLE);
	this.segment6.setVisibility(View.INVISIBLE);
	this.segment7.setVisibility(View.INVISIBLE);
	this.segment8.setVisibility(View.INVISIBLE);
	this.segment9.setVisibility(View.INVISIBLE);
	this.segment10.setVisibility(View.INVISIBLE);
	this.segment11.setVisibility(View.INVISIBLE);
	this.segment13.setVisibility(View.INVISIBLE);
	this.segment12.setVisibility(View.INVISIBLE);
	this.segment13.setVisibility(View.INVISIBLE);
	this.segment14.setVisibility(View.INVISIBLE);
	this.segment15.setVisibility(View.INVISIBLE);
	this.segment16.setVisibility(View.INVISIBLE);
	this.segment17.setVisibility(View.INVISIBLE);
	this.segment18.setVisibility(View.INVISIBLE);
	this.segment19.setVisibility(View.INVISIBLE);
	this.segment20.setVisibility(View.INVISIBLE);
	this.segment21.setVisibility(View.INVISIBLE);
	this.segment22.setVisibility(View.INVISIBLE);
	this.segment23.setVisibility(View.INVISIBLE);
	this.segment24.setVisibility(View.INVISIBLE);
	this.segment25.setVisibility(View.INVISIBLE);

	// The order of adding sets the placement from left to right: segment1 first, segment25 at the
	// right end.
	this.container.addView(this.segment1, segmentParams);
	this.container.addView(this.segment2, segmentParams);
	this.container.addView(this.segment3, segmentParams);
	this.container.addView(this.segment4, segmentParams);
	this.container.addView(this.segment5, segmentParams);
	this.container.addView(this.segment6, segmentParams);
	this.container.addView(this.segment7, segmentParams);
	this.container.addView(this.segment8, segmentParams);
	this.container.addView(this.segment9, segmentParams);
	this.container.addView(this.segment10, segmentParams);
	this.container.addView(this.segment11, segmentParams);
	this.container.addView(this.segment12, segmentParams);
	this.container.addView(this.segment13, segmentParams);
	this.container.addView(this.segment14, segmentParams);
	this.container.addView(this.segment15, segmentParams);
	this.container.addView(this.segment16, segmentParams);
	this.container.addView(this.segment17, segmentParams);
	this.container.addView(this.segment18, segmentParams);
	this.container.addView(this.segment19, segmentParams);
	this.container.addView(this.segment20, segmentParams);
	this.container.addView(this.segment21, segmentParams);
	this.container.addView(this.segment22, segmentParams);
	this.container.addView(this.segment23, segmentParams);
	this.container.addView(this.segment24, segmentParams);
	this.container.addView(this.segment25, segmentParams);

	// The row is sized to 250 dp by 15 dp, which matches 25 segments of 10 dp each.
	this.addView(this.container, new LinearLayout.LayoutParams(DensityUtil
		.dipToPx(context, 250), DensityUtil.dipToPx(context, 15)));
    }

    public final void resetProgress(int progress) {

    }

    /**
     * Takes progress in percent and makes segments 1 through progress / 4 visible. From 0 to 3 no
     * switch case matches. From 104 upward the quotient exceeds 25, so the switch shows nothing.
     * Negative values show nothing at all.
     */
    public final void showSegments(int progress) {
	// each segment stands for 4 percent; falls through to show all lower segments
	int segments = progress / 4;
	// For example, progress 37 gives 9: entry is at case 9 and falls through to case 1, showing
	// segments 1 to 9. Progress 100 or 103 shows all 25.
	switch (segments) {
	case 25:
	    this.segment25.setVisibility(View.VISIBLE);
	case 24:
	    this.segment24.setVisibility(View.VISIBLE);
	case 23:
	    this.segment23.setVisibility(View.VISIBLE);
	case 22:
	    this.segment22.setVisibility(View.VISIBLE);
	case 21:
	    this.segment21.setVisibility(View.VISIBLE);
	case 20:
	    this.segment20.setVisibility(View.VISIBLE);
	case 19:
	    this.segment19.setVisibility(View.VISIBLE);
	case 18:
	    this.segment18.setVisibility(View.VISIBLE);
	case 17:
	    this.segment17.setVisibility(View.VISIBLE);
	case 16:
	    this.segment16.setVisibility(View.VISIBLE);
	case 15:
	    this.segment15.setVisibility(View.VISIBLE);
	case 14:
	    this.segment14.setVisibility(View.VISIBLE);
	case 13:
	    this.segment13.setVisibility(View.VISIBLE);
	case 12:
	    this.segment12.setVisibility(View.VISIBLE);
	case 11:
	    this.segment11.setVisibility(View.VISIBLE);
	case 10:
	    this.segment10.setVisibility(View.VISIBLE);
	case 9:
	    this.segment9.setVisibility(View.VISIBLE);
	case 8:
	    this.segment8.setVisibility(View.VISIBLE);
	case 7:
	    this.segment7.setVisibility(View.VISIBLE);
	case 6:
	    this.segment6.setVisibility(View.VISIBLE);
	case 5:
	    this.segment5.setVisibility(View.VISIBLE);
	case 4:
	    this.segment4.setVisibility(View.VISIBLE);
	case 3:
	    this.segment3.setVisibility(View.VISIBLE);
	case 2:
	    this.segment2.setVisibility(View.VISIBLE);
	case 1:
	    this.segment1.setVisibility(View.VISIBLE);
	    break;

	default:
	    break;
	}
	
	// Any positive progress shows at least the first segment. For example, progress 2 shows one
	// segment, and so does 150.
	if(progress > 0) {
	    this.segment1.setVisibility(View.VISIBLE);
	}
    }
}
