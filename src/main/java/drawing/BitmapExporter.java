package drawing;

import gui.Application;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import utils.ImageSelection;

/**
 * Class that saves a drawing instance to a bitmap file.
 * Class usage : Drawing d;
 *				 BitmapExporter bExport = new BitmapExporter();
 *				 BufferedImage image = bExport.saveToImage(d);
 *				 bExport.saveImageToFile(new File(filename),image);
 */

class BitmapExporter {
	Rectangle2D.Double pageRectangle;

/**
 * Constructor.
 */
	public BitmapExporter() {
	}

/**
 * Saves the Drawing object to a BufferedImage instance
 * @param drawing - the drawing that needs to be converted
 * @return BufferedImage - the image that is put in a buffer
 */
	public BufferedImage saveToImage(Drawing drawing) {
		try {
			if (drawing.isDimensionLess()) {
				pageRectangle = new Rectangle2D.Double(0, 0, drawing.getWidth(), drawing.getHeight());
			} else {
				// page size converted from mm to points
				pageRectangle = new Rectangle2D.Double(0, 0, drawing.getXSize() / 25.4 * 72,
						drawing.getYSize() / 25.4 * 72);
			}
			// Only the current page is exported. Other pages are ignored.
			Page page = drawing.getPage(drawing.getCurrentPage());

			// The page is rounded to whole pixels. For example, 210 mm gives 210 / 25.4 * 72 ≈
			// 595.3, which becomes 595 pixels.
			int width = (int) Math.round(pageRectangle.getWidth());
			int height = (int) Math.round(pageRectangle.getHeight());
			// TYPE_INT_RGB has no alpha, so the page is filled white first to give the exported
			// page a white background.
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = img.createGraphics();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, width, height);
			if (page.getDrawing().isDimensionLess()) {
				g2d.translate(-drawing.getViewBoxStartX(), -drawing.getViewBoxStartY());
			} else {
				// Scaling comes before translating, so the view box offset stays in user units.
				// getDotsPerInch gives user units per inch, and 72 / that value converts user
				// units to points. For example, dtpcm 10 gives 25.4 and a scale of about 2.835.
				g2d.scale(72.0 / drawing.getDotsPerInch(), 72.0 / drawing.getDotsPerInch());
				g2d.translate(-drawing.getViewBoxStartX(), -drawing.getViewBoxStartY());
			}
			for (int i = 0; i < page.size(); i++) {
				page.getFigure(i).draw(g2d, Figure.DRAWMODE_NORMAL);
			}
			g2d.dispose();
			return img;
		} catch (Exception e) {
			e.printStackTrace();
			Application.getInstance().alert("Error during bitmap export");
			return null;
		}
	}

/**
 * Saves a buffered image to a image file with a type following the type
 * in the name of the file. Supported formats are png, jpeg and bmp.
 * @param f - the file to which we need to save
 * @param img - the buffered image
 */
	public void saveImageToFile(File f, BufferedImage img) {
		String format = "";
		// Suffixes are matched case-sensitively, and ".jpg" maps to the ImageIO format name
		// "jpeg".
		if (f.getName().endsWith(".png")) {
			format = "png";
		}
		if (f.getName().endsWith(".jpg")) {
			format = "jpeg";
		}
		if (f.getName().endsWith(".bmp")) {
			format = "bmp";
		}
		try {
			// ImageIO.write returns false when no writer handles the format, and that case only
			// alerts. I/O errors are rethrown unchecked.
			if (!ImageIO.write(img, format, f)) Application.getInstance().alert("Error during bitmap export");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

/**
 * Saves the Selection object to a BufferedImage instance
 * @param selection - the selection that needs to be converted
 * @return BufferedImage - the image that is put in a buffer
 */
	public BufferedImage saveSelectionToImage(FigureCollection selection) {
		// The image is cropped to the union of the bounds of all selected figures.
		Rectangle2D bounds = null;
		for (int i = 0; i < selection.size(); i++) {
			if (bounds == null)
				bounds = selection.getFigure(i).getBounds2D();
			else
				bounds = bounds.createUnion(selection.getFigure(i).getBounds2D());
		}
		int width = (int)Math.round(bounds.getWidth());
		int height = (int)Math.round(bounds.getHeight());
		// The image has an alpha channel, but the white fill makes its background opaque.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		// This shifts the top-left corner of the union onto pixel (0, 0).
		g2d.translate(-bounds.getX(),-bounds.getY());
		for (int j = 0; j < selection.size(); j++) {
			selection.getFigure(j).draw(g2d,Figure.DRAWMODE_NORMAL);
		}
		g2d.dispose();

		return img;
	}
	
	public void saveImageToClipboard(BufferedImage image){
		System.out.println("£££££saving image to clipboard");
		ImageSelection.copyImageToClipboard(image);
	}
}
