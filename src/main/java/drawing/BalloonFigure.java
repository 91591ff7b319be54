/*
 * Models a speech balloon: a rectangle plus a triangular pointer whose tip sits at an anchor
 * point, with text laid out inside by a TextRenderer. createInstance turns three picked points
 * into an anchor and a box, and setRectangle stores the outer box while giving the renderer the
 * same box shrunk by the margins. getPath picks the edge for the pointer from where the anchor
 * lies, and draw uses that path to fill, then renders the text, then strokes the outline. The text
 * colours live in this class and are applied by draw, while text, font and alignment are delegated
 * to the renderer.
 */
package drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A balloon is like a rectangle, except that one vertex must point in a given direction (to anchor the balloon to some object).
 */
public class BalloonFigure implements Figure, TextContainer {
  /**
   * Outer box including margins. The text area is derived from it only in setRectangle, so
   * changing it directly leaves the text bounds stale.
   */
  Rectangle2D.Double rectangle;
  boolean isFilled;
  boolean isClosed;
  Color fill;
  FigStroke stroke;
  Color textcolor;
  Color textbackground;
  private TextRenderer textRenderer;

  /**
   * Tip of the pointer, in the same coordinates as rectangle. The shown code sets it only in
   * createInstance.
   */
  double anchorX, anchorY;
  int balloonStyle;
  /**
   * pathMargin is the gap from a corner to where the pointer's base starts, and pathWidth is the
   * length of that base along the edge. With x=100 and the defaults, a top-left pointer's base
   * runs from 120 to 140.
   */
  int pathWidth;
  int pathMargin;

  public static final int BALLOONSTYLE_TALK   = 1;
  public static final int BALLOONSTYLE_TOUGHT = 2;

  int marginLeft, marginRight, marginTop, marginBottom;  
  
  /**
   * When true, draw skips both the fill and the outline and paints only the text.
   */
  boolean textOnly;
  
  BalloonFigure() {
    textRenderer = new TextRenderer();
    balloonStyle = BALLOONSTYLE_TALK;
    pathWidth = 20;
    pathMargin = 20;
    marginLeft = 5;
    marginRight = 5;
    marginTop = 5;
    marginBottom = 5;
    rectangle = new Rectangle2D.Double();
    isFilled = true;
    isClosed = true;
    fill = new Color(255, 255, 255);
    stroke = new FigStroke(0, 0, 0, 1.0);
    textcolor = new Color(0, 0, 0);
    textbackground = new Color(255, 255, 255);
  }
  
  /**
   * The order matters: the fill goes first so the text shows on top of it, and the outline goes
   * last so the fill does not cover its inner half.
   */
  public void draw(Graphics2D g2d, int drawMode) {
    GeneralPath p = getPath();
    // Half-filled mode reuses the text background colour at alpha 128, so whatever lies underneath
    // shows through.
    if (drawMode == Figure.DRAWMODE_HALFFILLED) {
      Color c = getTextBackground();
      g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
    }
    else {
      // Color(int) ignores the alpha byte, so the background is always painted opaque here.
      g2d.setColor(new Color(getTextBackground().getRGB()));
    }
    
    // The shape is filled with the text background colour, not with the fill field, and not at all
    // in outline mode, when unfilled, or when textOnly is set.
    if (isFilled && drawMode != Figure.DRAWMODE_OUTLINE && !textOnly) {
      g2d.fill(p);
    }

    // The text colour is also rebuilt through getRGB and so is drawn opaque.
    g2d.setColor(new Color(getTextColor().getRGB()));
    textRenderer.render(g2d);

    g2d.setStroke(getStroke().getAwtStroke());
    g2d.setColor(new Color(getStroke().getRGB()));
    
    //draw the shape (even when filled, as the stroke and fill color may be different)
    if (!textOnly) {
      g2d.draw(p);
    }
  }

