package drawing;

/**
 * Listener that is notified when the structure of the drawing changes
 */
public interface DrawingStructureListener {
	/**
	 * This is called with an array of figures describing where the structure changed.
	 */
	public void drawingStructureChanged(Figure[] path);
}
