/*
 * Splits an incoming byte stream into UTF-8 text messages, each framed as a 4-byte int body length
 * followed by that many body bytes. The length is read in the buffer's byte order. The cumulative
 * superclass keeps unread bytes and calls doDecode again while it returns true.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class DataDecoderEx extends CumulativeProtocolDecoder {
	
	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		
		
		// 是否已解析出完整消息
        boolean decoded = false;
        // 剩馀的可读数据量
        int messageLen = in.remaining();

        // 至少应该包含一个数据头
        if (messageLen > 4) { 
            // Needs more than four bytes, so exactly four bytes, even a complete empty-body frame,
            // wait for more data.
            byte[] bytesHeader = new byte[4];
            // 标记
            in.mark();
            // Peeks at the length without moving the position; the following get and reset return
            // the position to the mark.
            int bodySize=in.getInt(in.position());
            in.get(bytesHeader, 0, 4);
            in.reset();
            if (bodySize < 0) {
            	throw new ProtocolDecoderException("Invalid body length: " + bodySize);
            }
            // 完整的数据未到达时，重置位置，返回false，等待更多数据到达
            if(bodySize>in.remaining()-4){ 
            	// Example: a length of 10 with 12 bytes remaining leaves only 8 body bytes, so the
            	// position goes back and returning false makes the superclass wait for more input.
            	in.reset();
            }else{
            	// Consumes the header and then exactly that many body bytes; any extra bytes stay
            	// for the next doDecode call.
            	int bodySize_=in.getInt();
            	byte[] bytes = new byte[bodySize_]; // body受数据头所表示的大小
            	in.get(bytes, 0, bodySize_);	
            	String message=new String(bytes,"UTF-8");
            	// An empty body is consumed but not passed on.
            	if(message.length()>0){
                	out.write(message);
            	}
            	decoded=true; // 已经成功解析到完整信息
            }
        }
        return decoded; // 如果未解析到完整信息，返回false
	}

}
