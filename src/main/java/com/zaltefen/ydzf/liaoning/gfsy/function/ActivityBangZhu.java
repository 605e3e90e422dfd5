/*
 * Shows the help screen, which is only its static layout; it reads no intent extras.
 */
package com.zaltefen.ydzf.liaoning.gfsy.function;

import android.app.Activity;
import android.os.Bundle;

import com.zaltefen.ydzf.liaoning.gfsy.R;

/**
 * 帮助
 */
public class ActivityBangZhu extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bangzhu);
	}

}
