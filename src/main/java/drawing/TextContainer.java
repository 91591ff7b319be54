package drawing;

import java.awt.Color;
import java.awt.Font;

/**
 * A drawing object that can contain text.
 * 
 * The text is word-wrapped to gracefully fit into the text region.
 */
public interface TextContainer {

	/**
	 * In normal draw mode. The colors are used.
	 */
	public final static int DRAWMODE_NORMAL = 0;
	
	/**
	 * In outline draw mode. Only the outline of the shape is drawn.
	 */
	public final static int DRAWMODE_OUTLINE = 1;
	
	/**
	 * In half-filled draw mode. Draw the outline of the shape e.g. with the stroke color,
	 * then use the figure's color, but with slight transparency. 
	 */
	public final static int DRAWMODE_HALFFILLED = 2;
	
	public final static int TEXTALIGN_LEFT = 0;
	public final static int TEXTALIGN_CENTER = 1;
	public final static int TEXTALIGN_RIGHT = 2;
	
	/**
	 * Returns the color of this figure's text.
	 */
	public Color getTextColor();

	/**
	 * Sets the color of this figure's text.
	 */
	public void setTextColor(Color c);

	/**
	 * Returns the background color of this figure's text.
	 */
	public Color getTextBackground();

	/**
	 * Sets the background color of this shape's text.
	 */
	public void setTextBackground(Color c);
	
	/**
	 * Sets the text of this text container.
	 */
	public void setText(String text);
	
	/**
	 * Returns the text set with setText(text).
	 */
	public String getText();

	/**
	 * Returns the text renderer.
	 */
	public TextRenderer getTextRenderer();
	
	/**
	 * Returns the font.
	 */
	public Font getFont();
	
	/**
	 * Sets the font for this text container.
	 */
	public void setFont(Font f);

	/**
	 * Returns true if this container only renders text.
	 */
	public boolean isTextOnly();

	/**
	 * If true only text will be visible, not the rectangle.
	 */
	public void setTextOnly(boolean b);

	/**
	 * Returns the text alignment.
	 */
	public int getTextAlignment();
	
	/**
	 * Sets the text alignment.
	 * 
	 * @param alignment Can be TEXTALIGN_LEFT (default), TEXTALIGN_CENTER or TEXTALIGN_RIGHT.
	 */
	public void setTextAlignment(int alignment);
	
}
