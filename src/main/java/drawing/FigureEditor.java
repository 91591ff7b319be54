/*
 * Point editing for one figure: control points, a selected index that itemNext and itemPrevious
 * step through, and operations to insert, update, move or delete points.
 */
package drawing;

import java.awt.geom.Point2D;

interface FigureEditor {
    public Point2D[] getControlPoints();
    public int getSelectionIndex();
    public void itemNext();
    public void itemPrevious();
    public void itemDelete();
    public void insertPoint(double x, double y);
    public void updatePoint(double x, double y);
    public void selectFirstPoint();
    public boolean selectPoint(double x1, double y1, double x2, double y2);
    public void movePoint(double vx, double vy);
    public boolean supportsInsert();
    public void dispose();
}
