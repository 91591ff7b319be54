/*
 * Turns a drawing model into an SVG document built with JDOM, adding a private "t" namespace that
 * holds editor state next to the plain SVG markup. save writes the root size and viewBox, then the
 * draw model and alignment points, then one group per page, while saveFigureCollection writes a
 * loose set of figures with an optional start translation. Both routes hand each figure to
 * saveFigure, which picks a writer by runtime type and recurses into groups and clipboxes. The
 * namespace fields are set at the start of each entry method and read by the element-building
 * helpers, so those helpers depend on one entry method having run first on the same instance.
 */
package drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.Writer;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Saves a Drawing instance as XML.
 */
class XmlSaver
{
	/**
	 * Namespace with prefix "t" for attributes and elements that only this editor reads; assigned
	 * again by each entry method before any helper uses it.
	 */
	private Namespace cbNamespace;
	private Namespace xlinkNamespace;
	private Namespace svgns;

	/**
	 * Assigned only by save, so saveFigureCollection sees whatever a previous save left here, or
	 * null on a new instance, which turns off selection-root marking.
	 */
	private Drawing dr;
        /**
         * Suffix for clipPath ids; it rises once per clipbox and is never reset, so ids stay
         * distinct across pages and across calls on the same saver.
         */
        private int clipboxCount = 0;

