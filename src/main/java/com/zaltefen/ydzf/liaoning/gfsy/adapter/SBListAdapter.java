/*
 * Shows records held as string maps in the item_sblist row. Each row copies eight keys into
 * matching text views: consignee, telephone, sort, num, leave, arrive, date and status. The list
 * is held by reference and its size drives getCount; getItem returns the position, not the map.
 */
package com.zaltefen.ydzf.liaoning.gfsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.R;

import java.util.List;
import java.util.Map;

public class SBListAdapter extends BaseAdapter {

	List<Map<String, String>> rs;
	LayoutInflater inflater;

	public SBListAdapter(Context c, List<Map<String, String>> rs) {
		inflater = LayoutInflater.from(c);
		this.rs = rs;
	}

	@Override
	public int getCount() {
		return rs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on each call without reusing convertView, then reads the map at that
		// position; a missing key sets null text, which a TextView shows as empty.
		View v = inflater.inflate(R.layout.item_sblist, null);
		Map<String, String> m = rs.get(position);
		((TextView) v.findViewById(R.id.tv_consignee)).setText(m
				.get("consignee"));
		((TextView) v.findViewById(R.id.tv_telephone)).setText(m
				.get("telephone"));
		((TextView) v.findViewById(R.id.tv_sort)).setText(m.get("sort"));
		((TextView) v.findViewById(R.id.tv_num)).setText(m.get("num"));
		((TextView) v.findViewById(R.id.tv_leavellocal)).setText(m.get("leave"));
		((TextView) v.findViewById(R.id.tv_arrivallocal)).setText(m.get("arrive"));
		((TextView) v.findViewById(R.id.tv_inspdatetime))
				.setText(m.get("date"));
		((TextView) v.findViewById(R.id.tv_status)).setText(m.get("status"));
		return v;
		

	}

}
