/*
 * Plain field holder filled by JSON mapping; absent keys stay null.
 */
package com.zaltefen.ydzf.liaoning.gfsy.model;

/**
 * 插件按钮（paras中的pluginButtons）
 */
public class NaviEntity {

	public String name;
	public String icon;
	public String type;
	public String url;
	public String action;

}