	/**
	 * Writes the draw model and all pages of its drawing as an SVG document to the specified Writer.
	 * @param drawmodel Draw model to be written
	 * @param o Writer to write to
	 */
	public void save(DrawModel drawmodel,Writer o)
	{
		// Any failure, including write errors from the outputter, is rethrown wrapped in a
		// RuntimeException, so callers see no checked exception.
		try
		{
                    Drawing drawing = drawmodel.getDrawing();
                    // Kept in a field so savePage and saveFigure can compare pages and collections
                    // against the drawing's selection root by identity.
                    this.dr = drawing;
                    svgns = Namespace.getNamespace("http://www.w3.org/2000/svg");
                    Element rootEl = new Element("svg",svgns);
                    DocType doctype = new DocType("svg","-//W3C//DTD SVG 1.0//EN",
                        "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd");
                    Document doc = new Document(rootEl,doctype);
                    
                    // Declared on the root element so that all descendants writing attributes in
                    // these namespaces share the one declaration at the top.
                    cbNamespace = Namespace.getNamespace("t","http://namespaces.example/comicbookedit/1.0");
                    xlinkNamespace = Namespace.getNamespace("xlink","http://www.w3.org/1999/xlink");
                    

                    rootEl.addNamespaceDeclaration(cbNamespace);
                    rootEl.addNamespaceDeclaration(xlinkNamespace);
			
                    
                    
                    // A dimensionless drawing gets unitless width and height; otherwise the
                    // physical size is given in millimetres, so an X size of 210 becomes "210mm".
                    if (drawing.isDimensionLess())
                    {
                        rootEl.setAttribute("width",""+drawing.getWidth()) ;
                        rootEl.setAttribute("height",""+drawing.getHeight()) ;
                    }
                    else
                    {
                        rootEl.setAttribute("width",""+drawing.getXSize()+"mm") ;
                        rootEl.setAttribute("height",""+drawing.getYSize()+"mm") ;      
                    }
			
        			
                    // The viewBox spans getWidth by getHeight from the view box start, which maps
                    // user units onto the millimetre size set above.
                    rootEl.setAttribute("viewBox",""+ drawing.getViewBoxStartX()+" "+
                        drawing.getViewBoxStartY()+" "+
                    drawing.getWidth()+" "+drawing.getHeight());

                    // save draw model
                    this.saveDrawModel(rootEl,drawmodel,drawing);

                    // save pages
                    for (int i=0;i<drawing.getPageSize();i++)
                    {
                        // Each page is written, but only the current page is made visible.
                        savePage(rootEl,drawing.getPage(i),i==drawing.getCurrentPage()); 		
                    }

                    // Pretty format indents the output; escapeText keeps stored figure text free
                    // of raw line breaks and tabs.
                    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
                    outputter.output(doc,o);
                    
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
        }
    
        /**
         * Writes only the figures, directly under the root, with no draw model, pages, size or
         * viewBox. A non-null transform is stored negated, so (10.0, 20.0) is written as
         * "translate(-10.0,-20.0)".
         */
        public void saveFigureCollection(Writer o,FigureCollection f,Point2D.Double transform)
        {
         
            try
		{
                    // Namespaces are reset here because every element helper reads these fields;
                    // dr is left untouched.
                    svgns = Namespace.getNamespace("http://www.w3.org/2000/svg");
                    Element rootEl = new Element("svg",svgns);
                    DocType doctype = new DocType("svg","-//W3C//DTD SVG 1.0//EN",
                        "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd");
                    Document doc = new Document(rootEl,doctype);
                    
                    cbNamespace = Namespace.getNamespace("t","http://namespaces.example/comicbookedit/1.0");
                    xlinkNamespace = Namespace.getNamespace("xlink","http://www.w3.org/1999/xlink");
                    

                    rootEl.addNamespaceDeclaration(cbNamespace);
                    rootEl.addNamespaceDeclaration(xlinkNamespace);
                    if (transform != null)
                    {
                        rootEl.setAttribute("startTransform",
                            "translate("+(0.0-transform.getX())+","+(0.0-transform.getY())+")",cbNamespace);
                    }
                    
                    for (int i=0;i<f.size();i++)
                    {
                        saveFigure(rootEl,f.getFigure(i)); 		
                    }

                    


                    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
                    outputter.output(doc,o);
                    
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
        }
    
	/**
	 * Write the page element. If the element is the current page, set display="block",
	 * otherwise set it to "none".
	 * @param parentElement The parent SVG
	 * @param page Page to be written
	 * @param isCurrent Set to true if the page is the current page
	 */
	void savePage(Element parentElement, Page page,boolean isCurrent)
	{
            Element el = new Element("g",svgns);
            // The page group is tagged in the t namespace so a reader can tell pages apart from
            // ordinary groups.
            el.setAttribute("grouptype","page",cbNamespace);
            if (isCurrent)
            {
                el.setAttribute("display","block") ;
            }
            else
            {
                el.setAttribute("display","none");		
            }

            for (int i=0;i<page.size();i++)
            {
                    saveFigure(el,page.getFigure(i)); 		
            }
    
            // The page is marked only when a drawing is known and its selection root is this very
            // page object.
            if (this.dr != null && dr.getSelectionRoot() == page) el.setAttribute("selectionRoot", "true", cbNamespace);
	
            parentElement.addContent(el);
	}

	/**
	 * Write the correct type of figure. Call this method when you don't know the actual type of the figure.
	 * This routine will determine the correct type of the figure, by doing a series of 'instanceof' tests.
	 * @param f    Figure to be saved
	 */
	void saveFigure(Element parentElement,Figure f)
	{
            // Only figure collections can be a selection root; the flag is passed on to the
            // grouped and clipbox writers alone.
            boolean isRoot = false;
            if (f instanceof FigureCollection)
            {
                if (dr != null && dr.getSelectionRoot() == f) isRoot = true;
            }
                
            
            // The first matching test wins, so a class that matches several branches is written by
            // the earliest one; a figure matching none is skipped without output.
            if (f instanceof PathFigure)
            {
                savePathFigure(parentElement,(PathFigure)f);
            }
            else if (f instanceof RectangleFigure)
            {
                saveRectangleFigure(parentElement,(RectangleFigure)f);
            }
            else if (f instanceof EllipseFigure)
            {
                saveEllipseFigure(parentElement,(EllipseFigure)f);	
            }
            else if (f instanceof GroupedFigure)
            {
                saveGroupedFigure(parentElement,(GroupedFigure)f,isRoot);
            }
            else if (f instanceof TextContainer)
            {
                saveTextContainer(parentElement,f);
            }
            else if (f instanceof ClipboxFigure)
            {
                saveClipboxFigure(parentElement,(ClipboxFigure)f,isRoot);
            }

	}
        
        /**
         * Walks the path and builds SVG path data, one command letter per segment followed by its
         * points. For example, move to (0,0), line to (10,5) and close give "M 0.0,0.0 L 10.0,5.0
         * Z".
         */
        Element createPathElement(GeneralPath gp)
        {
            Element path = new Element("path",svgns);
            String s = "";
            String sep = "";
            
            

            // A null transform makes the iterator return the coordinates as stored.
            PathIterator p = gp.getPathIterator(null);
            while (!p.isDone())
            {
                // Six slots hold the largest segment, a cubic curve with three points.
                double[] coords = new double[6];
                
                int segmentType = p.currentSegment(coords);
                // calculate coordinate string

                int coordCount = 0;
                String command = "";
                if (segmentType == PathIterator.SEG_MOVETO)
                {
                    coordCount = 1;
                    command = "M";
                }
                else if (segmentType == PathIterator.SEG_LINETO)
                {
                    coordCount = 1;
                    command = "L";
                }
                else if (segmentType == PathIterator.SEG_CUBICTO)
                {
                    coordCount = 3;
                    command = "C";
                }
                else if (segmentType == PathIterator.SEG_QUADTO)
                {
                    coordCount = 2;
                    command = "Q";
                }
                else if (segmentType == PathIterator.SEG_CLOSE)
                {
                    coordCount = 0;
                    command = "Z";
                }               
                // The separator is empty only for the first segment, so the data has no leading
                // space.
                s += sep + command;
                for (int i=0; i < coordCount;i++)
                {
                    // Points come as pairs, x at the even index and y at the next odd one.
                    s+=" "+coords[i*2] + "," + coords[i*2+1];
                }
                sep = " ";
                p.next();
            }
            path.setAttribute("d", s);
            return path;
        }

	/**
	 * Adds a 'path' element with the geometrical path data of the figure to the parent element.
	 * @param f    Figure to be saved
	 */
	void savePathFigure(Element parentElement, PathFigure f)
	{
            
            Element path = createPathElement(f.getPath());

            // Style attributes are added after the path data, on the same element.
            saveFigureAttributes(path,f);
            parentElement.addContent(path);
	}

	/**
	 * Adds a 'rect' element with the data of the rectangle to the parent element.
	 * @param f    Figure to be saved
	 */
	void saveRectangleFigure(Element parentElement, RectangleFigure f)
	{
            Element el = new Element("rect",svgns);
            // The rectangle's corner and size are copied as given, with no transform.
            el.setAttribute("x",""+f.getRectangle().getX()) ;
            el.setAttribute("y",""+f.getRectangle().getY()) ;
            el.setAttribute("width",""+f.getRectangle().getWidth()) ;
            el.setAttribute("height",""+f.getRectangle().getHeight());

            saveFigureAttributes(el,f);

            parentElement.addContent(el);		

	}

	/**
	 * Adds an 'ellipse' element with the data of the ellipse to the parent element.
	 * @param f    Figure to be saved
	 */
	void saveEllipseFigure(Element parentElement, EllipseFigure f)
	{
            Element el = new Element("ellipse",svgns);
            // The centre and both radii map straight onto the SVG ellipse attributes.
            el.setAttribute("cx",""+f.getCx()) ;
            el.setAttribute("cy",""+f.getCy()) ;
            el.setAttribute("rx",""+f.getRx()) ;
            el.setAttribute("ry",""+f.getRy());

            saveFigureAttributes(el,f);

            parentElement.addContent(el);
	}

	/**
	 * Adds a 'g' element containing the grouped figures to the parent element.
	 * @param f    Figure to be saved
	 */
	void saveGroupedFigure(Element parentElement, GroupedFigure f, boolean isRoot)
	{
            Element element = new Element("g",svgns);
            // The grouped figure's children are written recursively into this group, so nested
            // groups nest in the XML too.
            if (isRoot) element.setAttribute("selectionRoot","true",cbNamespace);
   
            for (int i=0;i<f.size();i++)
            {
                    saveFigure(element,f.getFigure(i)); 		
            }

            parentElement.addContent(element);
	}

	/**
	 * Write the attributes for a figure. Each figure has: filled-color, stroke and strokewidth. 
	 * If the figure is not filled, the SVG fill attribute is set to "none".
	 * @param el   Element on which the attributes are set.
	 * @param f    Figure for which the attributes are written.
	 */
	void saveFigureAttributes(Element el,Figure f)
	{
            // Plain figures use the normal mode, where the SVG fill comes from the figure's fill
            // colour.
            saveFigureAttributes(  el,   f, FIGUREATTRIBUTES_NORMAL) ;
	}
        
        /**
         * Mode values for the three-argument saveFigureAttributes; they only change how the SVG
         * fill is chosen.
         */
        public static final int FIGUREATTRIBUTES_NORMAL        = 0;
        public static final int FIGUREATTRIBUTES_TEXTCONTAINER = 1;
        
        void saveFigureAttributes(Element el,Figure f,int figureAttributes)
	{
            if (figureAttributes == FIGUREATTRIBUTES_NORMAL)
            {
                // An unfilled figure gets fill "none", so SVG shows only its outline.
                if (f.isFilled()) el.setAttribute("fill",colorToHex(f.getFill()));
                                  else el.setAttribute("fill","none");
                el.setAttribute("stroke",colorToHex(f.getStroke().getColor()));
                el.setAttribute("stroke-width",""+f.getStroke().getWidth());
            }
            else if (figureAttributes == FIGUREATTRIBUTES_TEXTCONTAINER)
            {
                // The cast assumes the caller passes a TextContainer whenever this mode is used.
                TextContainer tc = (TextContainer)f;
                // Text containers fill their outline with the text background rather than the
                // figure fill.
                if (f.isFilled()) el.setAttribute("fill",colorToHex(tc.getTextBackground()));
                                  else el.setAttribute("fill","none");
                el.setAttribute("stroke",colorToHex(f.getStroke().getColor()));
                el.setAttribute("stroke-width",""+f.getStroke().getWidth());
            }

            // The t attributes always hold the raw fill, stroke and filled flag, whatever the
            // mode, so an unfilled figure keeps its fill colour even though its SVG fill is
            // "none".
            el.setAttribute("fill",colorToHex(f.getFill()),cbNamespace);
            el.setAttribute("stroke",colorToHex(f.getStroke().getColor()),cbNamespace);
            el.setAttribute("strokeWidth",""+f.getStroke().getWidth(),cbNamespace);
            el.setAttribute("isFilled",""+f.isFilled(),cbNamespace);

            if (f instanceof TextContainer)
            {
                // write textcolor, textbackground
                TextContainer tx = (TextContainer)f;
                // Text settings are stored only in the t namespace; the visible text elements
                // carry their own font and colour.
                el.setAttribute("textcolor", colorToHex(tx.getTextColor()), cbNamespace);
                el.setAttribute("textbackground", colorToHex(tx.getTextBackground()), cbNamespace);
                el.setAttribute("textOnly", ""+tx.isTextOnly(),cbNamespace);
                el.setAttribute("textAlign",""+tx.getTextAlignment(),cbNamespace);
                el.setAttribute("fontName",""+tx.getFont().getName(),cbNamespace);
                el.setAttribute("fontSize",""+tx.getFont().getSize(),cbNamespace);
            }
	}

	/**
	 * Adds a 'g' element for a text container to the parent element.
	 * We need to write additional data if the figure contains a textcontainer.
	 * @param f    TextContainer to be saved
	 */
        
	void saveTextContainer(Element parentElement, Figure f)
	{

            // Builds a group holding the raw text in a t element, then the outline shape, then one
            // SVG text element per rendered line.
            Element el = new Element("g",svgns);

            String type = "";
            if (f instanceof TextBoxFigure) type = "textbox";
            // The balloon test comes second, so a figure that is both gets "balloon"; one that is
            // neither gets an empty type.
            if (f instanceof BalloonFigure) type = "balloon";

            el.setAttribute("grouptype",type,cbNamespace);

            // The group is attached before its children are added; children added later still end
            // up inside it.
            parentElement.addContent(el);

            Element textEl = new Element("text",cbNamespace);
            // The full text is kept escaped in the t namespace, separate from the per-line
            // rendering below.
            textEl.addContent(escapeText(((TextContainer)f).getText()));

            el.addContent(textEl);
            
            boolean textOnly = ((TextContainer)f).isTextOnly();

            // write figure
            if (f instanceof BalloonFigure)
            {
                BalloonFigure b = (BalloonFigure) f;
                
                Element path = createPathElement(b.getPath());
                // The balloon's anchor and bounding rectangle are stored beside the drawn outline
                // so they can be restored later.
                path.setAttribute("anchorx",""+b.anchorX,cbNamespace);
                path.setAttribute("anchory",""+b.anchorY,cbNamespace);
                path.setAttribute("x2",""+b.getRectangle().getX(),cbNamespace);
                path.setAttribute("y2",""+b.getRectangle().getY(),cbNamespace);
                path.setAttribute("width",""+b.getRectangle().getWidth(),cbNamespace);
                path.setAttribute("height",""+b.getRectangle().getHeight(),cbNamespace);

                // Text-only shapes are still written with all their attributes, only hidden from
                // SVG viewers.
                if (textOnly) path.setAttribute("style","display:none;");
                saveFigureAttributes(path,f,FIGUREATTRIBUTES_TEXTCONTAINER);
                el.addContent(path);
            }
            if (f instanceof TextBoxFigure)
    		{
                    TextBoxFigure tb = (TextBoxFigure) f;
                    Element r = new Element("rect",svgns);
                    r.setAttribute("x",""+tb.getRectangle().getX()) ;
                    r.setAttribute("y",""+tb.getRectangle().getY()) ;
                    r.setAttribute("width",""+tb.getRectangle().getWidth()) ;
                    r.setAttribute("height",""+tb.getRectangle().getHeight());
                    
                    // The same hiding rule applies to the text box outline.
                    if (textOnly) r.setAttribute("style","display:none;");
                    saveFigureAttributes(r,f,FIGUREATTRIBUTES_TEXTCONTAINER);
                    el.addContent(r);
    		}

            

            Font font = ((TextContainer)f).getFont();
            TextRenderer r = ((TextContainer)f).getTextRenderer();

            /* write text based on the result from the textrenderer */
       
            String lines[] = r.getCachedLines();
            Double y[] = r.getYOffsets();
            Double x[] = r.getXOffsets();
            
            for (int i=0;i<lines.length;i++)
            {
                Element m = new Element("text",svgns);
                m.setAttribute("x",""+x[i]) ;        
                m.setAttribute("y",""+y[i]) ;
                m.setAttribute("font-size",""+font.getSize()) ;
                m.setAttribute("font-family",font.getName()) ;
                // Each line is filled with the text colour, not the figure fill.
                m.setAttribute("fill",colorToHex(((TextContainer)f).getTextColor()));
                
                m.addContent(lines[i]);
                el.addContent(m);
            }
            
	}
        
	/**
	 * Writes a group holding an SVG clipPath, an inner group clipped by it that holds the
	 * children, and finally the visible outline path.
	 */
	void saveClipboxFigure(Element parentElement,ClipboxFigure f, boolean isRoot)
	{

            Element el = new Element("g",svgns);
            el.setAttribute("grouptype","clipbox",cbNamespace);
            if (isRoot) el.setAttribute("selectionRoot","true",cbNamespace);   

            // write clipPath in a clippath element
            Element b = new Element("clipPath",svgns);
            el.addContent(b);
            Element clipPath = createPathElement(f.getClipPath().getPath());
            // The id comes from the counter, so the first clipbox gets "clippath0" and its inner
            // group points to "url(#clippath0)".
            b.setAttribute("id", "clippath"+clipboxCount);
            b.addContent(clipPath);
            Element g2 = new Element("g",svgns);
            g2.setAttribute("clip-path", "url(#clippath"+clipboxCount+")");
            // The counter rises before the children are written, so a nested clipbox gets a
            // different id.
            clipboxCount++;
            
            for (int i=0;i<f.size();i++)
            {
                saveFigure(g2,f.getFigure(i)); 		
            }
            
            el.addContent(g2);

            // A second path element is built from the same path, as the one inside clipPath
            // already has a parent.
            Element path = createPathElement(f.getClipPath().getPath());

            saveFigureAttributes(path,f);
            el.addContent(path);
            parentElement.addContent(el);

	}

	/**
	 * Save the most important information from the DrawingModel object to the output file.
	 * @param drawModel DrawingModel object to be saved
	 */
	void saveDrawModel(Element parentElement,DrawModel drawModel,Drawing d)
	{
            // Stores the editor's state in a t element so it can be read back; these values have
            // no effect on SVG rendering.
            Element el = new Element("drawmodel",cbNamespace);

            el.setAttribute("sizeX",""+drawModel.size.getWidth(),cbNamespace) ;
            el.setAttribute("sizeY",""+drawModel.size.getHeight(),cbNamespace);
            
            el.setAttribute("dpifactor",""+drawModel.dpifactor,cbNamespace);

            el.setAttribute("mode",""+drawModel.mode,cbNamespace);
            el.setAttribute("autoCommitPoints",""+drawModel.autoCommitPoints,cbNamespace);
            
            el.setAttribute("selectedFigure",""+drawModel.selectedFigure,cbNamespace);
            el.setAttribute("selectedPoint",""+drawModel.selectedPoint,cbNamespace);
            el.setAttribute("maxSegment",""+drawModel.maxSegment,cbNamespace);
            el.setAttribute("zoomFactor",""+drawModel.zoomFactor,cbNamespace);
            el.setAttribute("multipleSelectionDirection",""+drawModel.multipleSelectionDirection,cbNamespace);
            // Selected indices are joined with commas, so {2, 5} becomes "2,5"; a null or empty
            // array gives "".
            String s = "";
            if (drawModel.selectedFigures != null)
            {
                for (int i=0;i<drawModel.selectedFigures.length;i++)
                {
                    if (s.length() > 0)
                        s+=",";

                    s+=drawModel.selectedFigures[i];
                }
            }

            el.setAttribute("selectedFigures",""+s,cbNamespace);
            el.setAttribute("translateX",""+drawModel.translateX,cbNamespace);
            el.setAttribute("translateY",""+drawModel.translateY,cbNamespace);
            el.setAttribute("createFigureName",drawModel.createFigureName,cbNamespace);

            el.setAttribute("drawFullOption",""+drawModel.drawFullOption,cbNamespace);

            el.setAttribute("lastChange",drawModel.lastChange,cbNamespace);
            el.setAttribute("fileName",drawModel.fileName,cbNamespace);
            
            // The draw model and the alignment points become children of the root, ahead of the
            // pages.
            parentElement.addContent(el);

            // save alignment points
            for (int i=0;i<d.alignment.length;i++)
            {
                // Only set points are written; each keeps its array index as its number, so gaps
                // in the array survive.
                if (d.alignment[i].isSet)
                {
                    Element p = new Element("alignmentpoint",cbNamespace);
                    p.setAttribute("number",""+i,cbNamespace);
                    p.setAttribute("x",""+d.alignment[i].X,cbNamespace);
                    p.setAttribute("y",""+d.alignment[i].Y,cbNamespace);

                    parentElement.addContent(p);
                }
            }

    	}

	// convert color to hex string
	String colorToHex(Color c)
	{
            // Masking drops the alpha byte and padding makes six digits, so pure blue 0x0000ff
            // gives "ff", padded to "#0000ff".
            String s = Integer.toHexString(c.getRGB() & 0x00ffffff);
            if (s.length() < 6)
            {
                s = "000000".substring(0, 6-s.length()) + s;
            }
            return "#"+s;
	}
        
        /**
         * Backslashes are doubled first, so a literal backslash followed by n in the text stays
         * distinct from an escaped newline.
         */
        String escapeText(String s)
        {
            // escape backslashes, newlines and tabs
            s = s.replace("\\","\\\\");
            s = s.replace("\n","\\n");
            s = s.replace("\t","\\t");
            return s;
        }
}
