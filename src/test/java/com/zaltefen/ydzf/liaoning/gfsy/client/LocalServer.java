/*
 * Serves the app's protocol on BaseConfig's address with the same frame codec the app uses. Each
 * frame is reversed the way AESSafe.encrypt builds it, first Base64 and then AES, and the result
 * is queued in requests. The server answers once quietFor allows. opened and closed count sessions
 * so that tests can wait on connection events.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client;

import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataCodecFactory;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataDecoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataEncoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.conf.BaseConfig;
import com.zaltefen.ydzf.liaoning.gfsy.client.secret.MD5;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/** Plays the app's server in tests: decrypts each request and answers it with status 003. */
public class LocalServer extends IoHandlerAdapter implements AutoCloseable {

    /** How many requests go unanswered before the server answers. */
    public volatile int quietFor;
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public final AtomicInteger opened = new AtomicInteger();
    public final AtomicInteger closed = new AtomicInteger();
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();

    public LocalServer() throws Exception {
        // Reuse lets each test bind the same fixed port again right after the previous server
        // closed.
        acceptor.setReuseAddress(true);
        acceptor.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new DataCodecFactory(new DataEncoderEx(), new DataDecoderEx())));
        acceptor.setHandler(this);
        acceptor.bind(new InetSocketAddress(BaseConfig.SERVER_IP, BaseConfig.SERVER_PORT));
    }

    @Override
    public void sessionOpened(IoSession session) {
        opened.incrementAndGet();
    }

    @Override
    public void sessionClosed(IoSession session) {
        closed.incrementAndGet();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The uppercased digest has 32 hex characters, which give 32 key bytes, so this is
        // AES-256.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MD5.encode("123").toUpperCase().getBytes("UTF-8"), "AES"));
        // The basic java.util.Base64 decoder rejects line breaks, which AESSafe's NO_WRAP output
        // never contains.
        requests.add(new String(cipher.doFinal(Base64.getDecoder().decode(message.toString())), "UTF-8"));
        // quietFor is decremented after the check. With quietFor 1, the first request sees 1 and
        // gets no reply, and the second sees 0 and is answered; at the default 0, every request is
        // answered.
        if (quietFor-- <= 0) session.write("{\"AIS-STATUS\":\"AIS-9001000100000003\"}");
    }

    @Override
    public void close() {
        acceptor.unbind();
        acceptor.dispose();
    }
}
