/*
 * Checks the socket frame codec without a network. DataEncoderEx must prefix a text with its UTF-8
 * byte length, DataDecoderEx must rebuild the text even when a frame arrives in two reads, and a
 * negative length must be rejected.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataDecoderEx;
import com.zaltefen.ydzf.liaoning.gfsy.client.codec.DataEncoderEx;

import java.net.SocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.junit.Before;
import org.junit.Test;

public class DataCodecTest {

    private final ProtocolCodecSession session = new ProtocolCodecSession();

    @Before
    public void fragmentingTransport() {
        // The fourth argument marks the transport as fragmenting, so the decoder is exercised as
        // on a stream socket, where frames can split.
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    @Test
    public void framesRoundTripAlsoWhenSplitAcrossReads() throws Exception {
        new DataEncoderEx().encode(session, "同步 sync", session.getEncoderOutput());
        IoBuffer frame = (IoBuffer) session.getEncoderOutputQueue().poll();
        assertEquals("同步 sync".getBytes("UTF-8").length, frame.getInt(0));

        DataDecoderEx decoder = new DataDecoderEx();
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        // The body "同步 sync" is 11 bytes (two 3-byte characters, a space and four letters). 6
        // bytes cover only the 4-byte length and two more, so the decoder must emit nothing yet.
        decoder.decode(session, IoBuffer.wrap(bytes, 0, 6), session.getDecoderOutput());
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        decoder.decode(session, IoBuffer.wrap(bytes, 6, bytes.length - 6), session.getDecoderOutput());
        assertEquals("同步 sync", session.getDecoderOutputQueue().poll().toString());
    }

    @Test(expected = ProtocolDecoderException.class)
    public void negativeLengthIsRefused() throws Exception {
        // The first four bytes read big-endian as -2.
        new DataDecoderEx().decode(session, IoBuffer.wrap(new byte[] { -1, -1, -1, -2, 65 }), session.getDecoderOutput());
    }
}
