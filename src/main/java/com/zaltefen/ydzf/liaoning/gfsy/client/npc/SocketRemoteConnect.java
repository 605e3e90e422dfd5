/*
 * Keeps a singleton push connection that connects as soon as the instance is built. The connector
 * uses the logging and length-prefixed codec filters, SocketRemoteConnectHander, a six-second
 * timeout and a 60-second idle time. On success it registers the connector under
 * "__MAIN_ACTIVE_CONNECT", queues a sync request on messagePushQueue and starts
 * RemoteConnMessagePushThread. getInstanceConnection connects only on its first call, while
 * forceReConnection connects anew each time. Failures are printed, not thrown, so callers get an
 * instance either way.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc;

import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataCodecFactory;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataDecoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataEncoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.conf.BaseConfig;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.RemoteConnMessagePushThread;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.SendMessageChannel;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;
import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 与服务器保持的推送连接（单例），创建时即连接服务器。
 */
public class SocketRemoteConnect {

	/**
	 * Both accessors lock the class, so they never construct two instances at the same time.
	 */
	private static SocketRemoteConnect socketRemoteConnect = null;

	public static synchronized SocketRemoteConnect getInstanceConnection() {
		if (socketRemoteConnect == null) {
			System.out.println("SocketRemoteConnect 不存在，创建新对象呢");
			socketRemoteConnect = new SocketRemoteConnect();
		} else {
			System.out.println("SocketRemoteConnect 已经存在");
		}
		return socketRemoteConnect;
	}

	/**
	 * 强制重新连接
	 * @return
     */
	public static synchronized SocketRemoteConnect forceReConnection() {
		// Connects anew on every call, even when a connection exists; the registry entry is
		// overwritten only when the new connect succeeds.
		socketRemoteConnect = new SocketRemoteConnect();
		return socketRemoteConnect;
	}

	/**
	 * Connecting runs synchronously in the constructor, so an accessor blocks for up to the
	 * six-second timeout while holding the class lock.
	 */
	private SocketRemoteConnect() {
		boolean isconnected = connectRemoteServer();
		if (isconnected) {
			System.out.println("已连接服务器");
		} else {
			System.out.println("连接服务器失败");
		}
	}

	private boolean connectRemoteServer(){
		IoConnector connector = null;
		try {
			connector = new NioSocketConnector();
			// 日志过滤器
			connector.getFilterChain().addLast("logger", new LoggingFilter());
			connector.getFilterChain().addLast(
					"codec",
					new ProtocolCodecFilter(new DataCodecFactory(
							new DataEncoderEx(), new DataDecoderEx())));

			// 增加消息处理器
			connector.setHandler(new SocketRemoteConnectHander());
			connector.setConnectTimeoutMillis(6000);
			// 设置NIO会话中连接和读写最大空闲时间为 60 秒
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60);
			ConnectFuture connectFuture = connector.connect(new InetSocketAddress(BaseConfig.SERVER_IP, BaseConfig.SERVER_PORT));
			// 阻塞到连接的完成
			connectFuture.awaitUninterruptibly();
			System.out.println(">>>>>>>SocketRemoteConnect连接成功");
			// getSession throws if the connect failed, so a failure skips registration, the queued
			// request and the push thread, and the method returns false.
			connectFuture.getSession();
			ConnectorSession.IoConnectorMap.put("__MAIN_ACTIVE_CONNECT",connector);
			SendMessageChannel.messagePushQueue.offer(
					"[{\"SYNC_ACT\":\"AIS-9001000100000001\",\"SYNC_USER\":\""
							+ CoreService.__userName + "\"}]");
			// A new push thread starts on every successful connect, including each forced
			// reconnect.
			new Thread(new RemoteConnMessagePushThread()).start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (connector != null) {
				connector.dispose();
			}
		}
		return false;
	}


	/**
	 * 合并两个byte[]
	 *
	 * @param byte_1
	 * @param byte_2
	 * @return
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
		// Copies byte_1 and then byte_2 into a new array of their combined length.
		byte[] byte_3 = new byte[byte_1.length + byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
	}

}
