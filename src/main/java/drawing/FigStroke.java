/*
 * Holds an outline colour and line width, and keeps an AWT BasicStroke that each width setter and
 * the full constructor rebuild from the width. The no-argument constructor leaves colour and
 * stroke unset, so getRGB and clone need setColor and a width setter to have run first.
 */
package drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class FigStroke {
    private Color color;
    private Stroke stroke;
    private double width;

    public FigStroke() {
    }

    public FigStroke(int r, int g, int b, double width) {
        color = new Color(r, g, b);
        this.width = width;
        stroke = new BasicStroke((float)width); 
    }

    /**
     * Does the same as setWidth.
     */
    public void setToBasicStroke(double width) {
        this.width = width;
        stroke = new BasicStroke((float)width);
    }

    public void setWidth(double width) {
        this.width = width;
        stroke = new BasicStroke((float)width);
    }

    public double getWidth() {
        return width;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        this.color = c;
    }

    public int getRGB() {
        return color.getRGB();
    }

    public Stroke getAwtStroke() {
        return stroke;
    }

    /**
     * Only the colour value and width carry over; the copy's stroke is rebuilt as a plain
     * BasicStroke of that width.
     */
    public Object clone() {
        FigStroke f = new FigStroke();
        f.color = new Color(color.getRGB());
        f.stroke = new BasicStroke((float)width);
        f.width = width;
        return f;
    }
}
