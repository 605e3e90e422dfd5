/*
 * Lists navigation entries from the application-wide App.navis list, showing each as a title and
 * an icon. Icons go through App's image loader, using the same placeholder while loading and on
 * failure. The list is taken by reference at construction, and a null list counts as empty.
 */
package com.zaltefen.ydzf.liaoning.gfsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.App;
import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.zaltefen.ydzf.liaoning.gfsy.model.NaviEntity;

import java.util.ArrayList;
import java.util.List;

public class NaviAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<NaviEntity> navis = new ArrayList<NaviEntity>();
    private String[] navi_titls;
    private int[] navi_imgs;

    public NaviAdapter(Context context) {
        // Replaces the empty initial list; the context argument is used only to build the
        // inflater.
        this.navis = App.navis;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return navis == null ? 0 : navis.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers that need the entry must
        // index navis.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so no recycled view can carry
        // another entry's text or image.
        View v = inflater.inflate(R.layout.view_item_navi, null);
        TextView navi_tv = (TextView) v.findViewById(R.id.navi_tv);
        ImageView navi_iv = (ImageView) v.findViewById(R.id.navi_iv);
        navi_tv.setText(navis.get(position).name);
        App.get().loadImg(navis.get(position).icon, navi_iv, R.drawable.zhanwei, R.drawable.zhanwei);
        return v;
    }

}
