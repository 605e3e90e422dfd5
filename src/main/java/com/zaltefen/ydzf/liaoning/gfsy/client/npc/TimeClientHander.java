/*
 * Handles the one-shot sync connection. Creating a session registers it in
 * ConnectorSession.IoSessionMap under "IO_HBC". The first received message is logged, then the
 * session is closed at once and the connector stored under "__MAIN_CONN" is disposed and removed.
 * Sent messages and idle events are only logged.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc;

import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class TimeClientHander implements IoHandler {

	public static int  messageSeqID=3;
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		System.out.println("客户端接收信息:" + message.toString());
		// close(true) closes immediately and drops pending writes, before the connector that owns
		// the session is disposed.
		session.close(true);
		// Null when the connection came from MinaTimeClient.main, which never registers its
		// connector.
		IoConnector connector = ConnectorSession.IoConnectorMap.get("__MAIN_CONN");
		if(connector!=null){
			connector.dispose();
			ConnectorSession.IoConnectorMap.remove("__MAIN_CONN");
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		System.out.println("客户端发送信息:"+message.toString());
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {

	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		// Removes any map entry keyed by this session's existing IO_SESSION_ID, then tags the
		// session IO_HBC and stores it under that key, replacing any earlier session there.
		if(session.getAttribute("IO_SESSION_ID")!=null && ConnectorSession.IoSessionMap.containsKey(session.getAttribute("IO_SESSION_ID").toString())){
			ConnectorSession.IoSessionMap.remove(session.getAttribute("IO_SESSION_ID").toString());
		}
		session.setAttribute("IO_SESSION_ID","IO_HBC");
		ConnectorSession.IoSessionMap.put("IO_HBC", session);
		System.out.println("客户端与:" + session.getRemoteAddress().toString()
				+ "建立连接");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		System.out.println("IDLE " + session.getIdleCount(status));
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		System.out.println("Open:"+session.getRemoteAddress());
	}

}
