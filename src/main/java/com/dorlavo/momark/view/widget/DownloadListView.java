package com.dorlavo.momark.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 圈子列表：一行一项，点击上方的标签按钮回到第一项
 */
public final class DownloadListView extends ListView {

	public DownloadListView(Context context) {
		super(context);
	}

	public final void setAdapter(ListAdapter adapter, int position) {
		setAdapter(adapter);
		setSelection(position);
	}

	public final void addHeader(View header) {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelection(0);
			}
		});
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}
}