  /**
   * Tests the anchor against the rectangle: above, then below (each split at the centre X), then
   * left, then right. An anchor inside the box matches none of these, and the path comes back
   * empty, so nothing is filled or stroked. Example: box (100,100,200,80) with anchor (120,50) is
   * above and left of centre 200. The path runs from the anchor to (140,100), around the four
   * corners, to (120,100) and closes back to the anchor.
   */
  public GeneralPath getPath() {
    GeneralPath p = new GeneralPath();
    if (anchorY < rectangle.getY()) {
      if (anchorX < rectangle.getCenterX()) {
        p.moveTo((float) anchorX, (float) anchorY);
        p.lineTo((float) (rectangle.getX() + pathMargin + pathWidth), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + pathMargin), (float) rectangle.getY());
        p.closePath();
      }
      else {
        p.moveTo((float) anchorX, (float) anchorY);
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth() - pathMargin), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth() - pathWidth - pathMargin), (float) rectangle.getY());
        p.closePath();
      }
    }
    else if (anchorY > rectangle.getY() + rectangle.getHeight()) {
      if (anchorX < rectangle.getCenterX()) {
        p.moveTo((float) anchorX, (float) anchorY);
        p.lineTo((float) (rectangle.getX() + pathMargin), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) (rectangle.getX() + pathMargin + pathWidth), (float) (rectangle.getY() + rectangle.getHeight()));
        p.closePath();
      } 
      else {
        p.moveTo((float) anchorX, (float) anchorY);
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth() - pathMargin - pathWidth), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) rectangle.getX(), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) rectangle.getY());
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + rectangle.getHeight()));
        p.lineTo((float) (rectangle.getX() + rectangle.getWidth() - pathMargin), (float) (rectangle.getY() + rectangle.getHeight()));
        p.closePath();
      }
    } 
    else if (anchorX < rectangle.getX()) {
      p.moveTo((float) anchorX, (float) anchorY);
      p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + pathMargin));
      p.lineTo((float) rectangle.getX(), (float) rectangle.getY());
      p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) rectangle.getY());
      p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + rectangle.getHeight()));
      p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + rectangle.getHeight()));
      p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + pathMargin + pathWidth));
      p.closePath();
    } 
    else if (anchorX > rectangle.getX() + rectangle.getWidth()) {
      p.moveTo((float) anchorX, (float) anchorY);
      p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + pathMargin + pathWidth));
      p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + rectangle.getHeight()));
      p.lineTo((float) rectangle.getX(), (float) (rectangle.getY() + rectangle.getHeight()));
      p.lineTo((float) rectangle.getX(), (float) rectangle.getY());
      p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) rectangle.getY());
      p.lineTo((float) (rectangle.getX() + rectangle.getWidth()), (float) (rectangle.getY() + pathMargin));
      p.closePath();
    }
    return p;    
  }

  /**
   * Accepts the corners in any order. For example, (50,80,10,20) becomes a box at (10,20) sized
   * 40x60.
   */
  public void setBounds(double x1, double y1, double x2, double y2) {
    double xmin = (x1 < x2)? x1: x2;
    double ymin = (y1 < y2)? y1: y2;
    double xmax = (x1 > x2)? x1: x2;
    double ymax = (y1 > y2)? y1: y2;
    setRectangle(xmin, ymin, xmax - xmin, ymax - ymin);
  }

  /**
   * The outer box keeps its full size, while the text area is inset by the margins and clamped at
   * zero. A width of 8 with margins 5+5 gives -2, which becomes 0.
   */
  public void setRectangle(double x, double y, double width, double height) {
    double h = height;
    double w = width;
    h -= marginTop+marginBottom;
    w -= marginLeft+marginRight;

    rectangle.setRect(x, y, width, height);
    if (w < 0) w = 0;
    if (h < 0) h = 0;
    textRenderer.setBounds(new Rectangle2D.Double(x+marginLeft, y+marginTop, w, h));
  }

  /**
   * Returns the live object, so callers that edit it bypass the text bounds update.
   */
  public Rectangle2D.Double getRectangle() {
    return rectangle;
  }

  public Rectangle2D getBounds2D() {
    return rectangle.getBounds2D();
  }

  public boolean isFilled() {
    return isFilled;
  }

  public void setFilled(boolean b) {
    isFilled = b;
  }

  public boolean isClosed() {
    return isClosed;
  }

  public void setClosed(boolean b) {
    isClosed = b;
  }

  public Color getFill() {
    return fill;
  }

  public void setFill(Color c) {
    fill = c;
  }

  public FigStroke getStroke() {
    return stroke;
  }

  public void setStroke(FigStroke c) {
    stroke = c;
  }
  
  public boolean supportsEditing() {
    return true;
  }

  /**
   * Doubling and halving are exact inverses for ordinary widths, so inc then dec restores the
   * width.
   */
  public void incStrokeWidth() {
    getStroke().setWidth(getStroke().getWidth() * 2);
  }

  public void decStrokeWidth() {
    getStroke().setWidth(getStroke().getWidth() / 2);
  }

  /**
   * The stroke is cloned so the two figures do not share one mutable stroke. The fill is rebuilt
   * opaque through getRGB. Text, its colours and its background are copied only from another
   * TextContainer.
   */
  public void copyProperties(Figure f) {
    fill   = new Color(f.getFill().getRGB());
    stroke = (FigStroke)f.getStroke().clone();
    setClosed(f.isClosed());
    isFilled = f.isFilled();
    if ((f instanceof TextContainer) && (this instanceof TextContainer)) {
      TextContainer t = (TextContainer)this;
      TextContainer fr = (TextContainer)f;
      t.setText(fr.getText());
      t.setTextColor(fr.getTextColor());
      t.setTextBackground(fr.getTextBackground());
    }
  }
  
  /**
   * Expects at least three points: points[0] is the anchor and points[1] and points[2] are
   * opposite corners. If the anchor falls inside their box, the roles swap. With corners
   * (100,100),(300,200) and a click at (150,120), the anchor becomes (100,100) and the box
   * (150,120,150,80). getPath then places the pointer on the top edge near the left.
   */
  public static BalloonFigure createInstance(Point2D.Double[] points, Figure defaultFigure) {
    BalloonFigure f = new BalloonFigure();
    f.copyProperties(defaultFigure);

    double xmin = (points[1].getX() < points[2].getX())? points[1].getX(): points[2].getX();
    double ymin = (points[1].getY() < points[2].getY())? points[1].getY(): points[2].getY();
    double xmax = (points[1].getX() > points[2].getX())? points[1].getX(): points[2].getX();
    double ymax = (points[1].getY() > points[2].getY())? points[1].getY(): points[2].getY();
    Rectangle2D r = new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);
    if (!r.contains(points[0])) {
      f.anchorX = points[0].getX();
      f.anchorY = points[0].getY();
      f.setRectangle(xmin, ymin, xmax-xmin, ymax-ymin);
    }
    else {
      f.anchorX = xmin;
      f.anchorY = ymin;
      xmin = points[0].getX();
      ymin = points[0].getY(); 
      f.setRectangle(xmin, ymin, xmax-xmin, ymax-ymin);
    }
    return f; 
  }
  
  /**
   * Matches the three indices that createInstance reads.
   */
  public static int createPointCount() {
    return 3;
  }

  /**
   * Shows at most ten characters, adding "..." beyond that. "Hello world!" gives "balloon: Hello
   * worl...", and empty text gives just "balloon".
   */
  public String toString() {
    String text = textRenderer.getText();
    if (text.length() > 0) {
      String result = "balloon: " + text.substring(0, Math.min(text.length(), 10));
      if (text.length() > 10) result += "...";
      return result;
    }
    return "balloon";
  }


  // TEXTCONTAINER INTERFACE
  // ----------------------------------------------------------------------------------
  public Color getTextColor() {
    return textcolor;
  }
  
  public void setTextColor(Color c) {
    textcolor = c;
  }

  public Color getTextBackground() {
    return textbackground;
  }

  public void setTextBackground(Color c) {
    textbackground = c;
  }  

  /**
   * Changes the renderer directly and does not touch its bounds, so the text box set by
   * setRectangle stays in place.
   */
  public void setText(String text) {
    textRenderer.setText(text);
  }

  public String getText() {
    return textRenderer.getText();
  }
  
  public void setFont(Font f) {
    textRenderer.setFont(f);
  }

  public Font getFont() {
    return textRenderer.getFont();
  }

  public TextRenderer getTextRenderer() {
    return textRenderer;
  }

  public boolean isTextOnly() {
    return textOnly;
  }
  
  public void setTextOnly(boolean b) {
    textOnly = b;
  }

  public int getTextAlignment() {
    return textRenderer.getTextAlignment();
  }

  public void setTextAlignment(int alignment) {
    textRenderer.setTextAlignment(alignment);
  }
}
