/*
 * Exports each page of a drawing into one PDF sized from the drawing, and draws every figure
 * through a Graphics2D over the PDF content. save must set pageRectangle before drawPage reads it.
 * drawPage rethrows failures unchecked, so save reports them with the same alert.
 */
package drawing;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gui.Application;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.io.FileOutputStream;

class PDFExporter {

    Rectangle pageRectangle;
    File file;

    public PDFExporter(File f) {
        file = f;
    }

    public void save(Drawing drawing) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // create a new document
            if (drawing.isDimensionLess())
                pageRectangle = new Rectangle((float)drawing.getWidth(), (float)drawing.getHeight());
            else
                pageRectangle = new Rectangle((float)(drawing.getXSize()/25.4*72), (float)(drawing.getYSize()/25.4*72));
            Document document = new Document(pageRectangle);
            PdfWriter writer = PdfWriter.getInstance(document, out);
            document.open();
            for (int i=0; i<drawing.getPageSize(); i++) {
                Page page = drawing.getPage(i);
                drawPage(writer, page);
                document.newPage();
            }
            document.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Application.getInstance().alert("Error during PDF export");
        }
    }

    private void drawPage(PdfWriter writer, Page testPage) {
        try {
            PdfContentByte cb = writer.getDirectContent();
            Graphics2D g2d = cb.createGraphicsShapes(pageRectangle.getWidth(), pageRectangle.getHeight());
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Drawing selectedDrawing = testPage.getDrawing();
            if (testPage.getDrawing().isDimensionLess()) {
                // With no scaling, the view box start is shifted onto the page origin.
                g2d.translate(-selectedDrawing.getViewBoxStartX(), -selectedDrawing.getViewBoxStartY());
            }
            else {
                // scale postscript unit
                g2d.scale(72.0/selectedDrawing.getDotsPerInch(), 72.0/selectedDrawing.getDotsPerInch());
                g2d.translate(-selectedDrawing.getViewBoxStartX(), -selectedDrawing.getViewBoxStartY());
            }
            for (int i=0; i<testPage.size(); i++) {
                Figure f = testPage.getFigure(i);
                f.draw(g2d, Figure.DRAWMODE_NORMAL);
            }
            // Disposing the graphics completes its drawing into the page content before save
            // starts the next page.
            g2d.dispose();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
