package drawing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Renders word-wrapped text in a bound space.
 */
public class TextRenderer {

	private boolean textDirty = true;
	private Font font = Font.decode("Arial-10");
	private String text = "Press F6 to alter this text.";
	ArrayList<String> cachedLines = new ArrayList<String>();
	ArrayList<Double> yOffsets = new ArrayList<Double>();
	ArrayList<Double> xOffsets = new ArrayList<Double>();
	private Rectangle2D bounds;
	private int textAlignment;
	
	/**
	 * Sets if the text is dirty (=it's needs to be re-layouted).
	 */
	public void setTextDirty(boolean b) {
		this.textDirty = b;
	}
	
	/**
	 * Returns if the text is dirty (=it's needs to be re-layouted).
	 */
	public boolean isTextDirty() {
		return this.textDirty;
	}
	
	/**
	 * Sets the font for this text container. Sets the text to dirty.
	 */
	public void setFont(Font f) {
		this.font = f;
		this.textDirty = true;
	}
	
	/**
	 * Returns the font used for this text container.
	 */
	public Font getFont() {
		return this.font;
	}
	
	/**
	 * Sets the text of this text container. Sets the text to dirty.
	 */
	public void setText(String s) {
		this.text = s;
		this.textDirty = true;
	}
	
	/**
	 * Returns the text set with setText(text).
	 */
	public String getText() {
		return this.text;
	}
	
