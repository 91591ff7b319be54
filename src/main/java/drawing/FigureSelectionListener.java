/*
 * Callback for when the selection moves from one figure to another on a page.
 */
package drawing;

public interface FigureSelectionListener {

    public void fireChanged(Figure previous, Figure selected, boolean[] figuresShape, int pageIndex, int figureIndex);
}
