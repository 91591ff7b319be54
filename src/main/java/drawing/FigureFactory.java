/*
 * Turns a type name into a new figure. A caller first asks createPointCount how many points to
 * gather for that name. It then passes those points to createFigure, which builds the figure with
 * the drawing's default figure and appends it to the collection.
 */
package drawing;

import java.awt.geom.Point2D;

class FigureFactory {

    /**
     * Names are matched exactly and case-sensitively, so "Path" matches nothing and a null name
     * throws NullPointerException. The result is the index from addFigure, or -1 when the name is
     * unknown, in which case the collection is left untouched.
     */
    public static int createFigure(String figureType, Point2D.Double[] points, FigureCollection collection, Drawing drawing) {
        Figure f = null;
        if (figureType.equals("path")) {
            f = PathFigure.createInstance(points, drawing.getDefaultFigure());
        }
        if (figureType.equals("rectangle")) {
            f = RectangleFigure.createInstance(points, drawing.getDefaultFigure());
        }
        if (figureType.equals("ellipse")) {
            f = EllipseFigure.createInstance(points, drawing.getDefaultFigure());
        }
        if (figureType.equals("textbox")) {
            f = TextBoxFigure.createInstance(points, drawing.getDefaultFigure());
        }
        if (figureType.equals("balloon")) {
            f = BalloonFigure.createInstance(points, drawing.getDefaultFigure());
        }
        if (figureType.equals("clipbox")) {
            f = ClipboxFigure.createInstance(points, drawing.getDefaultFigure());
        }
        if (f != null) {
            return collection.addFigure(f);
        }
        return -1;
    }

    /**
     * Returns 0 for an unknown name, so a caller can treat 0 as "not a known type" before
     * collecting any points.
     */
    public static int createPointCount(String figureType) {
        if (figureType.equals("path")) {
            return PathFigure.createPointCount();
        }
        if (figureType.equals("rectangle")) {
            return RectangleFigure.createPointCount();
        }
        if (figureType.equals("ellipse")) {
            return EllipseFigure.createPointCount();
        }
        if (figureType.equals("textbox")) {
            return TextBoxFigure.createPointCount();
        }
        if (figureType.equals("balloon")) {
            return BalloonFigure.createPointCount();
        }
        if (figureType.equals("clipbox")) {
            return ClipboxFigure.createPointCount();
        }
        return 0;
    }

}
