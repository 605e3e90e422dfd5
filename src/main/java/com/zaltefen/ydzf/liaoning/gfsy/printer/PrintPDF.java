/*
 * Renders PDF pages into portrait bitmaps and streams them to a printer as 24-dot column graphics.
 * The constructor opens the file through vudroid and renders page 0. getPage, setPaperSize and
 * pdfZoom re-render into the shared pdfbmp, using the shared render size and current page and
 * rotating landscape pages upright. pic2printdata turns a bitmap into column-major dot bytes with
 * pdfData, then sends feed, positioning and graphics commands band by band through SmartPrintPDF.
 * iterationGetThreshold and getHisto compute a gray threshold apart from the fixed cutoff pdfData
 * uses.
 */
package com.zaltefen.ydzf.liaoning.gfsy.printer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;

import org.vudroid.core.DecodeServiceBase;
import org.vudroid.core.codec.CodecPage;
import org.vudroid.pdfdroid.codec.PdfContext;

public class PrintPDF {
	/**
	 * ASCII control-code values; ESC and CR start the command sequences built in pic2printdata.
	 */
	public static final byte CAN = 24;
	public static final byte CR = 13;
	public static final byte DLE = 16;
	public static final byte ENQ = 5;
	public static final byte EOT = 4;
	public static final byte ESC = 27;
	public static final byte FF = 12;
	public static final byte FS = 28;
	public static final byte GS = 29;
	public static final byte HT = 9;
	public static final byte LF = 10;
	public static final byte SP = 32;
	private Bitmap pdfbmp;
	/**
	 * Unit rectangle (0,0)-(1,1), set in the constructor, so renderBitmap draws the whole page
	 * rather than a crop.
	 */
	private RectF rf = new RectF();
	private Matrix matrix = new Matrix();
	/**
	 * Render target in pixels; setPaperSize and pdfZoom change these, and the change carries over
	 * to every later getPage render.
	 */
	private float screen_width = 1480;
	private float screen_height = 2093;
	private DecodeServiceBase pdf;
	/**
	 * Page last loaded; setPaperSize and pdfZoom re-render it, relying on the constructor having
	 * loaded page 0.
	 */
	private CodecPage vuPage;

	public PrintPDF(String path) {
		// 缩放比例(定义显示区域)
		rf.right = 1;
		rf.bottom = 1;
		pdf = new DecodeServiceBase(new PdfContext());
		pdf.open(Uri.fromFile(new File(path)));
		vuPage = pdf.getPage(0);// 获取第一页
		// A landscape page is rendered height by width and then rotated, so 2093x1480 ends up as a
		// 1480x2093 bitmap like a portrait page.
		if (vuPage.getWidth() > vuPage.getHeight()) {
			pdfbmp = vuPage.renderBitmap((int) screen_height,
					(int) screen_width, rf);
			setHorizontal();
		} else {
			pdfbmp = vuPage.renderBitmap((int) screen_width,
					(int) screen_height, rf);
		}
	}

	// 横向转换
	private void setHorizontal() {
		matrix.reset();
		// Rotates the wide render by -90 degrees; createBitmap builds a new bitmap with swapped
		// dimensions, which replaces pdfbmp.
		matrix.setRotate(-90);// 旋转
		pdfbmp = Bitmap.createBitmap(pdfbmp, 0, 0, pdfbmp.getWidth(),
				pdfbmp.getHeight(), matrix, true);
	}

	// 返回打印图片
	public Bitmap getBitmap() {
		// Returns the field set by the latest render from the constructor, getPage, setPaperSize
		// or pdfZoom.
		return pdfbmp;
	}

	// 返回PDF文件的总页数
	public int getTotalNum() {
		return pdf.getPageCount();
	}

	// 获取指定页
	public Bitmap getPage(int num) {
		// Page numbers count from 0, as the constructor's call for the first page shows.
		vuPage = pdf.getPage(num);// 获取第[num]页
		if (vuPage.getWidth() > vuPage.getHeight()) {
			pdfbmp = vuPage.renderBitmap((int) screen_height,
					(int) screen_width, rf);
			setHorizontal();
		} else {
			pdfbmp = vuPage.renderBitmap((int) screen_width,
					(int) screen_height, rf);
		}
		return pdfbmp;
	}

	// 设置打印纸张大小
	public void setPaperSize(float newsize) {
		// Height scales linearly with newsize, so 297 gives 2093, and width keeps the 1480:2093
		// ratio; 148.5 gives 1046.5 by 740, truncated when rendering. The result is read back
		// through getBitmap.
		screen_height = newsize * 2093 / 297;
		screen_width = screen_height * 1480 / 2093;
		if (vuPage.getWidth() > vuPage.getHeight()) {
			pdfbmp = vuPage.renderBitmap((int) screen_height,
					(int) screen_width, rf);
			setHorizontal();
		} else {
			pdfbmp = vuPage.renderBitmap((int) screen_width,
					(int) screen_height, rf);
		}
	}

