package com.dorlavo.momark.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 圈子列表的适配器：每一行显示广告带来的一张图片
 */
public final class ItemAdapter extends BaseAdapter {

	private Context context;
	private List items;

	public ItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// 广告带来的视图可能已在别的列表中，这里显示它的图片
		ImageView row = new ImageView(context);
		row.setAdjustViewBounds(true);
		row.setImageDrawable(((ImageView) items.get(position)).getDrawable());
		return row;
	}
}
