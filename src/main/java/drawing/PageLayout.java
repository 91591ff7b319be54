/*
 * Computes page boxes on a grid of equal cells, with a start offset, a cell size and gaps between
 * cells, all held in public fields. gridWidth and gridHeight are not used by getBox.
 */
package drawing;

import java.awt.geom.Point2D;

public class PageLayout {

    public int startX;
    public int startY;
    public int width;
    public int height;
    public int paddingX;
    public int paddingY;
    public int gridWidth;
    public int gridHeight;

    public PageLayout() {
        startX = 55;
        startY = 55;
        width = 230;
        height = 230;
        paddingX = 40;
        paddingY = 25;
        gridWidth = 2;
        gridHeight = 3;
    }

    /**
     * x and y pick the starting cell, and w and h give how many cells the box spans. For example,
     * x=1, y=0, w=2, h=1 starts at (55+230+40, 55) = (325, 55) and ends at (325+460+40, 55+230) =
     * (825, 285). Gaps are added only between spanned cells (w-1 and h-1), and a span of 0 leaves
     * the end at the start.
     */
    public Point2D.Double[] getBox(int x, int y, int w, int h) {
        Point2D.Double start = new Point2D.Double(startX+x*width+paddingX*x, startY+y*height+paddingY*y);
        Point2D.Double end = new Point2D.Double(start.getX()+width*w, start.getY()+height*h);
        if (w>0) {
            end = new Point2D.Double(end.getX()+paddingX*(w-1), end.getY());
        }
        if (h>0) {
            end = new Point2D.Double(end.getX(), end.getY()+paddingY*(h-1));
        }
        Point2D.Double[] points = new Point2D.Double[2];
        points[0] = start;
        points[1] = end;
        return points;
    }

}
