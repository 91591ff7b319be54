/*
 * Holds one editable figure as a single java.awt GeneralPath together with its fill colour, stroke
 * and filled/closed flags. draw paints the path according to the drawing mode. setBounds and
 * setClosed each rebuild the path by walking it with a PathIterator and copying every segment into
 * a new GeneralPath, changing coordinates or close segments on the way. The static factories build
 * a new figure either from a fixed template shape or from a single point plus the properties of
 * another figure.
 */
package drawing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A Figure consisting of a collection of points, lines and curves.
 */
public class PathFigure implements Figure {
	/**
	 * All geometry lives here, and getPath hands out this live object, so callers such as
	 * createTemplate append segments to it directly, while editors swap in rebuilt paths through
	 * setPath.
	 */
	GeneralPath path = new GeneralPath();
	boolean isFilled = true;
	/**
	 * Records the last closed state requested; setClosed also rewrites the path so that it has
	 * close segments only when this flag is true.
	 */
	boolean isClosed = true;
	Color fill = new Color(0,0,0);
	FigStroke stroke = new FigStroke(0,0,0,1);
	
	PathFigure() {
		
	}
	
    public void draw(Graphics2D g2d, int drawMode) {
    	
    	
       // Half-filled mode keeps the fill's red, green and blue but forces alpha to 128, so the
       // fill shows as semi-transparent.
       if (drawMode == Figure.DRAWMODE_HALFFILLED) {
           Color c = getFill();
           g2d.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));
        } else {
           // The Color(int) constructor ignores the alpha bits, so in every other mode the fill is
           // painted fully opaque even if the stored colour has alpha.
           g2d.setColor(new Color(getFill().getRGB()));
        }

		// Outline mode skips the fill, but the stroke below is drawn in every mode.
		if (isFilled && (drawMode != Figure.DRAWMODE_OUTLINE)) {
			g2d.fill(path);
		}
	
		g2d.setStroke(getStroke().getAwtStroke());
		// The stroke colour is also rebuilt from its RGB value, so the outline is painted opaque.
		g2d.setColor(new Color(getStroke().getRGB()));

		g2d.draw(path);
        
    	}
    
    

	/**
	 * Rebuilds the path by passing every control and end point of every segment through a
	 * PointTransformer, set up from the current bounds, the target corner (x1, y1) and one scale
	 * factor per axis.
	 */
	public void setBounds(double x1, double y1, double x2, double y2) {


			Rectangle2D r = path.getBounds2D();
			GeneralPath newpath = new GeneralPath();
			
			PointTransformer calc = new PointTransformer();
			double zoomX = 1;
			// A zero width, such as a vertical line, keeps the scale at 1 and avoids dividing by
			// zero. For example, a width of 50 with x1 = 10 and x2 = 110 gives zoomX = 100 / 50 =
			// 2.
			if (r.getWidth() > 0) {
				zoomX =(x2 - x1) / r.getWidth();
			}
			
			double zoomY = 1;
			if (r.getHeight() > 0) {
				zoomY =(y2 - y1) / r.getHeight();
			}
			
			calc.setTransforms(r.getX(), r.getY(), x1 - r.getX(), y1 - r.getY(), zoomX, zoomY);
		        // The iterator walks the original path, so replacing the path field inside the
		        // loop does not disturb the traversal.
		        PathIterator p =  path.getPathIterator(null);
		    
		        while (!p.isDone()) {
		            double [] coords = new double[6];
		            int segmentType = p.currentSegment(coords);
		         
		            // transform no matter what creation method was used
		          
		            if (segmentType == PathIterator.SEG_MOVETO)  {
		            	newpath.moveTo(calc.tX(coords[0]), calc.tY(coords[1]));
		            	
		            } else if (segmentType == PathIterator.SEG_LINETO) {
		            	newpath.lineTo(calc.tX(coords[0]), calc.tY(coords[1]));
		            	
		          		} else if (segmentType == PathIterator.SEG_CUBICTO) {
		          			
		          			newpath.curveTo(calc.tX(coords[0]), calc.tY( coords[1]), calc.tX(coords[2]), calc.tY(coords[3]),
		    		    	        calc.tX( coords[4]), calc.tY(coords[5]));
		           			
		           			} else if (segmentType == PathIterator.SEG_QUADTO) {
		           				
		           				newpath.quadTo(calc.tX( coords[0]), calc.tY(coords[1]), 
		           						calc.tX(coords[2]), calc.tY(coords[3]));
		           				} else if (segmentType == PathIterator.SEG_CLOSE) {
		           					newpath.closePath();
		           					}
		          	
		            // This runs on every pass, so after the loop the field holds the fully built
		            // newpath.
		            setPath(newpath);
		            p.next();
		            

		    }
	}
	
	
	
	public Rectangle2D getBounds2D() {
		 return path.getBounds2D();
	}

	public GeneralPath getPath() {
		return path;
	}

	

	public void setPath(GeneralPath path) {
		this.path = path;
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

	/**
	 * Rebuilds the path in order. When closing is turned off, every SEG_CLOSE segment is dropped.
	 * When it is turned on, existing closes are kept, and one more close is added at the end if
	 * the last segment is not already a close.
	 */
	public void setClosed(boolean b) {
		isClosed = b;
		GeneralPath t = new GeneralPath();
		//Close it only if isClosed is true.
		boolean accepted = false;
		boolean hasPath = false;
		PathIterator p =  path.getPathIterator(null);
		    
        while (!p.isDone()) {
        	hasPath = true;
        	// Reset for each segment, so after the loop accepted is true only when the final
        	// segment was a close.
        	accepted = false;
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
            if (segmentType == PathIterator.SEG_CLOSE) {
            	accepted = true;
          	if (isClosed)addSegmentToPath(t, segmentType, coords);
            } else {
            	addSegmentToPath(t, segmentType, coords);
            }
           
            p.next();
    }
      
        // An empty path stays empty. For example, moveTo, lineTo with isClosed true gets one close
        // appended, while moveTo, lineTo, close is copied unchanged.
        if (hasPath && !accepted && isClosed) {
	    		addSegmentToPath(t, PathIterator.SEG_CLOSE, null);
	    	}
        
        path = t;
       
		
	}
	
	/**
    * Add a segment to a GeneralPath.
    * @param path Path to add to.
    * @param segmentType Type of segment to add.
    * @param coords Coordinate points.
    */
    private void addSegmentToPath(GeneralPath path, int segmentType, double [] coords) {
          
    	// Coordinates are narrowed to float. Only the entries the segment type needs are read, so
    	// a close segment can be passed with null coords, as setClosed does.
    	if (segmentType == PathIterator.SEG_MOVETO)  {
    		path.moveTo((float)coords[0], (float)coords[1]);
    		} else if (segmentType == PathIterator.SEG_LINETO) {
    			path.lineTo((float)coords[0], (float)coords[1]);
    		} else if (segmentType == PathIterator.SEG_CUBICTO) {
    			path.curveTo((float)coords[0], (float)coords[1], (float)coords[2], (float)coords[3],
    					(float)coords[4], (float)coords[5]);
    			} else if (segmentType == PathIterator.SEG_QUADTO) {
    				path.quadTo((float)coords[0], (float)coords[1],
    						(float)coords[2], (float)coords[3]);
    				} else if (segmentType == PathIterator.SEG_CLOSE) {
    					path.closePath();
    					}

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

	public void incStrokeWidth() {
		// Each call doubles the current stroke width, and decStrokeWidth halves it.
		getStroke().setWidth(getStroke().getWidth() * 2);
		
	}

	public void decStrokeWidth() {
		getStroke().setWidth(getStroke().getWidth() / 2);
		
	}

	public boolean supportsEditing() {
		return true;
	}

	
	public void copyProperties(Figure f) {
		// The fill is copied as an opaque colour, because Color(int) drops alpha. The stroke is
		// taken from the other figure's clone().
		fill = new Color(f.getFill().getRGB());
		stroke = (FigStroke) f.getStroke().clone();
		// Besides setting the flag, this rewrites this figure's current path to match. Called from
		// createInstance, the path is still empty at this point, so nothing is appended yet.
		setClosed(f.isClosed());
		isFilled = f.isFilled();
		
	}


	public static PathFigure createTemplate(int dx) {
		PathFigure f = new PathFigure();
		// The outline runs from (dx, 0) to (dx+100, 0), then a cubic with both control points at x
		// = dx+120 down to (dx+100, 100), then back to (dx, 100), and is closed: a shape with a
		// rounded right side, shifted by dx.
		f.getPath().moveTo(dx + 0, (float) 0.0);
		f.getPath().lineTo(dx + 100, (float) 0.0);
		f.getPath().curveTo(dx + 120, 30, dx + 120, 70, dx + 100, 100);
		f.getPath().lineTo(dx + 0, (float) 100.0);
		f.getPath().closePath();
		return f;	
	}
	
	/**
	 * Only points[0] is read, which matches createPointCount returning 1. The result is a single
	 * moveTo, followed by a close when the copied properties say the figure is closed.
	 */
	public static PathFigure createInstance(Point2D.Double [] points, Figure defaultFigure) {
		PathFigure f = new PathFigure();
		f.copyProperties(defaultFigure);
		f.getPath().moveTo((float)points[0].getX(), (float)points[0].getY());
		if(f.isClosed()) f.getPath().closePath();
		return f;	
	}


	
	 /**
     * Debug routine to dump out path breakdown
     */
    private void dumpFigure() {
        // Prints each segment's index and type constant, then the point pairs that segment stores.
        // Close segments print only their type line.
        int segment_id = 0;
        PathIterator p =  path.getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
            System.out.println(""+ segment_id + ".... SEGMENT TYPE " + segmentType);
            int coordCount = 0;
            if (segmentType == PathIterator.SEG_MOVETO)  {
            	coordCount = 1;
          		} else if (segmentType == PathIterator.SEG_LINETO) {
            	coordCount = 1;
          		}  else if (segmentType == PathIterator.SEG_CUBICTO) {
          			coordCount = 3;
           			
           			} else if (segmentType == PathIterator.SEG_QUADTO) {
           				coordCount = 2;
           			} else if (segmentType == PathIterator.SEG_CLOSE) {
           				//Nothing. No coords stored.
           					}
            //coordCount is now number of points (x,y pairs) used by segment.
            if (coordCount == 1) System.out.println("....... coords " + coords[0] + "," + coords[1] + " ");
            if (coordCount == 2) System.out.println("....... coords " + coords[0] + "," + coords[1] + " "+ coords[2] + "," + coords[3] + " ");
            if (coordCount == 3) System.out.println("....... coords " + coords[0] + "," + coords[1] + " "+ coords[2] + "," + coords[3]+ " "+ coords[4] + "," + coords[5] + " ");
            
            segment_id++;
            p.next();
    }
	}


	/**
	 * The number of points createInstance expects in its array.
	 */
	public static int createPointCount() {
		return 1;
	}
	
	public String toString()
	{
		return "path";
	}
    

	
}
