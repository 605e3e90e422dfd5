/*
 * Context-bound helpers: date and time pickers that write the chosen value into an EditText, and
 * loaders that build id/name maps for spinners. getDwOrCpSort and getJCZList build JSON request
 * objects but return only the lists they create locally, so their results depend on network
 * availability. load appends whatever loadSort returns to the spinner's data and then sets the
 * adapter. parseJson turns a RECORD_LIST array into the same id/name map shape.
 */
package com.zaltefen.ydzf.liaoning.gfsy.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.zaltefen.ydzf.liaoning.gfsy.adapter.ListSpinnerAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 应用工具类
 * 
 * @ClassName: AppUtil
 *
 */
public class AppUtil {
	
	private Context context;

	public AppUtil(Context context) {
		this.context = context;
	}

	/**
	 * 用弹出式对话的方式添加日期，添加匹配显示开始日期和结束日期的数据
	 *
	 * @param et
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDate(final EditText et, int year, int month, int day) {
		// month is taken in DatePicker's 0-based form, and the listener's monthOfYear is also
		// 0-based when it is passed to AppStaticUtil.parseMonth.
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				et.setText(year + "-" + AppStaticUtil.parseMonth(monthOfYear) + "-"
						+ AppStaticUtil.parseDayOfMonth(dayOfMonth));
			}
		}, year, month, day).show();

	}

	/**
	 * 设置日期的形式为dd-(month+1)月-yy
	 *
	 * @param et
	 * @param year
	 * @param month 此月份需要+1
	 * @param day
	 */
	public void setDate2(final EditText et, int year, int month, int day) {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The 0-based month gets 1 added here. For example, day 5, monthOfYear 2, year
				// 2019 gives parseDayOfMonth(5) + "-3月-19", since substring(2) keeps the last two
				// digits of a four-digit year.
				et.setText(AppStaticUtil.parseDayOfMonth(dayOfMonth) + "-" + (monthOfYear + 1) + "月"
						+ "-" + String.valueOf(year).substring(2));
			}
		}, year, month, day).show();
	}

	/**
	 * 设置时间
	 *
	 * @param et
	 * @param hour
	 * @param minute
	 */
	public void setTime(final EditText et, int hour, int minute) {
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// 24-hour clock with no zero padding, so 9:05 is written as "9:5".
				et.setText(hourOfDay + ":" + minute);
			}
		}, hour, minute, true).show();
	}
	
	public void load(List<Map<String, String>> list, ListSpinnerAdapter adapter, Spinner sort, String catialogId, String sortType)
	{
		// A null result, from no network or from any exception, leaves list unchanged. The adapter
		// is set either way.
		List<Map<String, String>> sortList = loadSort(catialogId, sortType);
		if (sortList != null) {
			list.addAll(sortList);
		}
		sort.setAdapter(adapter);
	}
	
	public List<Map<String, String>> loadSort(String catialogId, String sortType) {
		// Any exception from getDwOrCpSort is printed and turned into null.
		try {
			return getDwOrCpSort(catialogId, sortType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取单位或者警种排序
	 * 
	 * @param categoryId
	 *            目录ID
	 * @param kindId
	 *            类型ID
	 * @return List<Map<String, String>>类型的数据排序列表
	 * @throws JSONException
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public List<Map<String, String>> getDwOrCpSort(String categoryId, String kindId)
			throws JSONException, InterruptedException, ExecutionException {
		// 本地排序数据(combox)
		List<Map<String, String>> dataList = new ArrayList<>();
		JSONObject jo = new JSONObject();
		jo.put("SYNC_ACT", "AIS-2018000100000001");
		jo.put("CATEGORYID", categoryId);
		jo.put("KINDID", kindId);
		AppStaticUtil.parm(jo);
		JSONArray jsonObjectQueue = new JSONArray();
		jsonObjectQueue.add(jo);

		// The result depends only on the network check: an empty list when a network is available
		// and null when it is not.
		if (!AppStaticUtil.isNetwork(context)) {
			dataList = null;
		}
		return dataList;
	}

	/**
	 * 获取报警器排序
	 * 
	 * @return List<Map<String, String>>类型的数据排序列表
	 */
	public List<Map<String, String>> getJCZList() {
		List<Map<String, String>> list = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		// Placeholder entry with id "1" that goes first in the list.
		map.put("id", "1");
		map.put("name", "请选择……");
		if (!AppStaticUtil.isNetwork(context)) {
			// The list object itself is cached under "JCZ_1", so later changes to the returned
			// list also show in the cache.
			list.add(0, map);
			// 添加到缓存
			AppStore.addCache("JCZ_" + "1", list);
		} else {
			JSONObject jo = new JSONObject();
			try {
				jo.put("SYNC_ACT", "AIS-2013001100000001");
				jo.put("PAGESIZE", "20");
				jo.put("PAGENO", "1");
				jo.put("AREAID", "2c9081851baf7c52011bafce9a810071");
				jo.put("SEARCH_KEY", "");
				AppStaticUtil.parm(jo);
			} catch (JSONException e) {
				// A JSONException while building the request falls back to the same
				// placeholder-and-cache result as the offline path.
				list.add(0, map);
				// 添加到缓存
				AppStore.addCache("JCZ_" + "1", list);
				return list;
			}
			JSONArray jsonObjectQueue = new JSONArray();
			jsonObjectQueue.add(jo);
		}
		// With a network and no exception, the list comes back empty and nothing is cached.
		return list;
	}

	/**
	 * 解析JSON数据获取显示数据
	 * 
	 * @param str
	 *            原始JSON数据
	 * @param list
	 *            解析出来数据解析的地方
	 * @throws JSONException
	 * 
	 */
	@SuppressWarnings("static-access")
	private void parseJson(String str, List<Map<String, String>> list) throws JSONException {
		// RECORD_LIST is read as a string and skipped when it is null, empty or "[]". Each element
		// then adds a map whose "id" and "name" come from its ID and NAME fields, appended in
		// array order.
		JSONObject json = JSON.parseObject(str);
		String recoList = json.getString("RECORD_LIST");
		if (recoList != null && !recoList.isEmpty() && !recoList.equals("[]")) {
			JSONArray jsonArray = JSON.parseArray(recoList);
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonLocal = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<>();
				map.put("id", jsonLocal.getString("ID"));
				map.put("name", jsonLocal.getString("NAME"));
				list.add(map);
			}
		}
	}

}
