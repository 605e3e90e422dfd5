/*
 * Sends print data to a stream: Print_Send writes bytes and sendOver flushes them. An IOException
 * is printed and swallowed, so callers get no signal of a failed write.
 */
package com.zaltefen.ydzf.liaoning.gfsy.printer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 打印机连接（如打印机socket的输出流）
 */
public class SmartPrintPDF {

	private OutputStream out;

	public SmartPrintPDF(OutputStream out) {
		this.out = out;
	}

	public void Print_Send(byte[] data) {
		try {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendOver() {
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
