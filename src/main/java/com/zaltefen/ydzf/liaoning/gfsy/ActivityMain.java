/*
 * Hosts the main screen: onCreate wires both tab buttons, starts CoreService and shows
 * AppsFragment, and each tab click replaces the container with a fresh fragment. logout removes
 * the stored login from the preferences file, stops CoreService and closes the screen.
 */
package com.zaltefen.ydzf.liaoning.gfsy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltefen.ydzf.liaoning.gfsy.fragment.AppsFragment;
import com.zaltefen.ydzf.liaoning.gfsy.fragment.MoreFragment;
import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;
import com.zaltefen.ydzf.liaoning.gfsy.utils.Constant;

public class ActivityMain extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_apps).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		startService(new Intent(this, CoreService.class));
		// After recreation the fragment manager restores the shown fragment itself, and replacing
		// it here would discard it.
		if (savedInstanceState == null) {
			show(new AppsFragment());
		}
	}

	private void show(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		show(v.getId() == R.id.btn_more ? new MoreFragment() : new AppsFragment());
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		// commit writes synchronously, so the login is gone before the service stops.
		getSharedPreferences(Constant.spName, Context.MODE_PRIVATE).edit().remove("username").remove("tokens").commit();
		stopService(new Intent(this, CoreService.class));
		finish();
	}

}
