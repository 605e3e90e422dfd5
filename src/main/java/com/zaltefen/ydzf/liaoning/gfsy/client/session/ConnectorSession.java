/*
 * Static registries shared across client threads: IoSessionMap maps string keys to MINA sessions,
 * and IoConnectorMap maps keys to connectors.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.session;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;

public class ConnectorSession {

    public static ConcurrentMap<String , IoSession> IoSessionMap = new ConcurrentHashMap<String, IoSession>();

    public static ConcurrentMap<String , IoConnector> IoConnectorMap = new ConcurrentHashMap<String, IoConnector>();

}
