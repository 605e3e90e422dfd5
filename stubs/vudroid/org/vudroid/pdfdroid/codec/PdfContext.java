/*
 * Stand-in for the vudroid PDF decoder (org.vudroid), which no registry serves: only what
 * PrintPDF calls. The PDF codec context; the pages are read and rendered by Apache PDFBox.
 */
package org.vudroid.pdfdroid.codec;

public class PdfContext {
}