	// PDF缩放(百分比)
	public Bitmap pdfZoom(float scale) {
		// scale is a percent applied to the current size, so zooms compound: 50 then 50 leaves a
		// quarter, and 100 re-renders unchanged.
		screen_width *= scale / 100;
		screen_height *= scale / 100;
		if (vuPage.getWidth() > vuPage.getHeight()) {
			pdfbmp = vuPage.renderBitmap((int) screen_height,
					(int) screen_width, rf);
			setHorizontal();
		} else {
			pdfbmp = vuPage.renderBitmap((int) screen_width,
					(int) screen_height, rf);
		}
		
		return pdfbmp;
	}

	/**
	 * Starts at the midpoint of the clamped range and repeatedly sets the threshold to the mean of
	 * the average gray below it and the average at or above it, until it stops moving. g must be
	 * non-empty and is clamped to 0..255 in place. Example: {10,20,200,210} starts at 110,
	 * averages 15 and 205, gives 110 again and returns 110.
	 */
	public int iterationGetThreshold(int[] g) {
		int threshold;
		double[] p;
		int previous;
		int avg1, avg2;
		int min, max;
		min = g[0];
		max = g[0];
		for (int ii = 0; ii < g.length; ii++) {
			if (g[ii] > 255)
				g[ii] = 255;
			if (g[ii] < 0)
				g[ii] = 0;
			if (min > g[ii])
				min = g[ii];
			if (max < g[ii])
				max = g[ii];
		}
		System.out.println(min + "&&&&&&" + max);
		threshold = (min + max) / 2;
		previous = 0;
		// The histogram is normalized, but each average divides by its own weight, so the
		// normalization cancels out.
		p = getHisto(g);

		// 迭代求阈值，直到阈值不再变化
		while (previous != threshold) {
			previous = threshold;
			double sum1 = 0.0;
			double sum2 = 0.0;
			double w1, w2;
			w1 = 0.0;
			w2 = 0.0;
			for (int i = min; i < threshold; i++) {
				sum1 += (p[i] * i);
				w1 += p[i];
			}
			avg1 = (int) (sum1 / w1);
			for (int i = threshold; i <= max; i++) {
				sum2 += (p[i] * i);
				w2 += p[i];
			}
			avg2 = (int) (sum2 / w2);
			threshold = (avg1 + avg2) / 2;
		}
		return threshold;
	}

	/**
	 * Returns the share of pixels at each gray level 0..255, summing to 1; like the threshold
	 * method, it clamps g in place.
	 */
	public double[] getHisto(int[] g) {
		double[] histo = new double[256];
		for (int i = 0; i < g.length; i++) {
			if (g[i] > 255)
				g[i] = 255;
			if (g[i] < 0)
				g[i] = 0;
			histo[g[i]]++;
		}
		for (int i = 0; i < 256; i++) {
			histo[i] /= g.length;
		}
		return histo;
	}

	private byte[] pdfData(Bitmap mBitmap) {

		int mWidth = mBitmap.getWidth();
		int mHeight = mBitmap.getHeight();
		// Rows below the last multiple of 24 are dropped so every 24-dot band is full, e.g. 2093
		// rows become 2088.
		if (mHeight % 24 != 0) {
			mHeight = mHeight / 24 * 24;
		}
		// Bytes per column at 8 vertical dots per byte, e.g. 2088/8 = 261.
		int Y_BYTES = mHeight / 8;
		int[] dot = new int[mWidth * mHeight];
		mBitmap.getPixels(dot, 0, mWidth, 0, 0, mWidth, mHeight);
		int[][] bitdata = new int[mHeight][mWidth];
		int pixel = 0;
		for (int h = 0; h < mHeight; h++) {
			for (int w = 0; w < mWidth; w++) {
				bitdata[h][w] = dot[pixel++];
			}
		}

		// 灰度化后按列二值化为点阵数据
		byte[] printData = new byte[mWidth * mHeight / 8];
		int value, findex;
		for (int j = 0; j < mWidth; j++) {
			for (int i = 0; i < mHeight; i++) {
				value = bitdata[i][j];
				int r = (value & 0xFF0000) >> 16;
				int g = (value & 0xFF00) >> 8;
				int b = value & 0xFF;
				// Weighted luminance at 30/59/11 percent, ignoring alpha. Gray 0x808080 gives 128,
				// below 170, so it prints a dot; white gives 255 and stays blank.
				int gray = (r * 30 + g * 59 + b * 11) / 100;

				// Column j owns Y_BYTES bytes, and the top pixel of each group of 8 goes in bit 7;
				// row 10 of column 2 lands in byte 2*261+1 = 523, bit 5.
				findex = j * Y_BYTES;
				findex += i / 8;

				printData[findex] |= ((gray < 170 ? 1 : 0) << (7 - i % 8));
			}
		}

		return printData;
	}

