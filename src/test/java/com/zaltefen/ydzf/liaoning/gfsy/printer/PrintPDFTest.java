/*
 * Checks PrintPDF on a two-page PDF built with PDFBox: the rendered page sizes, the byte stream
 * pic2printdata sends through SmartPrintPDF, scaling to a paper size, and the threshold and
 * histogram helpers.
 */
package com.zaltefen.ydzf.liaoning.gfsy.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintPDFTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Page 1: portrait 595 x 842 with a black box over pixel columns 124..323 and rows 252..491; page 2: landscape. */
    private PrintPDF open() throws Exception {
        File file = folder.newFile("two.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage portrait = new PDPage(new PDRectangle(595, 842));
            doc.addPage(portrait);
            try (PDPageContentStream box = new PDPageContentStream(doc, portrait)) {
                // PDF y runs upward, so the box's top edge at 842 - 252*842/2093 lands on pixel
                // row 252 of the 2093-row render and its bottom on row 492. x from 50 to 130
                // points maps to columns of about 124 to 323 at 1480/595 pixels per point.
                box.addRect(50, 842 - 492 * 842f / 2093, 80, 240 * 842f / 2093);
                box.fill();
            }
            doc.addPage(new PDPage(new PDRectangle(842, 595)));
            doc.save(file);
        }
        return new PrintPDF(file.getPath());
    }

    /**
     * Asserts the bytes starting at at and returns the index after them, so that reads chain
     * through the stream.
     */
    private static int read(byte[] out, int at, int... expected) {
        for (int b : expected) {
            assertEquals("byte " + at, (byte) b, out[at++]);
        }
        return at;
    }

    @Test
    public void rendersBothPagesAndPrintsTheGivenPictureAsDotBands() throws Exception {
        PrintPDF pdf = open();
        assertEquals(2, pdf.getTotalNum());
        Bitmap first = pdf.getBitmap();
        assertEquals(1480, first.getWidth());
        assertEquals(2093, first.getHeight());
        Bitmap second = pdf.getPage(1);
        assertEquals(1480, second.getWidth());
        assertEquals(2093, second.getHeight());

        ByteArrayOutputStream printer = new ByteArrayOutputStream();
        pdf.pic2printdata(new SmartPrintPDF(printer), first, 1, 2);
        byte[] out = printer.toByteArray();
        int at = read(out, 0, 0x1b, 0x4a, 18, 0x1b, 0x4a, 18);
        // 2088 / 24 gives 87 bands of 24 rows, and the last 5 of the 2093 rows produce no band.
        for (int band = 0; band < 2088 / 24; band++) {
            at = read(out, at, 0x0d, 0x1b, 0x24, 6, 0);
            // The box's rows 252..491 fall in bands 252/24 = 10 through 491/24 = 20. Other bands
            // carry only the 5-byte opener and the 3-byte closer.
            boolean inBox = band >= 10 && band <= 20;
            if (inBox) {
                // 370 is sent low byte first: 370 % 256 = 114 and 370 / 256 = 1.
                at = read(out, at, 0x1b, 0x2a, 39, 370 % 256, 370 / 256);
                // Each column takes 3 bytes, which is 24 dots, one for each row of the band.
                for (int column = 0; column < 370; column++, at += 3) {
                    boolean dots = out[at] != 0 || out[at + 1] != 0 || out[at + 2] != 0;
                    // Columns 123..125 and 323..325 are checked neither way, which leaves room at
                    // the box edges.
                    if (column >= 126 && column <= 322) {
                        assertTrue("band " + band + " column " + column, dots);
                    }
                    if (column < 123 || column > 325) {
                        assertFalse("band " + band + " column " + column, dots);
                    }
                }
                for (int block = 0; block < 3; block++) {
                    at = read(out, at, 0x1b, 0x5c, 370 % 256, 370 / 256);
                }
            }
            at = read(out, at, 0x1b, 0x4a, 24);
        }
        read(out, at, 0x0d);
        // Nothing may follow the final byte.
        assertEquals(at + 1, out.length);
    }

    @Test
    public void paperSizeKeepsTheRatio() throws Exception {
        PrintPDF pdf = open();
        // The expected sizes keep the 1480:2093 ratio, with height 1480 and width 1480 * 1480 /
        // 2093 ≈ 1046.5; hence the 1-pixel tolerance.
        pdf.setPaperSize(210);
        assertEquals(1046, pdf.getBitmap().getWidth(), 1);
        assertEquals(1480, pdf.getBitmap().getHeight(), 1);
    }

    @Test
    public void thresholdFallsBetweenTwoGrayLevelsAndHistogramSumsToOne() throws Exception {
        PrintPDF pdf = open();
        // The values form two clusters at 20 and 230, and any threshold strictly between them
        // separates the clusters.
        int threshold = pdf.iterationGetThreshold(new int[] { 20, 20, 20, 230, 230 });
        assertTrue("threshold " + threshold, threshold > 20 && threshold < 230);
        double sum = 0;
        // The shares for the four gray values must total 1 within floating-point error.
        for (double share : pdf.getHisto(new int[] { 0, 7, 255, 255 })) {
            sum += share;
        }
        assertEquals(1.0, sum, 1e-9);
    }
}
