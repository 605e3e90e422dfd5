/*
 * Stateless helpers for date text, network state and the login fields that every request carries.
 */
package com.zaltefen.ydzf.liaoning.gfsy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;
import com.alibaba.fastjson.JSONObject;

public class AppStaticUtil {

	/**
	 * DatePicker的月份（从0起）转两位月份，如0转"01"
	 */
	public static String parseMonth(int monthOfYear) {
		// Adding 1 turns the 0-based month into a calendar month, so 11 gives "12".
		return String.format("%02d", monthOfYear + 1);
	}

	/**
	 * 两位日期，如5转"05"
	 */
	public static String parseDayOfMonth(int dayOfMonth) {
		return String.format("%02d", dayOfMonth);
	}

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the call yields null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 添加每个请求都带的登陆帐号和认证码
	 */
	public static void parm(JSONObject jo) {
		// The login is read from CoreService's static fields at call time, so each request carries
		// the current login rather than one captured earlier.
		jo.put("SYNC_USER", CoreService.__userName);
		jo.put("TOKENS", CoreService.__authorCode);
	}

}
