package drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Class that represents a figure that is just a clipping box to draw some figures
 * into. It works like a SVG clipPath, but instead of being a reference from a
 * normal path, it glues the clipbox and it's content to one compound figure.
 */

public class ClipboxFigure implements Figure, FigureCollection {
	ArrayList<Figure> figureList = new ArrayList<Figure>();
	PathFigure clipPath = new PathFigure();

	public ClipboxFigure() {
		// it is not filled
		clipPath.setFilled(false);
	}

	/**
	 * Draws the contents clipped by this clipbox, then draws the clipbox
	 * path itself to indicate its boundaries.
	 * 
	 * @param g2d
	 *            - the graphics object to draw on
	 */
	public void draw(Graphics2D g2d, int drawMode) {
		// clip everything with this clipbox
		Shape s = g2d.getClip();
		// make an intersection
		Area a1 = new Area(s != null ? s : clipPath.getPath());
		a1.intersect(new Area(clipPath.getPath()));
		g2d.setClip(a1);
		for (int i = 0; i < figureList.size(); i++) {
			figureList.get(i).draw(g2d, drawMode);
		}
		// reset clip to original state
		g2d.setClip(s);
		clipPath.draw(g2d, drawMode);
	}

	public Rectangle2D getBounds2D() {
		return clipPath.getBounds2D();
	}

	/**
	 * Resizes this figure and it's children accordingly
	 * 
	 * @param x1
	 *            - the starting x coordinate
	 * @param y1
	 *            - the starting y coordinate
	 * @param x2
	 *            - the ending x coordinate
	 * @param y2
	 *            - the ending y coordinate
	 */
	public void setBounds(double x1, double y1, double x2, double y2) {
		Rectangle2D r = getBounds2D();
		PointTransformer calc = new PointTransformer();
		double zoomX = 1;
		if (r.getWidth() > 0) zoomX = (x2 - x1) / r.getWidth();
		double zoomY = 1;
		if (r.getHeight() > 0) zoomY = (y2 - y1) / r.getHeight();
		// Figure the zoom and offset of the new boundingBox
		calc.setTransforms(r.getX(), r.getY(),
				x1 - r.getX(), y1 - r.getY(), zoomX, zoomY);
		// Apply change to all children
		for (int i = 0; i < figureList.size(); i++) {
			Rectangle2D bounds = figureList.get(i).getBounds2D();
			figureList.get(i).setBounds(calc.dtX(bounds.getX()),
					calc.dtY(bounds.getY()),
					calc.dtX(bounds.getX() + bounds.getWidth()),
					calc.dtY(bounds.getY() + bounds.getHeight()));
		}
		// Apply change to clipPath
		clipPath.setBounds(x1, y1, x2, y2);
	}

	public boolean isFilled() {
		return false;
	}

	public void setFilled(boolean b) {
		// a clipbox is always transparent
		clipPath.setFilled(false);
	}

	public boolean isClosed() {
		return clipPath.isClosed();
	}

	public void setClosed(boolean b) {
		clipPath.setClosed(b);
	}

	public Color getFill() {
		return clipPath.getFill();
	}

	public void setFill(Color c) {
		clipPath.setFill(c);
	}

	public FigStroke getStroke() {
		return clipPath.getStroke();
	}

	public void setStroke(FigStroke c) {
		clipPath.setStroke(c);
	}

	public void incStrokeWidth() {
		clipPath.getStroke().setWidth(clipPath.getStroke().getWidth() * 2);
	}

	public void decStrokeWidth() {
		clipPath.getStroke().setWidth(clipPath.getStroke().getWidth() / 2);
	}

	public void copyProperties(Figure f) {
		clipPath.copyProperties(f);
		// a clipbox is always transparent
		clipPath.setFilled(false);
	}

	public boolean supportsEditing() {
		return true;
	}

	public int addFigure(Figure f) {
		figureList.add(f);
		return figureList.size() - 1;
	}

	public int insertFigure(int index, Figure f) {
		figureList.add(index, f);
		return index;
	}

	public void deleteFigure(int index) {
		figureList.remove(index);
	}

	public Figure getFigure(int index) {
		if (index < 0 || index + 1 > figureList.size()) return null;
		return figureList.get(index);
	}

	public void swapFigures(int index1, int index2) {
		Figure f = figureList.get(index1);
		figureList.set(index1, figureList.get(index2));
		figureList.set(index2, f);

	}

	public int size() {
		return figureList.size();
	}

	/**
	 * The number of points that are needed to define this figure.
	 * 
	 * @return the number of points
	 */
	public static int createPointCount() {
		return 2;
	}

	public Figure[] getAll() {
		return figureList.toArray(new Figure[0]);
	}

	@Override
	public String toString() {
		return "clipbox";
	}

	/**
	 * get the PathFigure that describes this clipbox
	 * 
	 * @return the PathFigure object that is the path of the clipbox
	 */
	public PathFigure getClipPath() {
		return clipPath;
	}

	/**
	 * set the PathFigure that describes this clipbox
	 * 
	 * @param f
	 *            - The PathFigure object that defines the clipbox path
	 */
	public void setClipPath(PathFigure f) {
		clipPath = f;
	}

	/**
	 * 
	 * @param points
	 *            - the x and y coordinates of the point where the cursor was
	 *            pressed and the x and y coordinates of the point where the
	 *            cursor was released
	 * @param defaultFigure
	 *            - the default figure, which will be the prototype from this
	 *            figure
	 * @return a ClipboxFigure object that defines the clipbox path
	 */
	public static ClipboxFigure createInstance(Point2D.Double[] points,
			Figure defaultFigure) {
		ClipboxFigure f = new ClipboxFigure();
		f.copyProperties(defaultFigure);
		// assumes the clipbox to be defined by a rectangle
		GeneralPath p = f.getClipPath().getPath();
		p.moveTo((float) points[0].getX(), (float) points[0].getY());
		p.lineTo((float) points[1].getX(), (float) points[0].getY());
		p.lineTo((float) points[1].getX(), (float) points[1].getY());
		p.lineTo((float) points[0].getX(), (float) points[1].getY());
		if (f.isClosed()) p.closePath();
		return f;        
	}
}
