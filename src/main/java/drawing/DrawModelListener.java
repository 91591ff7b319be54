package drawing;

import java.awt.image.BufferedImage;

/**
 * Listener that is notified when the drawing has changed. It receives a
 * BufferedImage of the drawing.
 */
public interface DrawModelListener {

	/**
	 * Called to signal that the drawing has been updated.
	 * 
	 * @param bufferedImg
	 *            the BufferedImage of the drawing
	 */
	public void fireChanged(BufferedImage bufferedImg);
}
