/*
 * An ellipse figure that keeps its shape in two forms: centre and signed radii in cx, cy, rx, ry,
 * and the Ellipse2D frame used for drawing and bounds. setBounds, setCenter and setCorner each
 * rewrite the frame along with the fields they change, so both forms stay in step. createInstance
 * copies style from a prototype, then calls setCenter before setCorner, because setCorner measures
 * the radii from the current centre. draw fills the ellipse unless in outline mode, then strokes
 * the same shape.
 */
package drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class EllipseFigure implements Figure {
	/**
	 * Class that represents an ellipse figure
	 * 
	 */

	double cx;
	double cy;
	/**
	 * Radii keep the sign left by setCorner, so the corner getters give back the dragged point;
	 * getRx and getRy return magnitudes for the frame.
	 */
	double rx;
	double ry;

	boolean isFilled;
	boolean isClosed;
	Color fill;
	FigStroke stroke;

	Ellipse2D ellipse = new Ellipse2D.Double();

	EllipseFigure() {
		isFilled = true;
		isClosed = true;
		fill = new Color(0, 0, 0);
		stroke = new FigStroke(0, 0, 0, 1.0);
	}

	@Override
	public void draw(Graphics2D g2d, int drawMode) {
		// draw mode 2 uses a half transparent fill
		if (drawMode == Figure.DRAWMODE_HALFFILLED) {
			Color c = getFill();
			// Alpha 128 of 255 makes the fill about half transparent, while the other branch
			// rebuilds the colour from its RGB int and so draws it opaque.
			g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
		} else
			g2d.setColor(new Color(getFill().getRGB()));

		// draw mode 1 draws the outline only
		if (isFilled && drawMode != Figure.DRAWMODE_OUTLINE) {
			g2d.fill(ellipse);
		}
		g2d.setStroke(getStroke().getAwtStroke());
		g2d.setColor(new Color(getStroke().getRGB()));
		g2d.draw(ellipse);
	}

	@Override
	public void setBounds(double x1, double y1, double x2, double y2) {
		// Sorting the corners accepts any two opposite corners: (10,20) and (2,4) give frame x=2,
		// y=4, w=8, h=16, radii 4 and 8, centre (6,12).
		double xmin = x1 < x2 ? x1 : x2;
		double ymin = y1 < y2 ? y1 : y2;
		double xmax = x1 > x2 ? x1 : x2;
		double ymax = y1 > y2 ? y1 : y2;

		double w = xmax - xmin;
		double h = ymax - ymin;

		rx = w / 2.0;
		ry = h / 2.0;
		cx = xmin + rx;
		cy = ymin + ry;

		ellipse.setFrame(xmin, ymin, w, h);

	}

	@Override
	public Rectangle2D getBounds2D() {
		return ellipse.getBounds2D();
	}

	@Override
	public boolean isFilled() {
		return isFilled;
	}

	@Override
	public void setFilled(boolean b) {
		isFilled = b;
	}

	@Override
	public boolean isClosed() {
		return isClosed;
	}

	@Override
	public void setClosed(boolean b) {
		isClosed = b;
	}

	@Override
	public Color getFill() {
		return fill;
	}

	@Override
	public void setFill(Color c) {
		fill = c;
	}

	@Override
	public FigStroke getStroke() {
		return stroke;
	}

	@Override
	public void setStroke(FigStroke c) {
		stroke = c;
	}

	@Override
	public void incStrokeWidth() {
		getStroke().setWidth(getStroke().getWidth() * 2);
	}

	@Override
	public void decStrokeWidth() {
		getStroke().setWidth(getStroke().getWidth() / 2);
	}

	@Override
	public boolean supportsEditing() {
		return true;
	}

	@Override
	public void copyProperties(Figure f) {
		// Rebuilding the colour from its RGB int drops any alpha the prototype's fill had.
		fill = new Color(f.getFill().getRGB());
		stroke = (FigStroke) f.getStroke().clone();
		setClosed(f.isClosed());
		isFilled = f.isFilled();
	}

	void setCenter(double cx, double cy) {
		this.cx = cx;
		this.cy = cy;
		// Moving the centre keeps the current radii, so the ellipse keeps its size.
		ellipse.setFrame(cx - getRx(), cy - getRy(), getRx() * 2, getRy() * 2);
	}

	void setCorner(double x, double y) {
		// Example: centre (5,5) and corner (2,9) give rx=-3, ry=4 and frame x=2, y=1, w=6, h=8.
		rx = x - cx;
		ry = y - cy;
		ellipse.setFrame(cx - getRx(), cy - getRy(), getRx() * 2, getRy() * 2);
	}

	double getRx() {
		return rx < 0 ? -rx : rx;
	}

	double getRy() {
		return ry < 0 ? -ry : ry;
	}

	double getCx() {
		return cx;
	}

	double getCy() {
		return cy;
	}

	double getCornerX() {
		return cx + rx;
	}

	double getCornerY() {
		return cy + ry;
	}

	/**
	 * Creates a new instance of an ellipse
	 * 
	 * @param points
	 *            - an array of two points. The first one is considered the
	 *            center
	 * @param defaultFigure
	 *            - a default figure as prototype for this one
	 * @return the generated ellipse
	 */
	public static EllipseFigure createInstance(Point2D.Double[] points,
			Figure defaultFigure) {
		EllipseFigure f = new EllipseFigure();
		f.copyProperties(defaultFigure);
		f.setCenter(points[0].getX(), points[0].getY());
		f.setCorner(points[1].getX(), points[1].getY());
		return f;
	}

	public static int createPointCount() {
		return 2;
	}

	@Override
	public String toString() {
		return "ellipse";
	}
}
