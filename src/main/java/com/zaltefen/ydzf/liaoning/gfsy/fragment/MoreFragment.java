/*
 * Builds the settings page. It shows the installed version name and compares App.mVersion's code
 * with the installed code to label the update line. It also handles taps on the about link and the
 * exit button.
 */
package com.zaltefen.ydzf.liaoning.gfsy.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.ActivityMain;
import com.zaltefen.ydzf.liaoning.gfsy.App;
import com.zaltefen.ydzf.liaoning.gfsy.BaseFragment;
import com.zaltefen.ydzf.liaoning.gfsy.R;

public class MoreFragment extends BaseFragment implements OnClickListener {

	private TextView tvVersion, tvUpdate;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_more, container, false);
		tvVersion = (TextView) v.findViewById(R.id.tv_version);
		tvVersion.setText(getVersionName());
		tvUpdate = (TextView) v.findViewById(R.id.tv_update);
		// version_code is stored as text and parsed here; a non-numeric value throws
		// NumberFormatException, since nothing catches it. A higher remote code, say 12 against an
		// installed 11, shows the new-version label; an equal or lower one shows the up-to-date
		// label.
		int versionCode = Integer.parseInt(App.mVersion.version_code);
		int currCode = App.getPackageInfo().versionCode;
		if (versionCode > currCode) {
			tvUpdate.setText("发现新版本");
		} else {
			tvUpdate.setText("已是最新");
		}
		v.findViewById(R.id.tv_about).setOnClickListener(this);
		v.findViewById(R.id.btn_exit).setOnClickListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private String getVersionName() {
		PackageManager packageManager = getActivity().getPackageManager();
		String version = "暂无版本信息";
		PackageInfo packInfo = null;
		// If looking up this app's own package fails, packInfo stays null and the placeholder text
		// is returned.
		try {
			packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (NameNotFoundException e) {
		}
		if (packInfo != null)
			version = packInfo.versionName;
		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about:
			View view = getActivity().getLayoutInflater().inflate(R.layout.popup_about, null);
			// The about popup fills the screen; setFocusable lets it take key events such as back,
			// and its close button dismisses it.
			final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popup.setBackgroundDrawable(new PaintDrawable());
			popup.setFocusable(true);
			Button btnClose = (Button) view.findViewById(R.id.btn_close);
			popup.showAtLocation(v, Gravity.CENTER, 0, 0);
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			break;
		// Assumes the hosting activity is ActivityMain; any other host makes the cast throw
		// ClassCastException.
		case R.id.btn_exit:
			((ActivityMain) getActivity()).logout();
			break;
		}
	}

}
