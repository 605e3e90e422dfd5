/*
 * Version code as text, filled by App from paras or from the installed build.
 */
package com.zaltefen.ydzf.liaoning.gfsy.model;

/**
 * 最新发布的版本（paras中的version）
 */
public class VersionEntity {

	public String version_code;

}
