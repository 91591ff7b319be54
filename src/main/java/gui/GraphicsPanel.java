package gui;

import drawing.DrawModel;
import drawing.GraphicsListener;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * The canvas: a DrawPanel that paints the draw model into its image.
 */
public class GraphicsPanel extends DrawPanel implements GraphicsListener {
	private Dimension size = new Dimension(600, 600);

	public void sizeChanged(Dimension d) {
		size = d;
		graphicsChanged();
	}

	public void graphicsChanged() {
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		DrawModel.getInstance().paint(img.createGraphics(), size);
		fireChanged(img);
	}
}
