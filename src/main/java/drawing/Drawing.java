package drawing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * All FigureCollection operations act on the current page only.
 */
public class Drawing implements FigureCollection {
/**
 * Class that represents a drawing of a set of figures.
 */

	ArrayList<Page> pages;

// DRAWING ATTRIBUTES
	double width;           // width in user units
    double height;          // height in user units
    int xsize;              // width in mm
    int ysize;              // height in mm
	/**
	 * A value of zero means the drawing has no physical dimensions. Then width and height equal
	 * xsize and ysize.
	 */
	double dtpcm;           // user units per cm
    double viewBoxStartX;   // start X in user units
    double viewBoxStartY;   // start Y in user units

	public AlignmentPoint[] alignment;    // alignment points

	FigureCollection selectionRoot;
	int currentPage=0;

	Figure defaultFigure;  // default figure for user interaction

// DRAWING FACTORY METHODS	
	public static Drawing createTemplate() {
		// This gives a 600 by 600 dimensionless drawing with a centered origin, so the view box
		// starts at (-300, -300).
		return createTemplate(600,600,0.0,true);
	}

	public static Drawing createTemplate(int xsize, int ysize, double dtpcm, boolean centerOrigin) {
		Drawing d = new Drawing();
		d.pages = new ArrayList<Page>();
		d.pages.add(new Page(d));
		d.currentPage=0;
		d.xsize = xsize;
        d.ysize = ysize;        
		d.dtpcm = dtpcm;
		if (d.isDimensionLess()) {
			System.out.println("creating drawing without dimensions");
			d.width = xsize;
			d.height = ysize;
		}
		else {
			System.out.println("creating drawing with dimensions");
			// Width in user units is mm times user units per mm. For example, 210 mm at dtpcm 20
			// gives 210 * 20 / 10 = 420.
			d.width = xsize*dtpcm/10.0;
			d.height = ysize*dtpcm/10.0;			
		}
		System.out.println("drawing width = "+ d.width);
		System.out.println("drawing height = "+ d.height);
		// Centering puts user coordinate (0, 0) in the middle of the view box.
		if (centerOrigin) {
			d.viewBoxStartX=-d.width/2.0;
			d.viewBoxStartY=-d.height/2.0;
		}
		else {
			d.viewBoxStartX=0.0;
			d.viewBoxStartY=0.0;
		}
		// New figures copy their properties from this prototype.
		d.defaultFigure = new TextBoxFigure();		
		return d;
	}	

	/**
	 * This leaves pages null. Only createTemplate creates the first page, and every page-based
	 * method needs it.
	 */
	public Drawing() {
		// Default values
		width=512.0;
		height=512.0;
		alignment = new AlignmentPoint[10];
		// Ten alignment points are always allocated.
		for (int i=0; i<10; i++) alignment[i] = new AlignmentPoint();
	}

	// DRAWING ATTRIBUTE ACCESSORS
	public boolean isDimensionLess() {
		// dtpcm close to zero on either side counts as no dimensions
		double small = 0.000001;
		// Values within 1e-6 of zero, on either side, count as dimensionless.
		if (dtpcm<small&&dtpcm>-small) return true;
		return false;
	}

	public double getDotsPerInch() {
		// Multiplying user units per cm by 2.54 cm per inch gives user units per inch. For
		// example, dtpcm 10 gives 25.4.
		return dtpcm*2.54;
	}
	
	public void setDtpcm(double dtpcm) {
	    this.dtpcm = dtpcm;
	    // Width and height are reset only in the dimensionless case. Otherwise they keep their
	    // current values.
	    if (isDimensionLess()) {
	      width=xsize;
	      height=ysize;
	    }
	}

	public double getViewBoxStartX() {
		return viewBoxStartX;      
	}

