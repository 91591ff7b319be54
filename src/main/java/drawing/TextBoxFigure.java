package drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a closed rectangle figure that can contain text.
 * It renders in the same way any other rectangled figure does,
 * and contains and displays a given block of text when rendered.
 */
public class TextBoxFigure implements Figure, TextContainer {

	Rectangle2D.Double rectangle;
	boolean isFilled;
	boolean isClosed;
	Color fill;
	FigStroke stroke;
	Color textcolor;
	Color textbackground;
	private TextRenderer textRenderer = new TextRenderer();
	
	/**
	 * Margin between text and rectangle.
	 */
	int marginLeft = 5;
	int marginRight = 5;
	int marginTop = 5;
	int marginBottom = 5;
	
	/**
	 * True if only the text is visible, and not the rectangle.
	 */
	boolean textOnly;
	
	/**
	 * Creates the <code>Rectangle2D</code> and sets the
	 * figure to be filled with white color.
	 */
	TextBoxFigure() {
		rectangle = new Rectangle2D.Double();
		isFilled = true;
		isClosed = true;		// rectangle is always closed
		fill = new Color(0xffffff);
		stroke = new FigStroke(0x00, 0x00, 0x00, 1.0);
		textcolor = new Color(0x000000);
		textbackground = new Color(0xffffff);
	}

	/**
	 * Draws this rectangle in the most simple way. Use the current
	 * transform (translate etc.), fill and stroke as set.
	 */
	public void draw(Graphics2D g2d, int drawMode) {
		if (drawMode == TextContainer.DRAWMODE_HALFFILLED) {
			Color c = getTextBackground();
			g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
		} else {
			g2d.setColor(new Color(getTextBackground().getRGB()));
		}
		if (isFilled && drawMode != TextContainer.DRAWMODE_OUTLINE && !this.textOnly) {
			g2d.fill(rectangle);
		}
		g2d.setColor(new Color(getTextColor().getRGB()));
		this.textRenderer.render(g2d);
		g2d.setStroke(getStroke().getAwtStroke());
		g2d.setColor(new Color(getStroke().getRGB()));
		if (!this.textOnly) {
			g2d.draw(rectangle);
		}
	}

	/**
	 * Sets the bounds of this figure.
	 */
	public void setBounds(double x1, double y1, double x2, double y2) {
		double xmin = x1 < x2 ? x1 : x2;
		double ymin = y1 < y2 ? y1 : y2;
		double xmax = x1 > x2 ? x1 : x2;
		double ymax = y1 > y2 ? y1 : y2;
		setRectangle(xmin, ymin, xmax - xmin, ymax - ymin);
	}
	
	/**
	 * Sets the bounds of this figure.
	 */
	public void setRectangle(double x, double y, double width, double height) {
		double h = height - this.marginTop - this.marginBottom;
		double w = width - this.marginLeft - this.marginRight;
		this.rectangle.setRect(x, y, width, height);
		if (w < 0) { w = 0; }
		if (h < 0) { h = 0; }
		this.textRenderer.setBounds(new Rectangle2D.Double(x + this.marginLeft, y + this.marginTop, w, h));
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
	 * Copy properties such as fill color, stroke, text etc. from
	 * the specified Figure to this instance.
	 */
	public void copyProperties(Figure f) {
		fill = new Color(f.getFill().getRGB());
		stroke = (FigStroke) f.getStroke().clone();
		setClosed(f.isClosed());
		isFilled = f.isFilled();
		if (f instanceof TextContainer && this instanceof TextContainer) {
			TextContainer t = (TextContainer) this;
			TextContainer fr = (TextContainer) f;
			t.setText(fr.getText());
			t.setTextColor(fr.getTextColor());
			t.setTextBackground(fr.getTextBackground());
		}
	}
	
	/**
	 * Creates an instance with the properties of the figure
	 * currently being drawn using the rubber band.
	 */
	public static TextBoxFigure createInstance(Point2D.Double points[], Figure defaultFigure) {
		TextBoxFigure f = new TextBoxFigure();
		f.copyProperties(defaultFigure);
		double xmin = points[0].getX() < points[1].getX() ? points[0].getX() : points[1].getX();
		double ymin = points[0].getY() < points[1].getY() ? points[0].getY() : points[1].getY();
		double xmax = points[0].getX() > points[1].getX() ? points[0].getX() : points[1].getX();
		double ymax = points[0].getY() > points[1].getY() ? points[0].getY() : points[1].getY();
		f.setRectangle(xmin, ymin, xmax - xmin, ymax - ymin);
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
	 * Returns the name of this figure type, followed by the
	 * beginning of its text if there is any.
	 */
	public String toString() {
		String text = this.textRenderer.getText();
		if (text.length() > 0) {
			String result = "textbox: " + text.substring(0, Math.min(text.length(), 10));
			if (text.length() > 10) { result += "..."; }
			return result;
		} else {
			return "textbox";
		}
	}
	
	/**
	 * Returns the color of this shape's text.
	 */
	public Color getTextColor() {
		return textcolor;
	}

	/**
	 * Sets the color of this shape's text.
	 */
	public void setTextColor(Color c) {
		textcolor = c;
	}
	
	/**
	 * Returns the background color of this shape's text.
	 */
	public Color getTextBackground() {
		return textbackground;
	}

	/**
	 * Sets the background color of this shape's text.
	 */
	public void setTextBackground(Color c) {
		textbackground = c;
	}
	
	/**
	 * Sets the text of this text container.
	 */
	public void setText(String text) {
		this.textRenderer.setText(text);
	}
	
	/**
	 * Returns the text set with setText(text).
	 */
	public String getText() {
		return this.textRenderer.getText();
	}
	
	/**
	 * Sets the font for this text container.
	 */
	public void setFont(Font f) {
		this.textRenderer.setFont(f);
	}
	
	/**
	 * Returns the font used for this text container.
	 */
	public Font getFont() {
		return this.textRenderer.getFont();
	}
	
	/**
	 * Returns the text renderer object associated with the figure.
	 */
	@Override
	public TextRenderer getTextRenderer() {
		return this.textRenderer;
	}
	
	/**
	 * Returns true if this figure only renders text.
	 */
	public boolean isTextOnly() {
		return this.textOnly;
	}
	
	/**
	 * Sets if this figure only renders its text.
	 */
	public void setTextOnly(boolean b) {
		this.textOnly = b;
	}
	
	/**
	 * Returns the text alignment.
	 */
	@Override
	public int getTextAlignment() {
		return this.textRenderer.getTextAlignment();
	}
	
	/**
	 * Sets the text alignment.
	 */
	@Override
	public void setTextAlignment(int alignment) {
		this.textRenderer.setTextAlignment(alignment);
	}
	
}
