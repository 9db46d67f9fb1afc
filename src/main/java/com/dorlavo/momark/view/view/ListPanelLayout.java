package com.dorlavo.momark.view.view;

import android.content.Context;
import android.content.res.Configuration;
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
        root.setOrientation(1);
        LinearLayout layout = new LinearLayout(context);
        TabButton tabBtn = new TabButton(context);
        tabBtn.setId(1001);
        tabBtn.setLayoutParams(new LinearLayout.LayoutParams(-2, 50));
        tabBtn.setPadding(15, 15, 15, 5);
        layout.setGravity(1);
        layout.addView(tabBtn);
        listView = new DownloadListView(context);
        listView.setId(1002);
        listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        ItemAdapter adapter = new ItemAdapter(context, items);
        listView.setAdapter(adapter, 0);
        listView.addHeader(tabBtn);
        root.addView(layout);
        root.addView(listView, new LinearLayout.LayoutParams(-1, -1));

        rootLayout = root;
    }

    public final LinearLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        listView.onConfigurationChanged(configuration);
    }

}
