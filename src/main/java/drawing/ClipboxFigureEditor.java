package drawing;

import java.awt.geom.Point2D;

class ClipboxFigureEditor implements FigureEditor {
	static ClipboxFigureEditor instance;
	ClipboxFigure f;
	PathFigureEditor editor;

	public ClipboxFigureEditor(ClipboxFigure selectedFigure) {
		this.f = selectedFigure;
		editor = PathFigureEditor.getInstance(f.getClipPath());
	}

	public Point2D[] getControlPoints() {
		return editor.getControlPoints();
	}

	public int getSelectionIndex() {
		return editor.getSelectionIndex();
	}

	public void itemNext() {
		editor.itemNext();
	}

	public void itemPrevious() {
		editor.itemPrevious();
	}

	public void itemDelete() {
		editor.itemDelete();
	}

	public boolean supportsInsert() {
		return true;
	}

	public void dispose() {
		editor.dispose();
	}

	public void selectFirstPoint() {
		editor.selectFirstPoint();
	}

	public boolean selectPoint(double x1, double y1, double x2, double y2) {
		return editor.selectPoint(x1, y1, x2, y2);
	}

	public void movePoint(double vx, double vy) {
		editor.movePoint(vx, vy);
	}

	public void updatePoint(double x, double y) {
		editor.updatePoint(x, y);
	}

	public void insertPoint(double x, double y) {
		editor.insertPoint(x, y);
	}

	public void lineToCurve() {
		editor.lineToCurve();
	}

	public void curveToLine() {
		editor.curveToLine();
	}

	/**
	 * returns the instance of the editor tool for the given figure. The static
	 * instance variable is used to make sure there is only one figure being
	 * edited on a canvas at any one time.
	 * 
	 * @param figure
	 *            - a figure that is being edited
	 * @return ClipboxFigureEditor - the tool that helps in editing the figure
	 */
	public static synchronized ClipboxFigureEditor getInstance(
			ClipboxFigure figure) {
		if (instance == null || instance.f != figure) {
			// There is an other shape being edited
			if (instance != null) instance.dispose();
			instance = new ClipboxFigureEditor(figure);
		}
		return instance;
	}
}
