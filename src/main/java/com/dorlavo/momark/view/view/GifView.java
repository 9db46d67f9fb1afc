/*
 * Shows a downloaded ad image as a 50dp banner across the full screen width. It also drives a
 * frame-by-frame animation through a redraw loop. setGif fetches the bitmap and logs error code
 * 40020 into the LogBuffer on failure. onDraw runs a phase machine: phase 0 draws the still image
 * once and starts a FrameTimer, phase 1 keeps redrawing the still, and phase 2 with status 2 steps
 * through frames by their delays. The phase, status, frames and frameStartTime fields are
 * package-visible or public, so other code can move the view between phases.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlavo.momark.request.LogBuffer;
import com.dorlavo.momark.request.LogEntry;
import com.dorlavo.momark.util.DensityUtil;
import com.dorlavo.momark.util.ErrorLogger;
import com.dorlavo.momark.util.ImageDownloader;

import java.io.IOException;

public final class GifView extends View {
    /**
     * Index into frames of the frame now shown; it wraps to 0 after the last frame.
     */
    private int frameIndex;
    String gifUrl;
    private Context context;
    /**
     * Time in milliseconds at which the current frame began; it is advanced by exact frame delays
     * so that timing does not drift.
     */
    long frameStartTime;
    public int status;
    public int phase;
    private Bitmap bitmap;
    private int gifHeight;
    private int gifWidth;
    private Rect drawRect;
    LogBuffer logBuffer;
    FrameSequence frames;

    public GifView(Context context, String name) {
        super(context);
        status = 0;
        phase = 0;
        drawRect = null;
        this.context = context;
    }

    public final void setGif(String name, String url, LogBuffer logBuffer)
            throws IOException {
        gifUrl = url;
        this.logBuffer = logBuffer;
        // Downloaded through the shared ImageDownloader, with the LogBuffer passed along for its
        // own reports.
        bitmap = ImageDownloader.getInstance().download(url, 6, logBuffer);
        // Both state fields are reset so that the next onDraw starts again at phase 0.
        status = 0;
        phase = 0;

        if (bitmap == null) {
            ErrorLogger
                    .log(" NewGifView.setGif 40020：advertise gif bitmap java.net.SocketException: Connection reset by peer error.");
            logBuffer.add(new LogEntry(40020));
        } else {
            gifHeight = bitmap.getHeight();
            gifWidth = bitmap.getWidth();
            // Until the bitmap arrives, the view's layout size stays whatever it was. On success,
            // the size is set to the bitmap's pixel size, although onDraw scales the drawing to
            // screen width by 50dp.
            setLayoutParams(new LinearLayout.LayoutParams(gifWidth, gifHeight));
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The target rectangle is rebuilt on every draw from the current display width, so a
        // rotation takes effect on the next frame.
        drawRect = new Rect();
        drawRect.left = 0;
        drawRect.top = 0;
        Activity activity = (Activity) context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);

        if (bitmap == null) {
            ErrorLogger
                    .log(" NewGifView.setGif 40020：advertise gif bitmap java.net.SocketException: Connection reset by peer error.");
            // This is logged on every draw for as long as no bitmap is set.
            logBuffer.add(new LogEntry(40020));
        } else {
            drawRect.right = displaymetrics.widthPixels;
            drawRect.bottom = DensityUtil.dipToPx(context, 50);
            // Phase 0 happens once per setGif call: it clears any earlier frames, moves to phase 1
            // and starts a FrameTimer given this view.
            if (phase == 0) {
                canvas.drawBitmap(bitmap, null, drawRect, null);
                frames = null;
                frameIndex = 0;
                phase = 1;
                (new FrameTimer(this)).start();
                invalidate();
            } else if (phase == 1) {
                canvas.drawBitmap(bitmap, null, drawRect, null);
                // invalidate keeps requesting draws, so the view redraws continuously while in
                // phase 1.
                invalidate();
            } else if (phase == 2) {
                if (status == 2) {
                    long now = System.currentTimeMillis();
                    // At most one frame is advanced per draw. For example, with frameStartTime
                    // 1000, a delay of 100 and now 1150, the index moves on one step and
                    // frameStartTime becomes 1100.
                    if (frameStartTime
                            + frames.getDelay(frameIndex) < now) {
                        frameStartTime += frames.getDelay(frameIndex);
                        frameIndex++;
                        if (frameIndex >= frames.getFrameCount()) {
                            frameIndex = 0;
                        }
                    }
                    Bitmap frame = frames.getFrame(frameIndex);
                    // A null frame draws nothing for that pass, but invalidate still schedules the
                    // next draw.
                    if (frame != null) {
                        canvas.drawBitmap(frame, null, drawRect, null);
                    }
                    invalidate();
                } else {
                    // In phase 2 without status 2, the still image is drawn once and no further
                    // redraw is requested.
                    canvas.drawBitmap(bitmap, null, drawRect, null);
                }
            }
        }
    }
}