	/**
	 * Sets the bounds of this text renderer. Sets the text to dirty.
	 */
	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
		this.textDirty = true;
	}
	
	/**
	 * Returns the text alignment.
	 */
	public int getTextAlignment() {
		return this.textAlignment;
	}
	
	/**
	 * Sets the text alignment. Sets the text to dirty.
	 * 
	 * @param alignment Can be TEXTALIGN_LEFT (default), TEXTALIGN_CENTER or TEXTALIGN_RIGHT.
	 */
	public void setTextAlignment(int alignment) {
		this.textAlignment = alignment;
		this.textDirty = true;
	}
	
	/**
	 * Returns the text to be rendered as laid-out by the word-wrapper.
	 */
	public String[] getCachedLines() {
		return this.cachedLines.toArray(new String[0]);
	}
	
	/**
	 * Returns the offsets for where each line should be rendered.
	 */
	public Double[] getYOffsets() {
		return this.yOffsets.toArray(new Double[0]);
	}
	
	/**
	 * Returns the offsets for where each line should be rendered.
	 */
	public Double[] getXOffsets() {
		return this.xOffsets.toArray(new Double[0]);
	}
	
	/**
	 * Draws the text with the specified Graphics2D
	 * context, in the bounds of this text renderer.
	 */
	public void render(Graphics2D g2d) {
		FontMetrics metrics = g2d.getFontMetrics(this.font);
		FontRenderContext frc = g2d.getFontRenderContext();
		// Lines are rewrapped only after a setter marks the text dirty, measured with this call's
		// render context; later calls reuse them.
		if (this.textDirty) {
			double sizeX = 0;
			double sizeY = 0;
			
			// word-wrap and hyphenate the text to fit into the drawing space
			this.cachedLines = new ArrayList<String>();
			// split drops trailing empty strings, so trailing newlines add no blank lines.
			String[] lines = this.text.split("\n");
			String[] words;
			int wordIndex = 0, linesIndex = 0, letterIndex = 1;
			// setBounds must be called first. Layout stops once the height is filled or the input
			// lines run out.
			l1: while (sizeY < this.bounds.getHeight() && linesIndex < lines.length) {
				// An empty input line is kept as a "\n" marker that takes one line height.
				if (lines[linesIndex].equals("")) {
					this.cachedLines.add("\n");
					// Line pitch is 1.1 times the font height; height 12 gives 13.2.
					sizeY += metrics.getHeight() * 1.1;
				} else {
					words = lines[linesIndex].split(" +");
					wordIndex = 0;
					TextLayout layout = null;
					w1: while (sizeY < this.bounds.getHeight() && wordIndex < words.length) {
						String newLine = "";
						String goodLine = "";
						sizeX = 0;
						// A line starting with spaces splits into a leading empty word, which is
						// skipped.
						if (words[wordIndex].equals("")) {
							wordIndex++;
							continue w1;
						}
						// add words to line until it is too long
						while (sizeX < this.bounds.getWidth() && wordIndex < words.length) {
							goodLine = newLine;
							newLine += newLine.length() == 0 ? words[wordIndex] : " " + words[wordIndex];
							wordIndex++;
							layout = new TextLayout(newLine, this.font, frc);
							sizeX = layout.getBounds().getWidth();
						}
						// if the line is still too short, we have been over the end of the word array
						if (sizeX < this.bounds.getWidth()) {
							goodLine = newLine;
						} else {
							// last item(s) didn't fit and we have more content,
							// rewind the wordIndex
							wordIndex--;
						}
						// A single word wider than the bounds is cut to its longest fitting
						// prefix, with no hyphen added; the rest stays in words for the next line.
						// If not even one letter fits, layout stops.
						if (goodLine.equals("")) {
							// try some hyphenation
							sizeX = 0; letterIndex = 1;
							while (sizeX < this.bounds.getWidth() && letterIndex < words[wordIndex].length()) {
								String s = words[wordIndex].substring(0, letterIndex);  
								layout = new TextLayout(s, this.font, frc);
								sizeX = layout.getBounds().getWidth();
								letterIndex++;
							}
							if (sizeX >= this.bounds.getWidth()) letterIndex--;
							if (letterIndex == 1) {
								break l1; // nothing we can do about this, not enough space
							} else {
								goodLine = words[wordIndex].substring(0, letterIndex - 1);
								words[wordIndex] = words[wordIndex].substring(goodLine.length());
							}
						}
						// The "\n" suffix marks the last wrapped line of an input line.
						if (wordIndex == words.length) {
							// we have gone through the whole list of words
							this.cachedLines.add(goodLine + "\n");
						} else {
							this.cachedLines.add(goodLine);
						}
						sizeY += metrics.getHeight() * 1.1;
					}
				}	
				// The inner loop adds at most one line past the height, so dropping the last line
				// restores the fit.
				if (sizeY > this.bounds.getHeight()) {
					this.cachedLines.remove(cachedLines.size() - 1);
					break l1;
				}
				linesIndex++;
			} 
			this.textDirty = false;
		}
		
		// render the lines
		double posX = bounds.getX();
		double posY = bounds.getY();
		// Offsets are rebuilt on every render, one entry per cached line in the same order.
		yOffsets = new ArrayList<Double>();
		xOffsets = new ArrayList<Double>();
		for (String item : this.cachedLines) {
			if (!item.equals("") && !item.equals("\n")) {
				TextLayout layout = new TextLayout(item, this.font, frc);
				yOffsets.add(posY + layout.getAscent());
				if (textAlignment == TextContainer.TEXTALIGN_LEFT) {
					posX = bounds.getX();
				} else if (textAlignment == TextContainer.TEXTALIGN_CENTER) {
					// With x 0, width 100 and advance 40, posX is 30.
					posX = bounds.getX() + bounds.getWidth() / 2d - layout.getVisibleAdvance() / 2f;
				} else if (textAlignment == TextContainer.TEXTALIGN_RIGHT) {
					posX = bounds.getX() + bounds.getWidth() - layout.getVisibleAdvance();
				}
				xOffsets.add(posX);
				layout.draw(g2d, (float) posX, (float) posY + layout.getAscent());
			} else {
				// Marker lines draw nothing; they record the line top and x 0.
				yOffsets.add(posY);
				xOffsets.add(0d);
			}
			posY += metrics.getHeight() * 1.1;
		}
	}

}
