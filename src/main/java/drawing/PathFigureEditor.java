/*
 * Lets the user select, move, insert, delete and retype the points of one PathFigure, using a
 * selection kept as a segment index plus a point index within that segment. A GeneralPath cannot
 * be edited in place, so every change rebuilds it segment by segment through a PathIterator and
 * installs the result with setPath. getSelectionDetails must run after the path or the selection
 * changes, because it recomputes the cached type, point count, end points and segment count that
 * the navigation and conversion methods read. getInstance keeps a single shared editor and
 * replaces it when a different figure is requested.
 */
package drawing;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;

class PathFigureEditor
implements FigureEditor {
	
	/**
	 * The shared editor returned by getInstance; it is bound to exactly one figure.
	 */
	static PathFigureEditor instance;
	
	PathFigure f;
	//Selected point is the point IN this Component which has the focus.
	int selectedSegment = -1;
	/**
	 * Type constant of the selected segment, refreshed by getSelectionDetails.
	 */
	int selectedSegmentType = -1;
	int selectedPoint = -1;
	//Number of points in the selectedSegment.
	int selectedSegmentPointCount = -1;
	//Holds the index of the selected point.
	int selectionIndex = -1;
	/**
	 * Total segment count of the path, close segments included, set by getSelectionDetails and
	 * used to wrap navigation.
	 */
	int maxSegment = -1;
	/**
	 * Last point stored by the selected segment, that is, its end point.
	 */
	double xEndCurrent;
	double yEndCurrent;
	/**
	 * End point of the nearest earlier segment that has coordinates. For segment 0 it is instead
	 * the last end point in the whole path.
	 */
	double xEndPrevious;
	double yEndPrevious;
	
	public PathFigureEditor(PathFigure f) {
		this.f = f;
		selectedSegment = -1;
		selectedPoint = -1;
	}
	

	
	
	
	
	
	/**
	 * Returns all of the editable control points of the figure.
	 * @return Array of points in double format that represent the figure's control points.
	 */
	public java.awt.geom.Point2D[] getControlPoints() {
		// Points are listed in path order, one per coordinate pair: one for a move or line, two
		// for a quad, three for a cubic and none for a close. This is the same flat numbering that
		// selectionIndex uses.
		ArrayList<Point2D> list = new ArrayList<Point2D>();
       
        PathIterator p =  f.getPath().getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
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
            for (int i = 0; i < coordCount; i++) {
            	Point2D point = new Point2D.Double(coords[i * 2], coords[i * 2 + 1]);
            	list.add(point);
            }
        
            p.next();
    }
    return list.toArray(new Point2D [0]);
	}

	/**
	 * Gets the selection index.
	 * @return Returns the index of the selected point.
	 */
	public int getSelectionIndex() {
	    // Refreshed first because the path may have been rebuilt since the selection was last
	    // computed.
	    getSelectionDetails(selectedSegment, selectedPoint);

		return selectionIndex;
	}
	
	/**
	 * Indicates to the service that we have selected the next item.
	 *
	 */
	public void itemNext() {
		getSelectionDetails(selectedSegment, selectedPoint);
		// Moving past the last point of a segment goes to point 0 of the next segment, wrapping
		// from the end back to segment 0 and skipping close segments. For example, with move,
		// line, close and the line's point selected, the next segment is the close at 2, index 3
		// wraps to 0, and the move is selected.
		selectedPoint++;
		
		if (selectedPoint >= selectedSegmentPointCount) {
			selectedPoint = 0;
			selectedSegment++;
			getSelectionDetails(selectedSegment, selectedPoint);
			
			if (selectedSegment >= maxSegment) {
				selectedSegment = 0;
				getSelectionDetails(selectedSegment, selectedPoint);
			}
				//Skip any close points.
				while (selectedSegmentType == PathIterator.SEG_CLOSE) {
					selectedSegment++;
					getSelectionDetails(selectedSegment, selectedPoint);
					if (selectedSegment >= maxSegment) {
						selectedSegment = 0;
						getSelectionDetails(selectedSegment, selectedPoint);
					}
				}
				}
	}

	/**
	 * Indicates to the service that we have selected the previous item.
	 *
	 */
	public void itemPrevious() {
		getSelectionDetails(selectedSegment, selectedPoint);
		selectedPoint--;
		
		if (selectedPoint < 0) {
			selectedSegment--;
		
			if (selectedSegment < 0) {
				selectedSegment = maxSegment - 1;
			}
			getSelectionDetails(selectedSegment, selectedPoint); 
			//Skip any close points.
			while (selectedSegmentType == PathIterator.SEG_CLOSE) {
				selectedSegment--;
				if (selectedSegment < 0) {
					selectedSegment = maxSegment - 1;
				}
				getSelectionDetails(selectedSegment, selectedPoint); 
				
				}
		
			getSelectionDetails(selectedSegment, selectedPoint); 
			// Set after the segment search so that the point count belongs to the segment finally
			// chosen.
			selectedPoint = 	selectedSegmentPointCount -1;
		
		}
	}

	/**
	 * Indicates to the service that we have deleted at point or segment.
	 *
	 */
	public void itemDelete() {
		// Segment 0, the opening move, is never deleted. Otherwise the selected segment is
		// removed, and the selection moves to point 0 of the segment before it.
		getSelectionDetails(selectedSegment, selectedPoint);
		if (selectedSegment > 0) deleteSegment(selectedSegment);
		selectedPoint = 0;
		if (selectedSegment > 0) selectedSegment--;
	}
	
	public boolean supportsInsert() {
		return true;
	}
	
	public void dispose() {}
	



	/**
	 * Walks the whole path once. It keeps a running total of the points before the selected
	 * segment and the end point of the most recent segment that has coordinates, then caches the
	 * details of the segment whose index equals segment.
	 */
	private void getSelectionDetails(int segment, int point) {
		int s = 0;
		double xEnd = 0;
		double yEnd = 0;
		boolean previousIsSet = false;
		int coordCount = 0;
		int pointCount = 0;
		PathIterator p =  f.getPath().getPathIterator(null);
        

        while (!p.isDone()) {
        	coordCount = 0;
            double [] coords = new double[6];
            int foundtype = p.currentSegment(coords);
          
            if (foundtype == PathIterator.SEG_MOVETO)  {
            	coordCount = 1;
          		} else if (foundtype == PathIterator.SEG_LINETO) {
            	coordCount = 1;
          		}  else if (foundtype == PathIterator.SEG_CUBICTO) {
          			coordCount = 3;
           			
           			} else if (foundtype == PathIterator.SEG_QUADTO) {
           				coordCount = 2;
           			} else if (foundtype == PathIterator.SEG_CLOSE) {
           				//Nothing. No coords stored.
           					}
           if ( segment ==  s) {
        	   // For example, with move, line, cubic and segment 2, point 1 selected, the earlier
        	   // segments contribute 1 + 1 points, so selectionIndex is 2 + 1 = 3.
        	   selectionIndex = pointCount + selectedPoint;
        	   selectedSegmentType = p.currentSegment(coords);
        	   selectedSegmentPointCount = coordCount;
        	   // For segment 0 nothing precedes it, so the previous end is filled in after the
        	   // loop instead.
        	   if (segment > 0) {
        	   xEndPrevious = xEnd;
        	   yEndPrevious = yEnd;
        	   previousIsSet = true;
        	   }
        	   int i = coordCount -1;
        	   if (i >= 0) {
        	   xEndCurrent = coords[i * 2];
           	   yEndCurrent = coords[i * 2 + 1];
        	   }
           	  		   
           	   } else {
           		   pointCount = pointCount + coordCount;
           		   }
           // Close segments have no coordinates, so they leave the running end point unchanged.
           int i = coordCount -1;
           if (i >= 0) {
           xEnd = coords[i * 2];
    	   yEnd = coords[i * 2 + 1];
           }
            s++;
            p.next();
        }
       
        // Applies to segment 0, or to an index not found in the path: the previous end becomes the
        // path's last end point.
        if (!previousIsSet) {
        	xEndPrevious = xEnd;
     	   	 yEndPrevious = yEnd;
        }
        maxSegment = s;
		
	}




	/**
     * Add a segment to a GeneralPath.
     * @param path Path to add to.
     * @param segmentType Type of segment to add.
     * @param coords Coordinate points.
     */
     private void addSegmentToPath(GeneralPath path, int segmentType, double [] coords) {
           
     	// Same copying rules as in PathFigure: values are narrowed to float, only the entries the
     	// type needs are read, and unknown types add nothing.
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
     
     
     /**
      * Copies every segment except the one at the given index into a new path, which replaces the
      * figure's path.
      */
     private void deleteSegment(int segment) {
 		int segment_id = 0;
	        
	        GeneralPath path = new GeneralPath(); 
	        PathIterator p =  f.getPath().getPathIterator(null);
	    
	        while (!p.isDone()) {
	            double [] coords = new double[6];
	            int segmentType = p.currentSegment(coords);
	            
	            if (segment_id != segment) {
	            	addSegmentToPath(path, segmentType, coords);
	            }
	          
	            segment_id++;
	            p.next();
	    }
	        f.setPath(path);
    }


 	

     public void selectFirstPoint() {
         // The selection indices are set first because getSelectionDetails reads selectedPoint
         // when computing selectionIndex.
         selectedSegment = 0;     
         selectedPoint = 0;
         getSelectionDetails(selectedSegment, selectedPoint);
     }
    
      
    /**
     * Selects the first point, if any, within a rectangle.
     * @param x1 Left edge of the rectangle.
     * @param y1 Top edge of the rectangle.
     * @param x2 Right edge of the rectangle.
     * @param y2 Bottom edge of the rectangle.
     * @return true if a point was selected, otherwise false.
     */
    public boolean selectPoint(double x1,double y1, double x2, double y2) {
        // Returns the first point, in path order, inside the rectangle with its edges included.
        // The comparisons need x1 <= x2 and y1 <= y2, otherwise no point can match.
        int j = 0;
        PathIterator p =  f.getPath().getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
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
            
            for (int i = 0; i < coordCount; i ++) {
            	double x = coords[i*2];
            	double y = coords[i*2+1];
            	if (x1 <= x && x <= x2 &&
            		y1 <= y && y <= y2	) {
               
            	    selectedSegment = j;
            	    selectedPoint = i;
            	    getSelectionDetails(selectedSegment, selectedPoint);
            	    return true;
               
            
            	 }
            }
           
            
            j++;
            p.next();
    }
        return false;
    	
    }

    
    /**
     * Moves the currently selected point by the given vector.
     * @param vx x-ordinate vector.
     * @param vy y-ordinate vector.
     */
    public void movePoint(double vx, double vy) {
    	// Only the selected coordinate pair of the selected segment is shifted, and every other
    	// segment is copied through unchanged.
    	int segment_id = 0;
        
        GeneralPath path = new GeneralPath(); 
        PathIterator p =  f.getPath().getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
            if (segment_id == selectedSegment) {
            	coords[selectedPoint * 2] =  coords[selectedPoint * 2] + vx;
            	coords[selectedPoint * 2 + 1] =  coords[selectedPoint * 2 + 1] + vy;
            	
            }
            addSegmentToPath(path, segmentType, coords);
          
            segment_id++;
            p.next();
    }
        f.setPath(path);
    }
    
    
    /**
     * Updates the currently selected point.
     * @param x new x-ordinate.
     * @param y new y-ordinate.
     */
    public void updatePoint(double x, double y) {
    	// Like movePoint, but the selected pair is set to (x, y) rather than shifted.
    	int segment_id = 0;
        
        GeneralPath path = new GeneralPath(); 
        PathIterator p =  f.getPath().getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
            if (segment_id == selectedSegment) {
            	coords[selectedPoint * 2] = x;
            	coords[selectedPoint * 2 + 1] = y;
            	
            }
            addSegmentToPath(path, segmentType, coords);
          
            segment_id++;
            p.next();
    }
        f.setPath(path);
    }
    
    /**
     * Replaces the selected segment's type and its first x.length points. The new type then
     * decides how many of the six coords are read.
     */
    private void updateSegment(int type, double [] x, double [] y) {
    	int segment_id = 0;
        
        GeneralPath path = new GeneralPath(); 
        PathIterator p =  f.getPath().getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
            if (segment_id == selectedSegment) {
            	//Changing type of segment, so must update correct number of points. 
            	segmentType = type;
            	for (int i = 0; i < x.length; i++) {
            		coords[i * 2] = x[i];
            		coords[i * 2 + 1] = y[i];
            	}
            }
            addSegmentToPath(path, segmentType, coords);
          
            segment_id++;
            p.next();
    }
        f.setPath(path);
    }
    
    /**
     * The new segment is placed before the segment at index selectedSegment. When that index
     * equals the segment count, the check after the loop appends it at the end instead.
     */
    private void insertSegment(int type, double [] x, double [] y) {
    	int segment_id = 0;
        
        GeneralPath path = new GeneralPath(); 
        
        double [] coords2 = new double[6];
        for (int i = 0; i < x.length; i++) {
    		coords2[i * 2] = x[i];
    		coords2[i * 2 + 1] = y[i];
    	}
        
        PathIterator p =  f.getPath().getPathIterator(null);
    
        while (!p.isDone()) {
            double [] coords = new double[6];
            int segmentType = p.currentSegment(coords);
            if (segment_id == selectedSegment) {
            	addSegmentToPath(path, type, coords2);
            }
            addSegmentToPath(path, segmentType, coords);
          
            segment_id++;
            p.next();
    }
        if (segment_id == selectedSegment) {
        	addSegmentToPath(path, type, coords2);
        }
        f.setPath(path);
    }
    
    
    /**
     * Inserts a point at a given location.
     * @param x x-ordinate of the new point.
     * @param y y-ordinate of the new point.
     */
    public void insertPoint(double x, double y) {
    
    // A line reads only the first pair, and the arrays have length 3 to fit the coords2 buffer
    // used by insertSegment.
    double xx [] = new double[3];
    double yy [] = new double[3];
    
    xx[0] = x;
    yy[0] = y;
    //Place it after the currently selected point.
    getSelectionDetails(selectedSegment, selectedPoint);
    // Advancing first makes the new line land just after the selected segment. For example, with
    // move (0,0) and line (10,0) and segment 1 selected, insertPoint(5,5) appends a line to (5,5)
    // and selects it.
    selectedSegment++;
    selectedPoint = 0;
    insertSegment(PathIterator.SEG_LINETO , xx, yy);
    getSelectionDetails(selectedSegment, selectedPoint);
     }

    
    
    
    
    /**
     * If the currently selected point is a move or line, converts it to curve.
     *
     */
    public void lineToCurve() {
    	// Converts the selected segment only when it is a move or a line; other types are left
    	// unchanged.
    	getSelectionDetails(selectedSegment, selectedPoint);
    	if (selectedSegmentType ==  PathIterator.SEG_MOVETO  ||
    			 selectedSegmentType ==  PathIterator.SEG_LINETO) {
    			 	if (selectedSegmentType ==  PathIterator.SEG_MOVETO) {
    			 		double x [] = new double[3];
    			 		double y [] = new double[3];
    		    		// The move is shifted to the previous end point, and a cubic from there to
    		    		// the old move position is inserted after it, so the figure now starts
    		    		// with a straight-looking curve.
    		    		x[0] = xEndPrevious;
    		    		y[0] = yEndPrevious;
    		    		updateSegment(PathIterator.SEG_MOVETO, x, y);
    		    		selectedSegment++;
    		    		selectedPoint = 0;
    		    		for (int i = 0; i < 3; i ++) {
    		    			// The control points sit at one and two thirds of the way along the
    		    			// straight line, and the end point at the full length. For example,
    		    			// from (0,0) to (30,60) this gives (10,20), (20,40) and (30,60).
    		    			x[i] = ((xEndCurrent - xEndPrevious) * (i + 1) / 3) + xEndPrevious;
    		    			y[i] = ((yEndCurrent - yEndPrevious) * (i + 1) / 3) + yEndPrevious;
    		    		}
    		    		insertSegment(PathIterator.SEG_CUBICTO, x, y);
    		    		getSelectionDetails(selectedSegment, selectedPoint);
    		    		// Selects the new curve's end point, which has index 2 in its three-point
    		    		// segment.
    		    		selectedPoint = 2;
    		    		} else {
    		    			   double x [] = new double[3];
    				    		double y [] = new double[3];
    		    		for (int i = 0; i < 3; i ++) {
    		    			x[i] = ((xEndCurrent - xEndPrevious) * (i + 1) / 3) + xEndPrevious;
    		    			y[i] = ((yEndCurrent - yEndPrevious) * (i + 1) / 3) + yEndPrevious;
    		    		}
    		    		// A line becomes a cubic lying along the same straight line from the
    		    		// previous end point to its own end.
    		    		updateSegment(PathIterator.SEG_CUBICTO, x, y);
    		    		selectedPoint = 2;
    		    		}
    			 		
    			 	
    			 	
    			 }
   
     }
     
     /**
      * If the currently selected point is a curve, converts it to line.
      */
     public void curveToLine() {
     	// Only cubic segments are converted. The line takes the curve's end point, so the shape's
     	// end position is unchanged.
     	getSelectionDetails(selectedSegment, selectedPoint);
     	if (selectedSegmentType ==  PathIterator.SEG_CUBICTO) {
     			   double x [] = new double[3];
 		    		double y [] = new double[3];
 		    		x[0] = xEndCurrent;
 		    		y[0] = yEndCurrent;
     		
     		updateSegment(PathIterator.SEG_LINETO, x, y);
     		selectedPoint = 0;
     	}
    
     }
	
	   public static synchronized PathFigureEditor getInstance(PathFigure f) {
			// A new editor replaces the shared one whenever the requested figure is a different
			// object, and the old editor is disposed first.
			if (instance == null || instance.f != f ) {
				if(instance != null) {instance.dispose();}
				instance = new PathFigureEditor(f);
				
			}
			return instance;
			
		}
}
