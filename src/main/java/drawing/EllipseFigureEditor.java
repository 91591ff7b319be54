/*
 * Edits an ellipse through two control points, index 0 at the centre and index 1 at the corner. It
 * keeps a selected index that cycles, hit-tests against a box and routes moves to setCenter or
 * setCorner. getInstance keeps one editor at a time: it reuses the editor for the same figure, and
 * otherwise disposes it before building one for the new figure.
 */
package drawing;

import java.awt.geom.Point2D;

public class EllipseFigureEditor implements FigureEditor {
    /**
     * -1 means nothing is selected; 0 and 1 are the only valid selections.
     */
    int controlPointSelected = -1;

    EllipseFigure f;

    EllipseFigureEditor(EllipseFigure fig) {
        this.f = fig;
    }

    public Point2D[] getControlPoints() {
        Point2D.Double[] points = new Point2D.Double[2];
        points[0] = new Point2D.Double(f.getCx(), f.getCy());
        points[1] = new Point2D.Double(f.getCornerX(), f.getCornerY());
        return points;
    }

    public int getSelectionIndex() {
        return controlPointSelected;
    }

    public void itemNext() {
        // From -1 this lands on 0, so the first step with nothing selected picks the centre; from
        // 1 it wraps to 0.
        controlPointSelected++;
        if (controlPointSelected > 1) {
            controlPointSelected = 0;
        }
    }

    public void itemPrevious() {
        // From -1 or 0 this wraps to 1, so stepping back with nothing selected picks the corner.
        controlPointSelected--;
        if (controlPointSelected < 0) {
            controlPointSelected = 1;
        }
    }

    public void itemDelete() {
    }

    public void insertPoint(double x, double y) {
    }

    public void updatePoint(double x, double y) {
        if (controlPointSelected == 0) {
            f.setCenter(x, y);
        }
        else if (controlPointSelected == 1) {
            f.setCorner(x, y);
        }
    }

    public void selectFirstPoint() {
        controlPointSelected = 0;
    }

    public boolean selectPoint(double x1, double y1, double x2, double y2) {
        Point2D[] points = getControlPoints();
        // Bounds are inclusive and need x1<=x2 and y1<=y2; the centre is tested first, so it wins
        // when both points fall in the box.
        if ((points[0].getX() >= x1 && points[0].getX() <= x2) &&
                (points[0].getY() >= y1 && points[0].getY() <= y2)) {
            controlPointSelected = 0;
            return true;
        }
        else if ((points[1].getX() >= x1 && points[1].getX() <= x2) &&
                 (points[1].getY() >= y1 && points[1].getY() <= y2)) {
            controlPointSelected = 1;
            return true;
        }
        return false;
    }

    public void movePoint(double vx, double vy) {
        Point2D[] points = getControlPoints();
        // Moves by an offset: a centre at (10,20) with (3,-4) goes to (13,16), and with no
        // selection nothing happens.
        if (controlPointSelected > -1) {
            updatePoint(points[controlPointSelected].getX() + vx, points[controlPointSelected].getY() + vy);
        }
    }

    public boolean supportsInsert() {
        return false;
    }

    public void dispose() {
        controlPointSelected = -1;
        f = null;
    }

// SINGLETON /////////////////////////////////////////////////////////////////////////
    private static EllipseFigureEditor instance;
    public static synchronized EllipseFigureEditor getInstance(EllipseFigure figure) {
        // The figure is compared by reference, so a distinct figure always gets a fresh editor.
        if (instance == null || instance.f != figure) {
            if (instance != null)
                instance.dispose();
            instance = new EllipseFigureEditor(figure);
        }
        return instance;
    }
}
