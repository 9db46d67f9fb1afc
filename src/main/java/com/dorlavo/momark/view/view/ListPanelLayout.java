/*
 * Builds a vertical panel: a centered TabButton row above a DownloadListView that fills the rest
 * and is fed by an ItemAdapter over the given items. The built tree is held in rootLayout rather
 * than added to this layout itself, so callers must place getRootLayout() to show it.
 * Configuration changes received here are passed on to the list view.
 */
package com.dorlavo.momark.view.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorlavo.momark.view.widget.DownloadListView;
import com.dorlavo.momark.view.widget.ItemAdapter;
import com.dorlavo.momark.view.widget.TabButton;

import java.util.List;

public final class ListPanelLayout extends LinearLayout {
    private List items;
    private Context context;
    private DownloadListView listView;
    private LinearLayout rootLayout;

    public ListPanelLayout(Context context, List items) {
        super(context);
        this.items = items;
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout = new LinearLayout(context);
        TabButton tabBtn = new TabButton(context);
        // Ids 1001 and 1002 give the tab button and the list fixed ids, so each can be found by
        // id.
        tabBtn.setId(1001);
        // The height of 50 is in raw pixels, not dp.
        tabBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 50));
        tabBtn.setPadding(15, 15, 15, 5);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(tabBtn);
        listView = new DownloadListView(context);
        listView.setId(1002);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ItemAdapter adapter = new ItemAdapter(context, items);
        // The meaning of the second argument, 0, is defined by DownloadListView.
        listView.setAdapter(adapter, 0);
        listView.addHeader(tabBtn);
        root.addView(layout);
        root.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        rootLayout = root;
    }

    /**
     * Returns the panel tree built in the constructor; the same instance is returned on every
     * call.
     */
    public final LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Passed on so the list view can adjust its own layout when the device configuration
        // changes.
        listView.onConfigurationChanged(configuration);
    }

}
