/*
 * A figure built from an ordered list of child figures, which also serves as its own figure
 * collection. Drawing paints the children in list order, and the bounds are the union of the
 * children's bounds. setBounds rescales and shifts each child through a PointTransformer. The
 * group's own fill, closed flag and stroke are not pushed to its children; only stroke width
 * stepping reaches them.
 */
package drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class GroupedFigure implements Figure, FigureCollection {
    /**
     * Paint order: index 0 is drawn first, and later children overlap earlier ones.
     */
    ArrayList<Figure> figureList = new ArrayList();
    boolean isFilled = true;
    boolean isClosed = true;
    Color fill = new Color(0, 0, 0);
    FigStroke stroke = new FigStroke(0, 0, 0, 1.0);

    public GroupedFigure() {
    }

    public void draw(Graphics2D g2d, int drawMode) {
        for (int i = 0; i < figureList.size(); i++) {
            figureList.get(i).draw(g2d, drawMode);
        }
    }

    public Rectangle2D getBounds2D() {
        // An empty group reports a zero-size rectangle at the origin.
        Rectangle2D bounds = new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
        if (figureList.size() > 0) {
            bounds = figureList.get(0).getBounds2D();
        }
        for (int i = 1; i < figureList.size(); i++) {
            Rectangle2D.union(figureList.get(i).getBounds2D(), bounds, bounds);
        }
        return bounds;
    }

    /**
     * Zoom is the new span over the current span. For example, current bounds x=10, y=20, w=50,
     * h=40 with new corners (0,0) and (100,40) give zoomX=2 and zoomY=1. Each child's corners are
     * then passed through dtX and dtY, set with the old origin, the offset to the new origin and
     * both zooms.
     */
    public void setBounds(double x1, double y1, double x2, double y2) {
        Rectangle2D r = getBounds2D();
        PointTransformer calc = new PointTransformer();
        double zoomX = 1.0;
        // A zero width, such as a group holding one vertical line, keeps zoomX at 1 instead of
        // dividing by zero.
        if (r.getWidth() > 0.0) {
            zoomX = (x2 - x1) / r.getWidth();
        }
        double zoomY = 1.0;
        if (r.getHeight() > 0.0) {
            zoomY = (y2 - y1) / r.getHeight();
        }
        calc.setTransforms(r.getX(), r.getY(), x1 - r.getX(), y1 - r.getY(), zoomX, zoomY);
        for (int i = 0; i < figureList.size(); i++) {
            Rectangle2D bounds = figureList.get(i).getBounds2D();
            figureList.get(i).setBounds(calc.dtX(bounds.getX()), calc.dtY(bounds.getY()), calc.dtX(bounds.getX()+bounds.getWidth()), calc.dtY(bounds.getY()+bounds.getHeight()));
        }
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setFilled(boolean b) {
        isFilled = b;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean b) {
        isClosed = b;
    }

    public Color getFill() {
        return fill;
    }

    public void setFill(Color c) {
        fill = c;
    }


    public FigStroke getStroke() {
        return stroke;
    }

    public void setStroke(FigStroke c) {
        stroke = c;
    }

    /**
     * Doubles the group's own width, for example 1.0 to 2.0, and calls each child's
     * incStrokeWidth. A nested group therefore doubles its own children in turn.
     */
    public void incStrokeWidth() {
        getStroke().setWidth(getStroke().getWidth() * 2);
        for (int i = 0; i < size(); i++) {
            getFigure(i).incStrokeWidth();
        }
    }

    /**
     * Halves the widths, mirroring incStrokeWidth, so an increase followed by a decrease restores
     * the original widths.
     */
    public void decStrokeWidth() {
        getStroke().setWidth(getStroke().getWidth() / 2);
        for (int i = 0; i < size(); i++) {
            getFigure(i).decStrokeWidth();
        }
    }

    /**
     * The stroke is cloned and the fill rebuilt from its RGB value, so the group holds its own
     * FigStroke rather than f's. Children are not changed. f must have a non-null fill and stroke.
     */
    public void copyProperties(Figure f) {
        fill = new Color(f.getFill().getRGB());
        stroke = (FigStroke)f.getStroke().clone();
        setClosed(f.isClosed());
        isFilled = f.isFilled();
    }

    public boolean supportsEditing() {
        return false;
    }
// figure container ////////////////////////////////////////////////////////////////
    public int addFigure(Figure f) {
        figureList.add(f);
        return figureList.size() - 1;
    }

    /**
     * ArrayList.add moves later children up by one, and index must be between 0 and size
     * inclusive.
     */
    public int insertFigure(int index, Figure f) {
        figureList.add(index, f);
        return index;
    }

    /**
     * Later children move down by one, so indexes held above this one shift.
     */
    public void deleteFigure(int index) {
        figureList.remove(index);
    }

    public Figure getFigure(int index) {
        // Out-of-range indexes give null instead of an exception; index+1<=size is the same test
        // as index<size.
        if (index>=0 && index+1<=figureList.size())
            return figureList.get(index);
        else
            return null;
    }

    /**
     * Changes paint order; an index outside the list throws IndexOutOfBoundsException.
     */
    public void swapFigures(int index1, int index2) {
        Figure f = figureList.get(index1);
        figureList.set(index1, figureList.get(index2));
        figureList.set(index2, f);
    }

    public int size() {
        return figureList.size();
    }

    public int createPointCount() {
        return 2;
    }

    public Figure[] getAll() {
        // Returns a new array, so changing it leaves the group's list as it is, though the figures
        // themselves are shared.
        return figureList.toArray(new Figure[0]);
    }

    public String toString() {
        return "group";
    }
}
