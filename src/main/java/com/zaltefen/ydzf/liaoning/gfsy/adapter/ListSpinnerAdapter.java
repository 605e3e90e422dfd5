/*
 * Feeds a spinner from a list of string maps, labelling each entry with its "name" value. The
 * superclass is given no items, so getCount and getItem are overridden to read the held list
 * directly. The closed view inflates the given layout and fills its R.id.tv text view. Drop-down
 * rows use the platform's simple_spinner_dropdown_item through the superclass, which gets its
 * labels from the same overridden getItem.
 */
package com.zaltefen.ydzf.liaoning.gfsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.R;

import java.util.List;
import java.util.Map;

public class ListSpinnerAdapter extends ArrayAdapter<Object> {

	private LayoutInflater inflater;
	private int textViewResourceId;
	/**
	 * Held by reference; a map without a "name" key gives a null label.
	 */
	private List<Map<String, String>> mapList;
	private TextView tvSp;


	public ListSpinnerAdapter(Context context, int textViewResourceId, List<Map<String, String>> objects) {
		super(context, textViewResourceId);
		this.textViewResourceId = textViewResourceId;
		this.mapList = objects;
		inflater = LayoutInflater.from(context);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public String getItem(int position) {
		return mapList.get(position).get("name");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		if (convertView == null) {
			convertView = inflater.inflate(textViewResourceId, null);
		}
		// Kept in the field only for this call; the layout must contain a TextView with id tv,
		// whether the row is freshly inflated or recycled.
		tvSp = (TextView) convertView.findViewById(R.id.tv);

		tvSp.setText(mapList.get(position).get("name"));
		return convertView;
	}

}
