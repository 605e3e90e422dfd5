/*
 * Stand-in for the vudroid PDF decoder (org.vudroid), which no registry serves: only what
 * PrintPDF calls. A page renders through Apache PDFBox and its pixels go into an android Bitmap.
 */
package org.vudroid.core.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

public class CodecPage {

    private final PDDocument document;
    private final int index;
    private final PDRectangle box;

    public CodecPage(PDDocument document, int index) {
        this.document = document;
        this.index = index;
        this.box = document.getPage(index).getCropBox();
    }

    public int getWidth() {
        return (int) box.getWidth();
    }

    public int getHeight() {
        return (int) box.getHeight();
    }

    /** Renders the part pageSlice (fractions of the page) of the page into width x height pixels. */
    public Bitmap renderBitmap(int width, int height, RectF pageSlice) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, width, height);
        float scaleX = width / (box.getWidth() * pageSlice.width());
        float scaleY = height / (box.getHeight() * pageSlice.height());
        g.translate(-pageSlice.left * box.getWidth() * scaleX, -pageSlice.top * box.getHeight() * scaleY);
        try {
            new PDFRenderer(document).renderPageToGraphics(index, g, scaleX, scaleY);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