	// 转换图片
	public void pic2printdata(SmartPrintPDF mSmartPrint, Bitmap pic,
			int mPage, int speed) {
		// 图片大小
		int mWidth = pic.getWidth();
		int mHeight = pic.getHeight();
		// Same truncation as pdfData, so mHeight/8 here matches its per-column byte count.
		if (mHeight % 24 != 0) {
			mHeight = mHeight / 24 * 24;
		}

		// 按宽度将图片分为四块
		int w1 = mWidth / 2 / 2;
		// Block boundaries: width 1480 gives 370, 740 and 1110, so each block is 370 columns;
		// width 1481 puts the extra column in the last block.
		int w3 = mWidth / 2;
		int w4 = mWidth / 2 + (mWidth - mWidth / 2) / 2;
		// Sent speed times before printing, so speed sets the lead-in paper feed in steps of 18.
		byte[] linemove = new byte[3];
		linemove[0] = ESC;
		linemove[1] = 0x4a;
		linemove[2] = 0x12;// 18
		// 起步走纸
		for (int i = 0; i < speed; i++)
			mSmartPrint.Print_Send(linemove);// 发送数据
		System.out.println("%%%%%%%%%%%%%%%%开始"
				+ System.currentTimeMillis() / 100);

		// 转换图片为数据
		byte[] printData = pdfData(pic);

		System.out.println("%%%%%%%%%%%%%%%%结束"
				+ System.currentTimeMillis() / 100);
		// Each block command is a 5-byte header plus 3 bytes (24 dots) per column; the header is
		// written once, and each band overwrites only the data part.
		byte[] datacmd1 = new byte[w1 * 3 + 5];
		byte[] datacmd2 = new byte[(w3 - w1) * 3 + 5];
		byte[] datacmd3 = new byte[(w4 - w3) * 3 + 5];
		byte[] datacmd4 = new byte[(mWidth - w4) * 3 + 5];

		int count = 0;
		int band = 0;
		int offset;
		byte[] cmdSquareBMP = { ESC, 0x2A, 39, 0x00, 0x00 };
		byte[] cmdReady = { CR, ESC, 0x24, 0x00, 0x00 };
		// 将待打印的图片分割成四个部分发送
		cmdSquareBMP[0] = ESC;
		cmdSquareBMP[1] = 0x2a;
		cmdSquareBMP[2] = 0x27;
		// The column count goes in low byte first, e.g. 370 becomes 114 then 1.
		cmdSquareBMP[3] = (byte) (w1 % 256);
		cmdSquareBMP[4] = (byte) (w1 / 256);
		System.arraycopy(cmdSquareBMP, 0, datacmd1, 0, cmdSquareBMP.length);
		cmdSquareBMP[3] = (byte) ((w3 - w1) % 256);
		cmdSquareBMP[4] = (byte) ((w3 - w1) / 256);
		System.arraycopy(cmdSquareBMP, 0, datacmd2, 0, cmdSquareBMP.length);
		cmdSquareBMP[3] = (byte) ((w4 - w3) % 256);
		cmdSquareBMP[4] = (byte) ((w4 - w3) / 256);
		System.arraycopy(cmdSquareBMP, 0, datacmd3, 0, cmdSquareBMP.length);
		cmdSquareBMP[3] = (byte) ((mWidth - w4) % 256);
		cmdSquareBMP[4] = (byte) ((mWidth - w4) / 256);
		System.arraycopy(cmdSquareBMP, 0, datacmd4, 0, cmdSquareBMP.length);

		// Each band begins with CR and ESC 0x24 with low byte 6*mPage and high byte 0; only the
		// low byte is set, so values past 255 wrap.
		cmdReady[3] = (byte) (6 * mPage);

		byte[] cmdFeed = { ESC, 0x5c, 0, 0 };

		// Sent after every band; its 24 matches the 24 dot rows each band covers.
		byte[] cmdendline = { ESC, 0x4a, 24 };

		int i;
		
		System.out.println("@@@@@@@@@@@@@@开始"
				+ System.currentTimeMillis() / 100);

		// count tracks bytes used per column, 3 per band, so 261-byte columns give 87 bands; band
		// selects those bytes in the index arithmetic.
		while (count < mHeight / 8) {
			mSmartPrint.Print_Send(cmdReady);// 发送数据
			offset = 5;
			// 填充第一块的24点行数据
			for (i = 0; i < w1; i++) {
				// Each column holds mHeight/8 bytes, so this picks the three bytes of this band
				// in column i; with height 2088 a column is 261 bytes and band 2 starts at byte 6.
				datacmd1[offset++] = printData[(band * 3) + (mHeight / 8) * i + 0];
				datacmd1[offset++] = printData[(band * 3) + (mHeight / 8) * i + 1];
				datacmd1[offset++] = printData[(band * 3) + (mHeight / 8) * i + 2];
			}
			offset = 5;
			// 填充第二块的24点行数据
			for (i = w1; i < w3; i++) {
				datacmd2[offset++] = printData[(band * 3) + (mHeight / 8) * i + 0];
				datacmd2[offset++] = printData[(band * 3) + (mHeight / 8) * i + 1];
				datacmd2[offset++] = printData[(band * 3) + (mHeight / 8) * i + 2];
			}
			offset = 5;
			// 填充第三块的24点行数据
			for (i = w3; i < w4; i++) {
				datacmd3[offset++] = printData[(band * 3) + (mHeight / 8) * i + 0];
				datacmd3[offset++] = printData[(band * 3) + (mHeight / 8) * i + 1];
				datacmd3[offset++] = printData[(band * 3) + (mHeight / 8) * i + 2];
			}
			offset = 5;
			// 填充第四块的24点行数据
			for (i = w4; i < mWidth; i++) {
				datacmd4[offset++] = printData[(band * 3) + (mHeight / 8) * i + 0];
				datacmd4[offset++] = printData[(band * 3) + (mHeight / 8) * i + 1];
				datacmd4[offset++] = printData[(band * 3) + (mHeight / 8) * i + 2];
			}

			// 判断各块是否全为空白
			int hasData1 = 0;
			// Each scan stops at the first nonzero byte, so every hasData value ends as 0 or 1.
			offset = 5;

			for (i = 0; i < w1 * 3; i++) {
				if (datacmd1[offset++] != 0) {
					hasData1++;
					break;
				}
			}

			int hasData2 = 0;
			offset = 5;

			for (i = 0; i < (w3 - w1) * 3; i++) {
				if (datacmd2[offset++] != 0) {
					hasData2++;
					break;
				}
			}

			int hasData3 = 0;
			offset = 5;

			for (i = 0; i < (w4 - w3) * 3; i++) {
				if (datacmd3[offset++] != 0) {
					hasData3++;
					break;
				}
			}

			int hasData4 = 0;
			offset = 5;

			for (i = 0; i < (mWidth - w4) * 3; i++) {
				if (datacmd4[offset++] != 0) {
					hasData4++;
					break;
				}
			}

			// 空白块只移动打印位置，不发送点阵数据
			if (hasData1 != 0 || hasData2 != 0 || hasData3 != 0 || hasData4 != 0) {
				// ESC 0x5c carries the blank block's column count, so the blocks after it keep
				// their positions. When all four blocks are blank, only the ready and end-line
				// commands go out, which still feeds the band.
				if (hasData1 == 0) {
					cmdFeed[2] = (byte) (w1 % 256);
					cmdFeed[3] = (byte) (w1 / 256);
					mSmartPrint.Print_Send(cmdFeed);// 发送数据
				} else {
					mSmartPrint.Print_Send(datacmd1);// 发送数据
				}
				if (hasData2 == 0) {
					cmdFeed[2] = (byte) ((w3 - w1) % 256);
					cmdFeed[3] = (byte) ((w3 - w1) / 256);
					mSmartPrint.Print_Send(cmdFeed);// 发送数据
				} else {
					mSmartPrint.Print_Send(datacmd2);// 发送数据
				}
				if (hasData3 == 0) {
					cmdFeed[2] = (byte) ((w4 - w3) % 256);
					cmdFeed[3] = (byte) ((w4 - w3) / 256);
					mSmartPrint.Print_Send(cmdFeed);// 发送数据
				} else {
					mSmartPrint.Print_Send(datacmd3);// 发送数据
				}
				if (hasData4 == 0) {
					cmdFeed[2] = (byte) ((mWidth - w4) % 256);
					cmdFeed[3] = (byte) ((mWidth - w4) / 256);
					mSmartPrint.Print_Send(cmdFeed);// 发送数据
				} else {
					mSmartPrint.Print_Send(datacmd4);// 发送数据
				}

			}
			mSmartPrint.Print_Send(cmdendline);// 发送数据
			count += 3;
			band++;
		}

		System.out.println("@@@@@@@@@@@@@@结束"
				+ System.currentTimeMillis() / 100);
		byte[] carriageReturn = new byte[1];
		carriageReturn[0] = CR;
		// A final CR follows the last band, before sendOver is called.
		mSmartPrint.Print_Send(carriageReturn);// 发送数据

		mSmartPrint.sendOver();
	}

}
