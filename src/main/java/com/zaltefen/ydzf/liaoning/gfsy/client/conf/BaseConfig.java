/*
 * Server address and port that the MINA connectors dial, plus a read buffer size.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.conf;

public class BaseConfig {
	
	public static final String SERVER_IP = "127.0.0.1"; // 服务器IP
	
	public static final int SERVER_PORT = 28061; // 服务器端口号
	
	public static final int BUF_SIZE = 8192; // 读缓存大小

}
