package com.zaltefen.ydzf.liaoning.gfsy.utils;

public class Constant {

	/** 配置文件名（username, tokens, paras, version） */
	public static final String spName = "gfsy_config";

}
