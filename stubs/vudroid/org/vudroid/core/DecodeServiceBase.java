/*
 * Stand-in for the vudroid PDF decoder (org.vudroid), which no registry serves: only what
 * PrintPDF calls. Opens the document with Apache PDFBox.
 */
package org.vudroid.core;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.vudroid.core.codec.CodecPage;
import org.vudroid.pdfdroid.codec.PdfContext;

public class DecodeServiceBase {

    private PDDocument document;

    public DecodeServiceBase(PdfContext context) {
    }

    public void open(Uri fileUri) {
        try {
            document = Loader.loadPDF(new File(fileUri.getPath()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public CodecPage getPage(int pageNumber) {
        return new CodecPage(document, pageNumber);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }
}
