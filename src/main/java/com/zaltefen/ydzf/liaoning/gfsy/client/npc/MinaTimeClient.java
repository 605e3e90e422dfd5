/*
 * Opens the sync connection to the configured server. The connector gets a logging filter, the
 * length-prefixed codec, TimeClientHander, a six-second connect timeout and a 60-second idle time.
 * Once connected it queues a sync request carrying CoreService.__userName on
 * SendMessageChannel.messageQueue and starts SendMessageQueueThread. main does this as a
 * standalone run and also starts ConnectorActiveLinkTest. The singleton thread runs
 * connectAndSync, which additionally registers the connector so TimeClientHander can dispose it
 * after the first reply.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc;

import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataCodecFactory;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataDecoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataEncoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.conf.BaseConfig;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.SendMessageChannel;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.SendMessageQueueThread;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorActiveLinkTest;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;
import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * （客户端程序）<br>
 * 　　用main方法来启动客户端。<br>
 * 　　客户端需要用到SocketConnector来与服务器端相连，SocketConnector在connect之后会返回一个future。我们必须要阻塞到ConnectFuture的完成，即：
 * future.awaitUninterruptibly();<br>
 * 　　当connect完成之后，一个ConnectFuture对象可以用来获得一个新的IoSession实例。
 */
public class MinaTimeClient extends Thread {

	/**
	 * Created lazily by getInstanceConnection; the private constructor does nothing, so no
	 * connection starts until the thread is started.
	 */
	private static MinaTimeClient minaTimeClient = null;
	
	public static void main(String[] args) {
		// Standalone entry: builds the same filter chain as connectAndSync, but never registers
		// the connector in ConnectorSession.
		IoConnector connector = new NioSocketConnector();
		// 日志过滤器
		connector.getFilterChain().addLast("logger", new LoggingFilter());

		// Added after the logger, so the logger sits nearer the socket and logs raw buffers in
		// both directions.
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new DataCodecFactory(new DataEncoderEx(),
						new DataDecoderEx())));

		// 增加消息处理器
		connector.setHandler(new TimeClientHander());
		
		// Six-second connect timeout; the idle time is in seconds and drives the handler's
		// sessionIdle callback.
		connector.setConnectTimeoutMillis(6000);
		
		//设置NIO会话中连接和读写最大空闲时间为 60 秒
		connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,60);

		ConnectFuture connectFuture = connector.connect(new InetSocketAddress(BaseConfig.SERVER_IP, BaseConfig.SERVER_PORT));
		// 阻塞到连接的完成
		connectFuture.awaitUninterruptibly();
		System.out.println("连接成功");
		// The result is unused, but a failed connect throws here, so nothing is queued and no
		// thread starts.
		connectFuture.getSession();
		// Queues the sync request with the current user name on the shared queue before the queue
		// thread starts.
		SendMessageChannel.messageQueue.offer("[{\"SYNC_ACT\":\"AIS-9001000100000001\",\"SYNC_USER\":\"" + CoreService.__userName +"\"}]");
		new Thread(new SendMessageQueueThread()).start();
		new Thread(new ConnectorActiveLinkTest()).start();
	}
	
	/**
	 * Synchronized so that concurrent callers share one instance. It only constructs the thread;
	 * callers must start it, and a Thread may be started only once.
	 */
	public static synchronized MinaTimeClient getInstanceConnection() {
		if (minaTimeClient == null) {
			System.out.println("Connection 不存在，创建新对象呢");
			minaTimeClient = new MinaTimeClient();
		}else{
			System.out.println("Connection 已经存在");
		}
		return minaTimeClient;
	}
	
	private MinaTimeClient() {
    }
	

	@Override
	public void run() {
		// The checked IOException is printed here, and the thread then ends.
		try {
			connectAndSync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void connectAndSync() throws IOException{
		// Declared outside the try so the catch can dispose a partly built connector and release
		// its I/O threads.
		IoConnector connector = null;
		try{
			connector = new NioSocketConnector();
			// 日志过滤器
			connector.getFilterChain().addLast("logger", new LoggingFilter());
			connector.getFilterChain().addLast("codec",
					new ProtocolCodecFilter(new DataCodecFactory(new DataEncoderEx(),
							new DataDecoderEx())));

			// 增加消息处理器
			connector.setHandler(new TimeClientHander());
			
			connector.setConnectTimeoutMillis(6000);
			
			//设置NIO会话中连接和读写最大空闲时间为 60 秒
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE,60);
			ConnectFuture connectFuture = connector.connect(new InetSocketAddress(BaseConfig.SERVER_IP, BaseConfig.SERVER_PORT));
			connectFuture.awaitUninterruptibly();
			System.out.println(">>>>>>>连接成功");
			// getSession throws if the connect failed, so a failure jumps to the catch before the
			// connector is registered or the request is queued.
			connectFuture.getSession();
			// Registered under "__MAIN_CONN" so TimeClientHander can dispose this connector and
			// remove the entry after the first reply.
			ConnectorSession.IoConnectorMap.put("__MAIN_CONN", connector);
			SendMessageChannel.messageQueue.offer("[{\"SYNC_ACT\":\"AIS-9001000100000001\",\"SYNC_USER\":\"" + CoreService.__userName +"\"}]");
			new Thread(new SendMessageQueueThread()).start();
		}catch (Exception e){
			if(connector!=null){
				connector.dispose();
			}
			// Any failure, including the MINA runtime exception from getSession, surfaces as an
			// IOException with the original as its cause.
			throw new IOException(e);
		}
		
	}

	/**
	 * 合并两个byte[]
	 * 
	 * @param byte_1
	 * @param byte_2
	 * @return
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
		// The result holds byte_1 followed by byte_2, so {1,2} and {3} give {1,2,3}; a null
		// argument throws NullPointerException.
		byte[] byte_3 = new byte[byte_1.length + byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
    }
	
	
}
