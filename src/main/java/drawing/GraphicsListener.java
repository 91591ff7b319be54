/*
 * Callback for a change in drawing size and for other graphics changes.
 */
package drawing;

import java.awt.Dimension;

public interface GraphicsListener {
    public void sizeChanged(Dimension d);
    public void graphicsChanged();
}
