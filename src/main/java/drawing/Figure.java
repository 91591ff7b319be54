/*
 * Contract for drawable shapes. It covers drawing in one of three modes, bounds read as a
 * rectangle and set from two corner points, and the fill and closed flags. It also covers fill
 * colour, a FigStroke outline, stroke width stepping, copying properties from another figure, and
 * whether point editing applies.
 */
package drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public interface Figure {
    public static final int DRAWMODE_NORMAL = 0;
    public static final int DRAWMODE_OUTLINE = 1;
    public static final int DRAWMODE_HALFFILLED = 2;

    /**
     * drawMode takes one of the DRAWMODE constants above.
     */
    public void draw(Graphics2D g2d, int drawMode);

    public Rectangle2D getBounds2D();
    public void setBounds(double x1, double y1, double x2, double y2);

    public boolean isFilled();
    public void setFilled(boolean b);

    public boolean isClosed();
    public void setClosed(boolean b);

    public Color getFill();
    public void setFill(Color c);

    public FigStroke getStroke();
    public void incStrokeWidth();
    public void decStrokeWidth();

    public void setStroke(FigStroke c);

    public void copyProperties(Figure f);

    public boolean supportsEditing();
}
