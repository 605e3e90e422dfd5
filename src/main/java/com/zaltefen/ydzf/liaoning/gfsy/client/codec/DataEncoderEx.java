/*
 * Frames each outgoing message as its toString text in UTF-8, preceded by a 4-byte header that
 * NumberUtil.intToByte4 builds from the byte length. This is the layout DataDecoderEx reads back.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.codec;

import com.zaltefen.ydzf.liaoning.gfsy.client.util.NumberUtil;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class DataEncoderEx extends  ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		IoBuffer buf = IoBuffer.allocate(1450).setAutoExpand(true);
		CharSequence strOut = message.toString();
		// Counts encoded bytes, not characters, so "ab中" gives 5.
		byte[] lengthHeader = NumberUtil.intToByte4(strOut.toString().getBytes("utf-8").length);
		buf.put(lengthHeader);
		buf.putString(strOut, Charset.forName("utf-8").newEncoder());
		// Flip sets the limit to the written length, so only the frame is sent.
		buf.flip();
		out.write(buf);

	}

}
