package drawing;

import java.awt.geom.Point2D;

/**
 * Editor for rectangle figures.
 */
public class RectangleFigureEditor implements FigureEditor {

	// which control point is currently selected? (0-1, -1 for none)
	int controlPointSelected = -1;

	// reference to figure being edit
	RectangleFigure f;
	
	private static RectangleFigureEditor instance;
	
	/**
	 * Instantiates the editor for the given figure.
	 */
	RectangleFigureEditor(RectangleFigure fig) {
		f = fig;
	}

	/**
	 * Returns the top-left and bottom-right corners of the
	 * rectangle as control points.
	 */
	public Point2D[] getControlPoints() {
		Point2D.Double[] points = new Point2D.Double[2];
		points[0] = new Point2D.Double(f.getRectangle().getX(), f.getRectangle().getY());
		points[1] = new Point2D.Double(f.getRectangle().getX() + f.getRectangle().getWidth(), f.getRectangle().getY() + f.getRectangle().getHeight());
		return points;
	}
	
	/**
	 * Returns the control point currently selected.
	 */
	public int getSelectionIndex() {
		return this.controlPointSelected;
	}
	
	/**
	 * Selects the next item.
	 */
	public void itemNext() {
		controlPointSelected++;
		if (controlPointSelected > 1) {
			controlPointSelected = 0;
		}
	}
	
	/**
	 * Selects the previous item.
	 */
	public void itemPrevious() {
		controlPointSelected--;
		if (controlPointSelected < 0) {
			controlPointSelected = 1;
		}
	}
	
	/**
	 * Not used.
	 */
	public void itemDelete() {
	}
	
	/**
	 * Not used.
	 */
	public void insertPoint(double x, double y) {
	}

	/**
	 * Updates the currently selected control point to x, y.
	 */
	public void updatePoint(double x, double y) {
		Point2D[] points = getControlPoints();
		if (controlPointSelected == 0) {
			if (x <= points[1].getX() && y <= points[1].getY()) {
				f.getRectangle().setRect(x, y, points[1].getX() - x, points[1].getY() - y);
			}
		} else if (controlPointSelected == 1) {
			if (x >= points[0].getX() && y >= points[0].getY()) {
				f.getRectangle().setRect(points[0].getX(), points[0].getY(), x - points[0].getX(), y - points[0].getY());
			}
		}
	}

	/**
	 * Selects the first point, basically used to mark a new selection.
	 */
	public void selectFirstPoint() {
		controlPointSelected = 0;
	}
	
	/**
	 * Selects the point between x1/y1 and x2/y2.
	 */
	public boolean selectPoint(double x1, double y1, double x2, double y2) {
		Point2D[] points = getControlPoints();
		if (points[0].getX() >= x1 && points[0].getX() <= x2 && points[0].getY() >= y1 && points[0].getY() <= y2) {
			controlPointSelected = 0;
			return true;
		} else if (points[1].getX() >= x1 && points[1].getX() <= x2 && points[1].getY() >= y1 && points[1].getY() <= y2) {
			controlPointSelected = 1;
			return true;
		}
		return false;
	}

	/**
	 * Moves the currently selected control point(s) by vx/vy.
	 */
	public void movePoint(double vx, double vy) {
		Point2D[] points = getControlPoints();
		if (controlPointSelected > -1) {
			updatePoint(points[controlPointSelected].getX() + vx, points[controlPointSelected].getY() + vy);
		}
	}

	/**
	 * Inserting points is not supported.
	 */
	public boolean supportsInsert() {
		return false;
	}
	
	/**
	 * Removes resources, used when deselecting.
	 */
	public void dispose() {
		controlPointSelected = -1;
		f = null;
	}
	
	/**
	 * Returns the editor instance for the given figure.
	 */
	public static synchronized RectangleFigureEditor getInstance(RectangleFigure figure) {
		if (RectangleFigureEditor.instance == null || RectangleFigureEditor.instance.f != figure) {
			if (RectangleFigureEditor.instance != null) {
				RectangleFigureEditor.instance.dispose();
			}
			RectangleFigureEditor.instance = new RectangleFigureEditor(figure);
		}
		return RectangleFigureEditor.instance;
	}
}
