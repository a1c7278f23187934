/*
 * Text rows for choice dialogs, where at most one row, picked with setSelector, is drawn in
 * main_color and the others in black.
 */
package cn.com.zenmevex.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

import java.util.List;

/**
 * Text list for choice dialogs; the row set by setSelector is drawn in the theme colour.
 */
public class SpinnerSelectorTextAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelector is called.
	 */
	private int selector = -1;

	public SpinnerSelectorTextAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Marks the chosen row; call notifyDataSetChanged to redraw.
	 */
	public void setSelector(int selector) {
		this.selector = selector;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and the colour is set on every call, so a recycled row that was
		// highlighted does not keep main_color.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_text_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.spinner_item);
		text.setText(items.get(position));
		text.setTextColor(context.getResources().getColor(
				position == selector ? R.color.main_color : R.color.black));
		return convertView;
	}
}
