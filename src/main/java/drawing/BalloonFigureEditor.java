/*
 * Edits a balloon figure through three control points: its anchor (index 0) and the top-left (1)
 * and bottom-right (2) corners of its rectangle. The selected index is -1 when nothing is
 * selected. It is set by selectPoint, by selectFirstPoint or by cycling. updatePoint and movePoint
 * then move the selected point, ignoring moves that would put the anchor inside the rectangle.
 * getInstance shares one editor and replaces it when a different figure is requested.
 */
package drawing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class BalloonFigureEditor implements FigureEditor {
  int controlPointSelected = -1;
  BalloonFigure f;
  
  private static BalloonFigureEditor instance;
  
  BalloonFigureEditor(BalloonFigure fig) {
    f = fig;
  }

  public Point2D[] getControlPoints() {
    // The order matters, because the other methods index this array with the selection index.
    Point2D.Double[] points = new Point2D.Double[3];
    points[0] = new Point2D.Double(f.anchorX, f.anchorY);
    points[1] = new Point2D.Double(f.getRectangle().getX(), f.getRectangle().getY());
    points[2] = new Point2D.Double(f.getRectangle().getX() + f.getRectangle().getWidth(), f.getRectangle().getY() + f.getRectangle().getHeight());
    return points;
  }

  public int getSelectionIndex() {
    return controlPointSelected;
  }

  public void itemNext() {
    controlPointSelected++;
    // Wraps so the selection cycles 0, 1, 2, 0; from -1 the next index is 0.
    if (controlPointSelected > 2) controlPointSelected = 0;
  }

  public void itemPrevious() {
    controlPointSelected--;
    // From -1 or 0 the previous index is 2.
    if (controlPointSelected < 0) controlPointSelected = 2;
  }

  public void itemDelete() {
  }

  public void insertPoint(double x, double y) {
    //no points can be added
  }

  public void updatePoint(double x, double y) {
    Point2D p = new Point2D.Double(x, y);
 
    Point2D anchor = new Point2D.Double(f.anchorX, f.anchorY);
    Point2D[] points = getControlPoints();
    if (controlPointSelected == 0) {
      // The anchor moves only to a point outside the rectangle; otherwise the call is ignored.
      if (!f.getRectangle().contains(p)) {
        f.anchorX = x;
        f.anchorY = y;
      }
    }

    if (controlPointSelected == 1) {
      // Rejects a top-left corner beyond the bottom-right so width and height stay non-negative;
      // with corners (10,10) and (50,40), dragging to (60,20) is ignored.
      if (x > points[2].getX() || y > points[2].getY()) return;
      Rectangle2D r = new Rectangle2D.Double(x, y, points[2].getX()-x, points[2].getY()-y); 
      if (!r.contains(anchor)) {
        f.setRectangle(x, y, points[2].getX()-x, points[2].getY()-y);
      }
    }
    else if (controlPointSelected == 2) {
      if (x < points[1].getX() || y < points[1].getY()) return;
      Rectangle2D r = new Rectangle2D.Double(points[1].getX(), points[1].getY(), x-points[1].getX(), y-points[1].getY()); 
      if (!r.contains(anchor)) {
        f.setRectangle(points[1].getX(), points[1].getY(), x-points[1].getX(), y-points[1].getY());
      }
    } 
  }
  
  public void selectFirstPoint() {
    controlPointSelected = 0;
  }

  public boolean selectPoint(double x1, double y1, double x2, double y2) {
    Point2D[] points = getControlPoints();

    // Points are tested in index order, so if several lie in the box the anchor wins; the box
    // assumes x1 <= x2 and y1 <= y2.
    if (points[0].getX() >= x1 && points[0].getX() <= x2 && 
        points[0].getY() >= y1 && points[0].getY() <= y2) {
      controlPointSelected = 0;
      return true;
    }
    else if (points[1].getX() >= x1 && points[1].getX() <= x2 && 
             points[1].getY() >= y1 && points[1].getY() <= y2) {
      controlPointSelected = 1;
      return true;
    }
    else if (points[2].getX() >= x1 && points[2].getX() <= x2 && 
             points[2].getY() >= y1 && points[2].getY() <= y2) {
      controlPointSelected = 2;
      return true;
    }
    return false;
  }

  public void movePoint(double vx, double vy) {
    Point2D[] points = getControlPoints();
    // Offsets the selected point by (vx, vy) and goes through updatePoint, so the same limits
    // apply.
    if (controlPointSelected > -1) {
      updatePoint(points[controlPointSelected].getX()+vx, points[controlPointSelected].getY()+vy);
    }
  }
  
  public boolean supportsInsert() {
    return false;
  }
  
  public void dispose() {
    controlPointSelected = -1;
    f = null;
  }
  
  public static synchronized BalloonFigureEditor getInstance(BalloonFigure figure) {
    // Figures are compared by identity; a different figure disposes the old editor and loses its
    // selection.
    if (instance == null || instance.f != figure) {
      if (instance != null)
        instance.dispose();
      instance = new BalloonFigureEditor(figure);
    }
    return instance;
  }
}
