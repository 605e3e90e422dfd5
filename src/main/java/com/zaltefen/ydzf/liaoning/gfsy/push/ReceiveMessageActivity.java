/*
 * Shows one pushed message. The MESSAGE extra is parsed as JSON, and the TITLE and SUB_TITLE of
 * its MESSAGEBODY object fill the two text views; the ID member is not read.
 */
package com.zaltefen.ydzf.liaoning.gfsy.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 显示推送消息（通知中的MESSAGE：{"ID":..,"MESSAGEBODY":{"TITLE":..,"SUB_TITLE":..}}）
 */
public class ReceiveMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_receive_message);
		JSONObject body = JSON.parseObject(getIntent().getStringExtra("MESSAGE")).getJSONObject("MESSAGEBODY");
		((TextView) findViewById(R.id.tv_title)).setText(body.getString("TITLE"));
		((TextView) findViewById(R.id.tv_sub_title)).setText(body.getString("SUB_TITLE"));
	}

}
