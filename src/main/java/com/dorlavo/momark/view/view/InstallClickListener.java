/*
 * Opens a downloaded file when its install button is pressed. It rebuilds the path under
 * /sdcard/momark from the row label's text, picks the MIME type with
 * DownloadManagerView.getMimeType, and starts a VIEW intent through the adapter's context.
 */
package com.dorlavo.momark.view.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorlavo.momark.util.FocusedTextView;

import java.io.File;

final class InstallClickListener implements View.OnClickListener {
    private DownloadListAdapter adapter;
    /**
     * The label, not a stored path, holds the file name, so the intent uses whatever text the
     * label shows at click time.
     */
    private final FocusedTextView label;

    InstallClickListener(DownloadListAdapter adapter, FocusedTextView label) {
        this.adapter = adapter;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent start even when the adapter's context is not itself an activity
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        File file = new File('/' + "sdcard" + "/" + "momark" + "/" + label.getText());
        String mimeType = DownloadManagerView.getMimeType(file);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        adapter.context.startActivity(intent);
    }
}
