package drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a closed rectangle figure.
 */
public class RectangleFigure implements Figure {

	Rectangle2D.Double rectangle;
	boolean isFilled;
	boolean isClosed;
	Color fill;
	FigStroke stroke;
	
	/**
	 * Creates the <code>Rectangle2D</code> and sets the
	 * figure to be filled with black color.
	 */
	RectangleFigure() {
		rectangle = new Rectangle2D.Double();
		isFilled = true;
		isClosed = true;		// rectangle is always closed
		fill = new Color(0x000000);
		stroke = new FigStroke(0x00, 0x00, 0x00, 1.0);
	}

	/**
	 * Draws this rectangle in the most simple way. Use the current
	 * transform (translate etc.), fill and stroke as set.
	 */
	public void draw(Graphics2D g2d, int drawMode) {
		if (drawMode == TextContainer.DRAWMODE_HALFFILLED) {
			Color c = getFill();
			g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
		} else {
			g2d.setColor(new Color(getFill().getRGB()));
		}
		if (isFilled && drawMode != TextContainer.DRAWMODE_OUTLINE) {
			g2d.fill(rectangle);
		}
		g2d.setStroke(getStroke().getAwtStroke());
		g2d.setColor(new Color(getStroke().getRGB()));
		g2d.draw(rectangle);
	}

	/**
	 * Sets the bounds of this figure.
	 */
	public void setBounds(double x1, double y1, double x2, double y2) {
		double xmin = x1 < x2 ? x1 : x2;
		double ymin = y1 < y2 ? y1 : y2;
		double xmax = x1 > x2 ? x1 : x2;
		double ymax = y1 > y2 ? y1 : y2;
		rectangle.setRect(xmin, ymin, xmax - xmin, ymax - ymin);
	}
	
	/**
	 * Returns the Rectangle2D associated with this Figure.
	 */
	public Rectangle2D.Double getRectangle() {
		return rectangle;
	}
	
	/**
	 * Returns the rectangle bounds.
	 */
	public Rectangle2D getBounds2D() {
		return rectangle.getBounds2D();
	}

	/**
	 * Returns true if this figure is to be filled.
	 */
	public boolean isFilled() {
		return isFilled;
	}
	
	/**
	 * Sets if this rectangle is filled or not.
	 */
	public void setFilled(boolean b) {
		isFilled = b;
	}

	/**
	 * Returns if this figure is closed, ie. a polygon or not.
	 * A rectangle figure is always closed.
	 */
	public boolean isClosed() {
		return isClosed;
	}
	
	/**
	 * Sets if this rectangle figure is closed. This is not used
	 * for this figure type.
	 */
	public void setClosed(boolean b) {
		isClosed = b;
	}

	/**
	 * Returns the fill color of this figure.
	 */
	public Color getFill() {
		return fill;
	}

	/**
	 * Sets the color that this figure is being filled with.
	 */
	public void setFill(Color c) {
		fill = c;
	}

	/**
	 * Returns the FigStroke used for this figure.
	 */
	public FigStroke getStroke() {
		return stroke;
	}
	
	/**
	 * Sets the stroke for this figure.
	 */
	public void setStroke(FigStroke c) {
		stroke = c;
	}

	/**
	 * Increases the stroke width.
	 */
	public void incStrokeWidth() {
		getStroke().setWidth(getStroke().getWidth() * 2.0);
	}
	
	/**
	 * Decreases the stroke width.
	 */
	public void decStrokeWidth() {
		getStroke().setWidth(getStroke().getWidth() / 2.0);
	}
	
	/**
	 * Returns true if this figure requires editing as soon as possible after
	 * drawing and immediately when selecting. Otherwise, it is done by
	 * invoking a keystroke.
	 */
	public boolean supportsEditing() {
		return true;
	}
	
	/**
	 * Copy properties such as fill color, stroke etc. from
	 * the specified Figure to this instance.
	 */
	public void copyProperties(Figure f) {
		fill = new Color(f.getFill().getRGB());
		stroke = (FigStroke) f.getStroke().clone();
		setClosed(f.isClosed());
		isFilled = f.isFilled();
	}
	
	/**
	 * Creates an instance with the properties of the figure
	 * currently being drawn using the rubber band.
	 */
	public static RectangleFigure createInstance(Point2D.Double points[], Figure defaultFigure) {
		RectangleFigure f = new RectangleFigure();
		f.copyProperties(defaultFigure);
		double xmin = points[0].getX() < points[1].getX() ? points[0].getX() : points[1].getX();
		double ymin = points[0].getY() < points[1].getY() ? points[0].getY() : points[1].getY();
		double xmax = points[0].getX() > points[1].getX() ? points[0].getX() : points[1].getX();
		double ymax = points[0].getY() > points[1].getY() ? points[0].getY() : points[1].getY();
		f.getRectangle().setRect(xmin, ymin, xmax - xmin, ymax - ymin);
		return f;
	}
	
	/**
	 * How many points are required to draw this figure during drawing using
	 * the double-click rubber band approach?
	 */
	public static int createPointCount() {
		return 2;
	}

	/**
	 * Returns the name of this figure type.
	 */
	public String toString() {
		return "rectangle";
	}
}
