/*
 * Base for fragments that need the app's preferences file or short toasts. sp is set in onCreate,
 * so it is null before that, and showToast needs an attached activity.
 */
package com.zaltefen.ydzf.liaoning.gfsy;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.zaltefen.ydzf.liaoning.gfsy.utils.Constant;

public class BaseFragment extends Fragment {

	protected SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getActivity().getSharedPreferences(Constant.spName, Context.MODE_PRIVATE);
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

}
