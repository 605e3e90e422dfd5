/*
 * Keeps process-wide static handles that other code reads: the instance, the application context,
 * the app name and the newest published version. onCreate must run before get or getPackageInfo
 * are used, since both rely on fields it sets. It reads the stored paras JSON and falls back to
 * the installed version code when no version can be read. loadImg fetches an image off the main
 * thread and posts the result back to the view.
 */
package com.zaltefen.ydzf.liaoning.gfsy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zaltefen.ydzf.liaoning.gfsy.fragment.AppsFragment;
import com.zaltefen.ydzf.liaoning.gfsy.model.NaviEntity;
import com.zaltefen.ydzf.liaoning.gfsy.model.VersionEntity;
import com.zaltefen.ydzf.liaoning.gfsy.utils.Constant;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class App extends Application {

	private static App instance;
	public static Context appContext;
	public static String __app_name;
	/** 插件按钮 */
	public static List<NaviEntity> navis;
	/** 服务器发布的最新版本 */
	public static VersionEntity mVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		__app_name = getString(R.string.app_name);
		// Unreadable paras throw here and paras without a version yield null; the catch and the
		// check below send both cases to the fallback.
		try {
			mVersion = JSON.parseObject(getSharedPreferences(Constant.spName, Context.MODE_PRIVATE)
					.getString("paras", "")).getObject("version", VersionEntity.class);
		} catch (Exception e) {
			mVersion = null;
		}
		if (mVersion == null) {
			mVersion = new VersionEntity();
			mVersion.version_code = String.valueOf(getPackageInfo().versionCode);
		}
	}

	public static App get() {
		return instance;
	}

	public static PackageInfo getPackageInfo() {
		try {
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 先显示loadingRes，后台取图后显示，取不到时显示failRes
	 */
	public void loadImg(final String url, final ImageView view, int loadingRes, final int failRes) {
		view.setImageResource(loadingRes);
		// Each call starts its own thread, and the result comes back through view.post, so the
		// view is only touched on its UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = AppsFragment.getHttpBitmap(url);
				view.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							view.setImageResource(failRes);
						}
					}
				});
			}
		}).start();
	}

}