	public double getViewBoxStartY() {
		return viewBoxStartY;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * Sets the view box (the visible part of the figure) to x, y, width, height
	 * @param viewBoxStartX
	 * @param viewBoxStartY
	 * @param viewBoxWidth
	 * @param viewBoxHeight
	 */
	public void setViewBox(double viewBoxStartX, double viewBoxStartY,
                           double viewBoxWidth,  double viewBoxHeight) {
		this.viewBoxStartX = viewBoxStartX;
		this.viewBoxStartY = viewBoxStartY;
		this.width   = viewBoxWidth;
		this.height  = viewBoxHeight;
		// dtpcm is derived from the width and the mm size. For example, width 420 with xsize 210
		// gives 420 / 210 * 10 = 20. ysize is not used.
		this.dtpcm = width/xsize*10.0;
	}

	/**
	 * Sets the view box of a dimension less figure to x, y, width, height
	 * @param viewBoxStartX
	 * @param viewBoxStartY
	 * @param viewBoxWidth
	 * @param viewBoxHeight
	 */
	public void setDimensionLessViewBox(double viewBoxStartX, double viewBoxStartY,
			double viewBoxWidth,  double viewBoxHeight) {
		this.viewBoxStartX = viewBoxStartX;
		this.viewBoxStartY = viewBoxStartY;
		this.width=viewBoxWidth;
		this.height=viewBoxHeight;
		// A dtpcm of zero is what marks the drawing as dimensionless.
		this.dtpcm=0.0;
	}

	public int getXSize() {
		return xsize;
	}

	public void setXSize(int xsize) {
		this.xsize = xsize;
	}

	public int getYSize() {
		return ysize;
	}

	public void setYSize(int ysize) {
		this.ysize = ysize;
	}

	public Figure getDefaultFigure() {
		return defaultFigure;
	}

	public FigureCollection getSelectionRoot() {
		if (selectionRoot == null) return this;
		return selectionRoot;
	}

	public void setSelectionRoot(FigureCollection f) {
		// Setting the drawing itself or null as root keeps the current page.
		if (f!= this && f!= null) {
			// we have to locate the page that goes with this root.
			currentPage=locatePage(f);
		}

		this.selectionRoot = f;      
	}	

	/** locates the page of the figure in the drawing.
	 *  @param f the figure
	 *  @return the index of the page, if not found returns -1
	 */
	public int locatePage(Figure f) {
		// Matching is by identity and goes depth-first through nested collections. The first
		// matching page wins.
		for (int i=0;i<pages.size();i++) {
			if (pages.get(i)==f) return i;
			else {
				Page p = pages.get(i);
				for (int j=0;j<p.size();j++) {
					if (p.getFigure(j)==f) return i;
					else {
						if (p.getFigure(j) instanceof FigureCollection) {
							if (locateInCollection(p,f)>=0) return i;
						}
					}
				}
			}
		}
		return -1;
	}
	/** locates the page of the figurecollection in the drawing.
	 *  @param f the figurecollection
	 *  @return the index of the page, if not found returns -1
	 */
	public int locatePage(FigureCollection f) {
		for (int i=0;i<pages.size();i++) {
			if (pages.get(i)==f) return i;
			else {
				Page p = pages.get(i);
				for (int j=0;j<p.size();j++) {
					if (p.getFigure(j)==f) return i;
					else {
						if (p.getFigure(j) instanceof FigureCollection) {
							if (locateInCollection(p,f)>=0) return i;
						}
					}
				}
			}
		}
		return -1;
	}
	/** locates a figure in a collection
	 *  @param src the figurecollection
	 *  @param target the figure to find in the collection
	 *  @return the index of the figure in the collection, if not found returns -1
	 */
	public int locateInCollection(FigureCollection src, Figure target) {
		// The result is the index of the direct child that holds the target, even when the target
		// is nested deeper.
		for (int i=0;i<src.size();i++) {
			if (src.getFigure(i)==target) return i;
			else {
				if (src.getFigure(i) instanceof FigureCollection) {
					if (locateInCollection((FigureCollection)src.getFigure(i),target)>=0) return i;
				}				
			}
		}
		return -1;
	}	
	/** locates a figurecollection in a collection
	 *  @param src the figurecollection
	 *  @param target the collection to find in the collection
	 *  @return the index of the figurecollection in the collection, if not found returns -1
	 */
	public int locateInCollection(FigureCollection src, FigureCollection target) {
		for (int i=0;i<src.size();i++) {
			if (src.getFigure(i)==target) return i;
			else {
				if (src.getFigure(i) instanceof FigureCollection) {
					if (locateInCollection((FigureCollection)src.getFigure(i),target)>=0) return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Method that determines the transform of a clipbox that goes with a figure
	 * 
	 * @param f
	 *            the figure
	 * @return a Point2D with the coordinates of the clipbox location or null
	 *         if there is no clipbox
	 */
	public Point2D.Double getClipboxTransform(Figure f) {
		int page = locatePage(f);
		if (page < 0) return null;
		Page p = pages.get(page);
		// This index points at the outermost figure on the page that holds f, so the clipbox test
		// applies to that ancestor.
		int index = locateInCollection(p, f);
		if (index < 0) return null;
		Figure top = p.getFigure(index);
		if (top instanceof ClipboxFigure) {
			Rectangle2D bounds = top.getBounds2D();
			return new Point2D.Double(bounds.getX(), bounds.getY());
		}
		return null;
	}

// FIGURECOLLECTION IMPLEMENTATION	
	public int addFigure(Figure f) {
		return pages.get(currentPage).addFigure(f);
	}

	public int insertFigure(int index, Figure f) {
		return pages.get(currentPage).insertFigure(index,f);
	}

	public void deleteFigure(int index) {
		pages.get(currentPage).deleteFigure(index);
	}

	public Figure getFigure(int index) {
		return pages.get(currentPage).getFigure(index);
	}

	public void swapFigures(int index1, int index2) {
		pages.get(currentPage).swapFigures(index1,index2);
	}

	public int size() {
		return pages.get(currentPage).size();
	}

	public Figure[] getAll() {
		return pages.get(currentPage).getAll();
	}

	public int getPageSize() {
		return pages.size();		
	}

	public int getCurrentPage() {
		return currentPage;     
	}

	public Page getPage(int index) {
		return pages.get(index);
	}

	public void addPage() {
		// The new page goes right after the current one, and currentPage still points at the same
		// page.
		pages.add(currentPage+1,new Page(this));
	}

	public void deletePage(int index) {
		if (index<=currentPage) currentPage--;    // current page is the one above, or the same page moved up
		if (currentPage<0) currentPage=0;         // or zero if we delete the very first page
		pages.remove(index);
		if (pages.size()==0) pages.add(new Page(this)); // always keep at least one page
	}

	public String toString() {
		return "drawing";
	}
}
