/*
 * Fills an ad view slot with a fallback picture. Each bind call builds an ImageView, sets the
 * bundled momark_default.png bitmap as its background, and adds it to the panel stretched to fill
 * it.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavo.momark.util.LocationHelper;

public final class DefaultImagePanel extends AdBaseView {
    private ImageView imageView;
    private Context context;
    private RelativeLayout.LayoutParams layoutParams;

    public DefaultImagePanel(Context context) {
        super(context);
        this.context = context;
        // One match-parent layout is built once and reused by every bind call, so the image fills
        // the panel in both directions.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void bind(Object... objs) {
        // The bind arguments are not read; every call shows the same picture.
        imageView = new ImageView(context);
        if (imageView.getParent() != null) {
            ((RelativeLayout) imageView.getParent()).removeView(imageView);
        }
        imageView.setBackgroundDrawable(new BitmapDrawable(LocationHelper
                .loadBitmap(context, "momark_default.png")));
        addView(imageView, layoutParams);
    }
}
