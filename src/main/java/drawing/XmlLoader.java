/*
 * Parses an SVG document with JDOM and turns its elements into figures, which are added to a
 * Drawing, a page or another figure collection. Extra attributes in a private namespace are read
 * along the way. load and loadFigureCollection each reset the transform state, build the document
 * and hand the root to loadChildNodes, which walks the children recursively and dispatches by
 * element name and grouptype to the per-figure loaders. A current AffineTransform maps every
 * coordinate the loaders read into drawing space; it is saved and restored through a stack around
 * each plain group. The page counters and the draw model reference live on the instance, so they
 * carry over between calls on one loader.
 */
package drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Reader;
import java.util.Iterator;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/** This class loads SVG documents (possibly enriched with ComicBookEdit
 * tags) into a Drawing object.
 */
class XmlLoader {
    /**
     * Namespace of the private attributes such as grouptype, selectionRoot and the namespaced fill
     * and stroke. Both entry points set it before parsing, and every loader below reads it.
     */
    private Namespace cbNamespace;
    /**
     * Maps element coordinates to drawing coordinates at the current nesting depth. It starts as
     * the identity in each entry point. When a transform is popped it is replaced by a saved copy
     * rather than changed back.
     */
    private AffineTransform currentTransform;
    /**
     * Holds a clone of currentTransform taken before each successful pushTransform, so
     * popTransform restores the exact earlier state. The number of pushes and pops per group must
     * match.
     */
    private Stack<AffineTransform> transformStack;
    /**
     * Each pattern must match the whole attribute value and allows a single operation only.
     * Numbers are digits and dots with an optional leading minus and no exponent, and the two
     * arguments are separated by a comma with no space. So translate(10,-5.5) matches, while
     * translate(10, 5) or a list of two transforms does not.
     */
    Pattern translatePattern=Pattern.compile("^translate\\((-?[0123456789\\.]+),(-?[0123456789\\.]+)\\)$");
    Pattern scalePattern=Pattern.compile("^scale\\((-?[0123456789\\.]+),(-?[0123456789\\.]+)\\)$");
    /**
     * One-argument form; pushTransform uses the value for both axes.
     */
    Pattern scale1Pattern=Pattern.compile("^scale\\((-?[0123456789\\.]+)\\)$");
    /**
     * Angle in degrees, with no arguments for a rotation centre.
     */
    Pattern rotatePattern=Pattern.compile("^rotate\\((-?[0123456789\\.]+)\\)$");
    /** flag indicating that the content of a page group has already been
     * placed into a collection that is not a Drawing. Further page groups
     * are then skipped.
     */
    boolean pagePlaced=false;
    /** number of page groups loaded into a Drawing */
    int pageCount=0;
    /** The draw model being loaded; it receives the draw model settings
     * and the selection root.
     */
    DrawModel model;
    /** Load a document into the drawing of a draw model. If forceGroup
     * is set, the loaded figures are placed in a new group.
     * @param drawModel
     */
    public void load(DrawModel drawModel,boolean forceGroup,Reader reader) {
        // Any failure, from parsing to a missing attribute, is rethrown as an unchecked
        // RuntimeException. Figures added before the failure stay in the drawing.
        try {
            //get the drawing of the draw model.
            model=drawModel;
            // Kept in the field because loadChildNodes, loadClipboxFigure and loadDrawModel reach
            // the draw model through it rather than through a parameter.
            Drawing drawing=drawModel.getDrawing();
            // Fresh transform state for every load, so an earlier call on this instance leaves no
            // translation or scale behind.
            currentTransform=new AffineTransform();
            transformStack=new Stack<AffineTransform>();
            //load namespace of comic book edit for reading cb elements
            cbNamespace=Namespace.getNamespace("t","http://namespaces.example/comicbookedit/1.0");
            // Non-validating builder. The three features below stop the parser from loading an
            // external DTD and from resolving external general and parameter entities while
            // building the tree.
            SAXBuilder builder=new SAXBuilder("com.sun.org.apache.xerces.internal.parsers.SAXParser", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // build reads the whole reader into a JDOM tree before any figure is created, so a
            // malformed document fails before the drawing is touched.
            Document d=builder.build(reader);
            //check if the document is a svg document
            boolean foundDimensions=false;
            // A root other than svg is accepted silently: nothing is loaded and the drawing keeps
            // its previous size.
            if (d.getRootElement().getName().equals("svg") ) {
                //we found a SVG document
                //Analyse width and height of document
                //SVG size can be specified in mm, as plain numbers
                //or not at all
                String width=d.getRootElement().getAttributeValue("width");
                String height=d.getRootElement().getAttributeValue("height");
                // Both values must contain mm after at least one character. Example: width 210.5mm
                // and height 297mm give sizes 210 and 297, because the int cast truncates the
                // parsed float.
                if (width!=null && width.indexOf("mm")>0 && height!=null && height.indexOf("mm")>0) {
                    float xcm;
                    float ycm;
                    xcm=Float.parseFloat(width.substring(0, width.indexOf("mm")));
                    ycm=Float.parseFloat(height.substring(0, height.indexOf("mm")));
                    int xsize=(int)xcm;
                    drawing.setXSize(xsize);
                    int ysize=(int)ycm;
                    drawing.setYSize(ysize);
                    foundDimensions=true;
                }
                else if (width!=null & height!=null) {
                    //size given without unit: interpret it as dimensionless
                    //units, with a view box centered around the origin
                    try {
                        // Example: width 800 and height 600 give sizes 800 and 600 and a
                        // dimensionless view box starting at (-400,-300) and spanning 800 by 600.
                        // A value such as 800px fails Float.parseFloat and leaves the drawing
                        // untouched. foundDimensions stays false here, so no viewBox or dtpcm is
                        // read below.
                        int widthx=(int)Float.parseFloat(width);
                        int widthy=(int)Float.parseFloat(height);
                        drawing.setXSize(widthx);
                        drawing.setYSize(widthy);
                        drawing.setDimensionLessViewBox(-widthx/2.0,-widthy/2.0,widthx,widthy);
                    } catch (NumberFormatException e) {
                        //a size with another unit (px, cm, %) is ignored
                    }
                }
                
            
                // Reached only through the mm branch. Here dtpcm becomes 10 whether or not a
                // viewBox attribute exists.
                if (foundDimensions) {
                    //load view box of document
                    //The view box is only read when the size is given in mm.
                    String viewBox=d.getRootElement().getAttributeValue("viewBox");
                    if (viewBox!=null) {
                        //set the default dpi
                        drawing.setDtpcm(10);

                        // The view box must be four numbers separated by single spaces; "0 0 210
                        // 297" gives start (0,0) and size 210 by 297. Commas or doubled spaces
                        // change the token count, and then the view box is not set. A non-numeric
                        // token throws.
                        String[] token=viewBox.split(" ");
                        if (token.length==4) {
                            double viewBoxStartX=Double.parseDouble(token[0]);
                            double viewBoxStartY=Double.parseDouble(token[1]);
                            double viewBoxWidth=Double.parseDouble(token[2]);
                            double viewBoxHeight=Double.parseDouble(token[3]);
                            drawing.setViewBox(viewBoxStartX,viewBoxStartY,viewBoxWidth,viewBoxHeight);
                        }
                    }
                    else {
                        // Without a viewBox only dtpcm is set, and the drawing's view box is left
                        // as it was.
                        drawing.setDtpcm(10);
                    }
                }
                
                //load child nodes
                if (forceGroup) {
                    // The group is added to the drawing before its children are loaded into it, so
                    // every loaded top-level figure ends up inside this one figure.
                    GroupedFigure group=new GroupedFigure();
                    drawing.addFigure(group);
                    loadChildNodes(group,d.getRootElement());
                } else
                    loadChildNodes(drawing, d.getRootElement());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /** Load a file into a collection of figures. Pages and size
     * indications are ignored.
     * @param collection
     * @param reader
     * @param startPoint
     */
    public void loadFigureCollection(FigureCollection collection,Reader reader, 
            Point2D.Double startPoint) {
        try {
            // Resets the transform state. Unlike load, this does not assign model, and within this
            // class only load does. A drawmodel element or selectionRoot attribute met here
            // therefore works on whatever draw model an earlier load call stored.
            currentTransform=new AffineTransform();
            transformStack=new Stack<AffineTransform>();
            //load namespace of comic book edit for reading cb elements
            cbNamespace=Namespace.getNamespace("t","http://namespaces.example/comicbookedit/1.0");
            SAXBuilder builder=new SAXBuilder("com.sun.org.apache.xerces.internal.parsers.SAXParser", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);              
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document d=builder.build(reader);
            //check if the document is a svg document
            if (d.getRootElement().getName().equals("svg") ) {
                //we found a SVG document
                
                //apply start transform
                String transform=d.getRootElement().getAttributeValue("startTransform",cbNamespace);
                // The start transform is applied only when both a start point and the
                // startTransform attribute are present. The two pushes compose, so a point q maps
                // to startTransform(q + startPoint); with startTransform scale(2) and start point
                // (5,5), q=(1,1) lands at (12,12). If startTransform matches no pattern, only the
                // translate takes effect. Neither push is popped; the next entry-point call resets
                // the stack.
                if (startPoint != null && transform!=null) {
                    //push the start transform
                    pushTransform(transform);
                    //add a translate transform for the start point
                    pushTransform("translate("+startPoint.getX()+","+startPoint.getY()+")");
                    //the start transform is not unapplied
                }

                
                //load child nodes
                loadChildNodes(collection,d.getRootElement());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Walks the direct element children in document order, adding each recognised element's figure
     * to collection and recursing into groups. Elements with other names, such as text or defs,
     * are skipped without error.
     */
    void loadChildNodes(FigureCollection collection,Element element) {
        Iterator i=element.getChildren().iterator();
        // Number of transforms pushed for the current plain group, either 0 or 1. It is reset for
        // each group so the pops below undo exactly that group's push.
        int transformCount;
        while (i.hasNext()) {
            Element child=(Element)i.next();
            if (child.getName().equals("g")) {
                //SVG and ComicBookEdit uses the g element for grouping
                //the group type is used to recognise special groups
                String groupType=child.getAttributeValue("grouptype",cbNamespace);
                // A g whose grouptype is none of the four values below is skipped together with
                // all of its children.
                if (groupType!=null) {
                    //comic book edit group types:
                    
                    //text box: a textbox without a balloon
                    if (groupType.equals("textbox")) {
                        loadTextBoxFigure(collection,child);
                    //balloon: a text box inside a balloon
                    } else if (groupType.equals("balloon")) {
                        loadBalloonFigure(collection,child);
                    //clipbox: an image (SVG group) cropped by a clipping path
                    } else if (groupType.equals("clipbox")) {
                        loadClipboxFigure(collection,child);
                    //page: a page in a multiple page drawing.
                    } else if (groupType.equals("page")) {
                        // In a Drawing each page group becomes a page. In any other collection,
                        // only the first page group's children are loaded, flat, into the
                        // collection. Nothing in this class resets pagePlaced, so every later page
                        // group is skipped, including those in later calls on this loader.
                        if (collection instanceof Drawing) {
                            Drawing d=(Drawing) collection;
                            loadPage(d,child);
                        } else {
                            if (!pagePlaced)
                                loadChildNodes(collection,child);
                            pagePlaced=true;
                        }
                    }
                } else {
                    //SVG group
                    GroupedFigure f=new GroupedFigure();
                    // Added before its children are loaded, so figure order in the parent follows
                    // document order.
                    collection.addFigure(f);
                    //check if this is the selection root (grouped figure
                    //which may need to select/transform all selected children
                    //except the grouped figure itself)
                    if (child.getAttributeValue("selectionRoot",cbNamespace)!=null) {
                        model.getDrawing().setSelectionRoot(f);
                    }
                    // The group's transform is pushed before its children load and popped
                    // afterwards, so it affects only descendants and not siblings. A transform
                    // that matches no pattern returns 0 and is ignored, and the children load with
                    // the parent's transform.
                    String transform=child.getAttributeValue("transform");
                    transformCount=0;
                    if (transform!=null)
                        transformCount=pushTransform(transform);
                    // Recurses with the new group as the target, so nested figures become its
                    // members.
                    loadChildNodes(f,child);
                    //unapply the pushed transforms one by one
                    while (transformCount>0) {
                        popTransform();
                        transformCount--;
                    }
                }
            } else if (child.getName().equals("path") ) {
                loadPath(collection,child);
            } else if (child.getName().equals("rect") ) {
                loadRectangle(collection,child);
            } else if (child.getName().equals("ellipse") || child.getName().equals("circle")) {
                loadEllipse(collection,child);
            } else if (child.getName().equals("drawmodel")) {
                // drawmodel is accepted at any depth and writes into the draw model held in model.
                loadDrawModel(child);
            } else if (child.getName().equals("alignmentpoint")) {
                // Alignment points are read only as direct children of a Drawing; inside a group
                // or page they are dropped.
                if (collection instanceof Drawing)
                    loadAlignmentPoint((Drawing)collection,child);
            }
        }
    }
    /** push and apply the transform
     * @return 1 if the transform was applied, 0 if unknown
     */
    private int pushTransform(String transform) {
        //only one simple transform is processed.
        Matcher m1=translatePattern.matcher(transform);
        // Patterns are tried in the order translate, two-argument scale, one-argument scale,
        // rotate, and the first match wins. Each branch saves a clone before changing the
        // transform, then concatenates the operation on the right, so it acts on child coordinates
        // before any outer transform. Example: with an outer translate(10,20) and an inner
        // scale(2), point (1,1) becomes (2,2) and then (12,22).
        if (m1.matches()) {
            Double translateX=Double.parseDouble(m1.group(1));
            Double translateY=Double.parseDouble(m1.group(2));
            transformStack.push((AffineTransform)currentTransform.clone());
            currentTransform.translate(translateX,translateY);    
            System.out.println("applying translate");
            return 1;
        }
        else {
            Matcher m2=scalePattern.matcher(transform);
            if (m2.matches()) {
                Double scaleX=Double.parseDouble(m2.group(1));
                Double scaleY=Double.parseDouble(m2.group(2));
                transformStack.push((AffineTransform)currentTransform.clone());
                currentTransform.scale(scaleX,scaleY);    
                System.out.println("applying scale");
                return 1;
            }
            else {
                Matcher m4=scale1Pattern.matcher(transform);
                if (m4.matches()) {
                    Double scaleX=Double.parseDouble(m4.group(1));
                    transformStack.push((AffineTransform)currentTransform.clone());
                    currentTransform.scale(scaleX,scaleX);    
                    System.out.println("applying scale");
                    return 1;
                }
                else {
                    Matcher m3=rotatePattern.matcher(transform);
                    if (m3.matches()) {
                        // With Java2D's rotate, rotate(90) maps (1,0) to (0,1), which on a y-down
                        // canvas is a clockwise turn.
                        Double rotate=Double.parseDouble(m3.group(1));
                        transformStack.push((AffineTransform)currentTransform.clone());

                        //rotate in the same direction as SVG, degrees converted to radians
                        currentTransform.rotate(rotate*Math.PI/180);

                        System.out.println("applying rotate");
                        return 1;
                    }
                }
            }
        }
        // Reached for an empty string or any value that no pattern matches, such as a matrix or a
        // list of transforms. The stack is untouched, which is why the caller must pop nothing for
        // it.
        return 0;
    }
    /**
     * Restores the saved clone instead of applying an inverse, so no rounding accumulates. Popping
     * more often than pushing throws the EmptyStackException of java.util.Stack.
     */
    private void popTransform() {
        System.out.println("end apply");
        currentTransform=transformStack.pop();
    }

    /**
     * The d string goes to PathLoader together with the current transform, so the stored path is
     * already in drawing coordinates. Styling comes from the path element's own attributes.
     */
    void loadPath(FigureCollection collection,Element pathElement) {
        String d=pathElement.getAttributeValue("d");
        PathLoader load=new PathLoader();
        GeneralPath p=load.parse(d,currentTransform);
        PathFigure f=new PathFigure();
        f.setPath(p);
        loadFigureAttributes(f,pathElement);
        collection.addFigure(f);
    }
    /**
     * Attributes are applied before the geometry. The rectangle comes from parseRectangle, so the
     * current transform is already applied to it. A missing x, y, width or height throws during
     * parsing and aborts the load.
     */
    void loadRectangle(FigureCollection collection,Element el) {
        
        RectangleFigure f=new RectangleFigure();
        loadFigureAttributes(f,el);
        Rectangle2D.Double rect=parseRectangle(
            el.getAttributeValue("x"),
            el.getAttributeValue("y"),
            el.getAttributeValue("width"),
            el.getAttributeValue("height")
        );
        // Sets the values on the figure's existing rectangle object rather than handing it a new
        // one.
        f.getRectangle().setRect(
                rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight()
        );
        collection.addFigure(f);
    }
    
    /**
     * The centre is mapped with the full transform, and the radii are mapped as a vector with
     * deltaTransform, which ignores translation. The stored corner is the centre plus the mapped
     * radii. Example: under translate(10,20) followed by scale(2), circle cx=5 cy=5 r=3 gets
     * centre (20,30) and corner (26,36).
     */
    void loadEllipse(FigureCollection collection,Element el) {
        EllipseFigure f=new EllipseFigure();
        loadFigureAttributes(f,el);
        String x=el.getAttributeValue("cx");
        String y=el.getAttributeValue("cy");
        Point2D.Double p1=new Point2D.Double(Double.parseDouble(x),Double.parseDouble(y));
        Point2D.Double p2=new Point2D.Double(0,0);
        currentTransform.transform(p1,p2);    
        String rx;
        String ry;
        // A circle uses its single r for both radii.
        if (el.getName().equals("circle")) {
            //circle
            rx=el.getAttributeValue("r");
            ry=el.getAttributeValue("r");
        } else {
            //ellipse
            rx=el.getAttributeValue("rx");
            ry=el.getAttributeValue("ry");
        }
        Point2D.Double p3=new Point2D.Double(Double.parseDouble(rx),Double.parseDouble(ry));
        Point2D.Double p4=new Point2D.Double(0,0);
        currentTransform.deltaTransform(p3,p4);    
        
        f.setCenter(p2.getX(),p2.getY());
        f.setCorner(p2.getX()+p4.getX(),p2.getY()+p4.getY());
        
        collection.addFigure(f);
    }
    /**
     * The origin is mapped with the full transform, and width and height with deltaTransform only.
     * Example: under translate(10,0) followed by scale(2), x=1 y=1 width=3 height=4 gives (12,2)
     * with size 6 by 8. A negative scale yields a negative size and a rotation a size vector that
     * is not axis-aligned; both are returned unchanged.
     */
    private Rectangle2D.Double parseRectangle(String x,String y,String width,String height) {
        Point2D.Double p1=new Point2D.Double(Double.parseDouble(x),Double.parseDouble(y));
        Point2D.Double p2=new Point2D.Double(0,0);
        currentTransform.transform(p1,p2);    
        
        Point2D.Double p3=new Point2D.Double(Double.parseDouble(width),Double.parseDouble(height));
        Point2D.Double p4=new Point2D.Double(0,0);
        currentTransform.deltaTransform(p3,p4);
    
        return new Rectangle2D.Double(p2.getX(),p2.getY(),p4.getX(),p4.getY());
    }
    
    /**
     * In this mode only fill, stroke, stroke width and isFilled are read; the text container
     * fields are skipped.
     */
    void loadFigureAttributes(Figure f,Element figureElement) {
        loadFigureAttributes(f,figureElement,XmlSaver.FIGUREATTRIBUTES_NORMAL);
    }
    /**
     * Fill and stroke follow a precedence: the namespaced attribute beats the style property,
     * which beats the plain attribute. Black is the default when all three are missing. Named
     * colours are converted only for the plain attribute and the style, so a namespaced value must
     * already be hex. Example: fill="red" with style "fill:#00ff00" yields #00ff00.
     */
    void loadFigureAttributes(Figure f,Element figureElement,int figureModus) {
        String style=figureElement.getAttributeValue("style");
        String fill=replaceColorNames(figureElement.getAttributeValue("fill"));
        String fill2=replaceColorNames(getStyleAttribute(style,"fill"));
        String fill3=figureElement.getAttributeValue("fill",cbNamespace);
        if (fill2!=null)
            fill=fill2;
        if (fill3!=null)
            fill=fill3;
        if (fill==null)
            fill="#000000";
        
        String stroke=replaceColorNames(figureElement.getAttributeValue("stroke"));
        String stroke2=replaceColorNames(getStyleAttribute(style,"stroke"));
        String stroke3=figureElement.getAttributeValue("stroke",cbNamespace);
        String strokeWidth=figureElement.getAttributeValue("strokeWidth",cbNamespace);
        if (stroke2!=null)
            stroke=stroke2;
        if (stroke3!=null)
            stroke=stroke3;
        if (stroke==null)
            stroke="#000000";
        
        //translate string fill and stroke into colors
        
        if (fill.equals("none")) {
            // Only the exact word none turns filling off. A colour is set only for #rrggbb with
            // six hex digits in either case; anything else, such as #f00 or rgb(...), leaves the
            // figure's fill as it was.
            f.setFilled(false);
        } else if (fill.toUpperCase().matches("#[0123456789ABCDEF]{6}")) {
            int r=Integer.parseInt(fill.substring(1,3),16);
            int g=Integer.parseInt(fill.substring(3,5),16);
            int b=Integer.parseInt(fill.substring(5,7),16);
            f.setFill(new Color(r,g,b));
        }
        
        // Stroke none gets no special case. It matches no colour and leaves the stroke colour
        // unchanged.
        if (stroke.toUpperCase().matches("#[0123456789ABCDEF]{6}")) {
            int r=Integer.parseInt(stroke.substring(1,3),16);
            int g=Integer.parseInt(stroke.substring(3,5),16);
            int b=Integer.parseInt(stroke.substring(5,7),16);
            f.getStroke().setColor(new Color(r,g,b));
        }

        // Only the namespaced strokeWidth reaches setToBasicStroke. The SVG stroke-width attribute
        // and style property are not read.
        if (strokeWidth!=null) {
            f.getStroke().setToBasicStroke(Double.parseDouble(strokeWidth));
        }

        String isFilled=figureElement.getAttributeValue("isFilled",cbNamespace);
        // Read after the fill check, so an explicit isFilled overrides fill none. Any value other
        // than true counts as false.
        if (isFilled!=null) {
            if (isFilled.equals("true"))
                f.setFilled(true);
            else
                f.setFilled(false);
        }
        
        // Only text boxes and balloons pass this mode, and the cast requires the figure to be a
        // TextContainer.
        if (figureModus==XmlSaver.FIGUREATTRIBUTES_TEXTCONTAINER) {
            //this figure is a textcontainer: read textcontainer
            //attributes
            TextContainer c=(TextContainer) f;
            String textColor=figureElement.getAttributeValue("textcolor",cbNamespace);
            System.out.println("textcolor="+textColor);
            // Text colour and text background accept only #rrggbb. A missing or differently
            // written value leaves the container's current colour.
            if (textColor!=null && textColor.toUpperCase().matches("#[0123456789ABCDEF]{6}")) {
                int r=Integer.parseInt(textColor.substring(1,3),16);
                int g=Integer.parseInt(textColor.substring(3,5),16);
                int b=Integer.parseInt(textColor.substring(5,7),16);
                
                c.setTextColor(new Color(r,g,b));
            }
            String textBackground=figureElement.getAttributeValue("textbackground",cbNamespace);
            if (textBackground!=null && textBackground.toUpperCase().matches("#[0123456789ABCDEF]{6}")) {
                int r=Integer.parseInt(textBackground.substring(1,3),16);
                int g=Integer.parseInt(textBackground.substring(3,5),16);
                int b=Integer.parseInt(textBackground.substring(5,7),16);
                
                c.setTextBackground(new Color(r,g,b));
            }
            String textOnly=figureElement.getAttributeValue("textOnly",cbNamespace);
            // A missing value, or any value other than true, turns text-only off, so an earlier
            // setting on the figure does not survive.
            if (textOnly!=null && textOnly.equals("true"))
                c.setTextOnly(true);
            else
                c.setTextOnly(false);
            
            
            String textAlignment=figureElement.getAttributeValue("textAlign",cbNamespace);

            // textAlign must be an integer; when it is missing, alignment falls back to left.
            if (textAlignment!=null) 
                c.setTextAlignment(Integer.parseInt(textAlignment));
            else
                c.setTextAlignment(TextContainer.TEXTALIGN_LEFT);

            
            String fontName=figureElement.getAttributeValue("fontName",cbNamespace);
            String fontSize=figureElement.getAttributeValue("fontSize",cbNamespace);
            // The font is built only when fontName is present, and fontSize must then be an
            // integer. The style passed is plain.
            if (fontName != null) {
                c.setFont(new Font(fontName,Font.PLAIN,Integer.parseInt(fontSize)));
            }

        }
    }
    /**
     * Finds the first occurrence of the property name plus colon in the style text and returns
     * what follows, up to the next semicolon or to the end. Example: style
     * "fill:#ff0000;stroke:none" gives #ff0000 for fill and none for stroke. No whitespace is
     * trimmed, so "fill: red" returns " red", which matches no colour name.
     */
    private String getStyleAttribute(String style,String attribute) {
        String search=attribute+":";
        if (style==null)
            return null;
        if (style.indexOf(search)>=0) {
            String findAttribute=style.substring(style.indexOf(search)+search.length());
            // A semicolon at position 0, meaning an empty value, is not cut off, so fill:;stroke:x
            // returns ;stroke:x.
            if (findAttribute!=null && findAttribute.indexOf(";")>0) {
                findAttribute=findAttribute.substring(0,findAttribute.indexOf(";"));
            }
            return findAttribute;
        }
        return null;
    }
    /**
     * Maps a lowercase colour keyword to an uppercase #RRGGBB string by exact, case-sensitive
     * comparison. Null returns null, and any other value, hex codes included, comes back unchanged
     * for the hex check in loadFigureAttributes.
     */
    private String replaceColorNames(String rawSVGColor) {
        if (rawSVGColor==null)
            return null;

        if (rawSVGColor.equals("aliceblue")) { return "#f0f8ff".toUpperCase(); }
        if (rawSVGColor.equals("antiquewhite")) { return "#faebd7".toUpperCase(); }
        if (rawSVGColor.equals("aqua")) { return "#00ffff".toUpperCase(); }
        if (rawSVGColor.equals("aquamarine")) { return "#7fffd4".toUpperCase(); }
        if (rawSVGColor.equals("azure")) { return "#f0ffff".toUpperCase(); }
        if (rawSVGColor.equals("beige")) { return "#f5f5dc".toUpperCase(); }
        if (rawSVGColor.equals("bisque")) { return "#ffe4c4".toUpperCase(); }
        if (rawSVGColor.equals("black")) { return "#000000".toUpperCase(); }
        if (rawSVGColor.equals("blanchedalmond")) { return "#ffebcd".toUpperCase(); }
        if (rawSVGColor.equals("blue")) { return "#0000ff".toUpperCase(); }
        if (rawSVGColor.equals("blueviolet")) { return "#8a2be2".toUpperCase(); }
        if (rawSVGColor.equals("brown")) { return "#a52a2a".toUpperCase(); }
        if (rawSVGColor.equals("burlywood")) { return "#deb887".toUpperCase(); }
        if (rawSVGColor.equals("cadetblue")) { return "#5f9ea0".toUpperCase(); }
        if (rawSVGColor.equals("chartreuse")) { return "#7fff00".toUpperCase(); }
        if (rawSVGColor.equals("chocolate")) { return "#d2691e".toUpperCase(); }
        if (rawSVGColor.equals("coral")) { return "#ff7f50".toUpperCase(); }
        if (rawSVGColor.equals("cornflowerblue")) { return "#6495ed".toUpperCase(); }
        if (rawSVGColor.equals("cornsilk")) { return "#fff8dc".toUpperCase(); }
        if (rawSVGColor.equals("crimson")) { return "#dc143c".toUpperCase(); }
        if (rawSVGColor.equals("cyan")) { return "#00ffff".toUpperCase(); }
        if (rawSVGColor.equals("darkblue")) { return "#00008b".toUpperCase(); }
        if (rawSVGColor.equals("darkcyan")) { return "#008b8b".toUpperCase(); }
        if (rawSVGColor.equals("darkgoldenrod")) { return "#b8860b".toUpperCase(); }
        if (rawSVGColor.equals("darkgray")) { return "#a9a9a9".toUpperCase(); }
        if (rawSVGColor.equals("darkgreen")) { return "#006400".toUpperCase(); }
        if (rawSVGColor.equals("darkgrey")) { return "#a9a9a9".toUpperCase(); }
        if (rawSVGColor.equals("darkkhaki")) { return "#bdb76b".toUpperCase(); }
        if (rawSVGColor.equals("darkmagenta")) { return "#8b008b".toUpperCase(); }
        if (rawSVGColor.equals("darkolivegreen")) { return "#556b2f".toUpperCase(); }
        if (rawSVGColor.equals("darkorange")) { return "#ff8c00".toUpperCase(); }
        if (rawSVGColor.equals("darkorchid")) { return "#9932cc".toUpperCase(); }
        if (rawSVGColor.equals("darkred")) { return "#8b0000".toUpperCase(); }
        if (rawSVGColor.equals("darksalmon")) { return "#e9967a".toUpperCase(); }
        if (rawSVGColor.equals("darkseagreen")) { return "#8fbc8f".toUpperCase(); }
        if (rawSVGColor.equals("darkslateblue")) { return "#483d8b".toUpperCase(); }
        if (rawSVGColor.equals("darkslategray")) { return "#2f4f4f".toUpperCase(); }
        if (rawSVGColor.equals("darkslategrey")) { return "#2f4f4f".toUpperCase(); }
        if (rawSVGColor.equals("darkturquoise")) { return "#00ced1".toUpperCase(); }
        if (rawSVGColor.equals("darkviolet")) { return "#9400d3".toUpperCase(); }
        if (rawSVGColor.equals("deeppink")) { return "#ff1493".toUpperCase(); }
        if (rawSVGColor.equals("deepskyblue")) { return "#00bfff".toUpperCase(); }
        if (rawSVGColor.equals("dimgray")) { return "#696969".toUpperCase(); }
        if (rawSVGColor.equals("dimgrey")) { return "#696969".toUpperCase(); }
        if (rawSVGColor.equals("dodgerblue")) { return "#1e90ff".toUpperCase(); }
        if (rawSVGColor.equals("firebrick")) { return "#b22222".toUpperCase(); }
        if (rawSVGColor.equals("floralwhite")) { return "#fffaf0".toUpperCase(); }
        if (rawSVGColor.equals("forestgreen")) { return "#228b22".toUpperCase(); }
        if (rawSVGColor.equals("fuchsia")) { return "#ff00ff".toUpperCase(); }
        if (rawSVGColor.equals("gainsboro")) { return "#dcdcdc".toUpperCase(); }
        if (rawSVGColor.equals("ghostwhite")) { return "#f8f8ff".toUpperCase(); }
        if (rawSVGColor.equals("gold")) { return "#ffd700".toUpperCase(); }
        if (rawSVGColor.equals("goldenrod")) { return "#daa520".toUpperCase(); }
        if (rawSVGColor.equals("gray")) { return "#808080".toUpperCase(); }
        if (rawSVGColor.equals("green")) { return "#008000".toUpperCase(); }
        if (rawSVGColor.equals("greenyellow")) { return "#adff2f".toUpperCase(); }
        if (rawSVGColor.equals("grey")) { return "#808080".toUpperCase(); }
        if (rawSVGColor.equals("honeydew")) { return "#f0fff0".toUpperCase(); }
        if (rawSVGColor.equals("hotpink")) { return "#ff69b4".toUpperCase(); }
        if (rawSVGColor.equals("indianred")) { return "#cd5c5c".toUpperCase(); }
        if (rawSVGColor.equals("indigo")) { return "#4b0082".toUpperCase(); }
        if (rawSVGColor.equals("ivory")) { return "#fffff0".toUpperCase(); }
        if (rawSVGColor.equals("khaki")) { return "#f0e68c".toUpperCase(); }
        if (rawSVGColor.equals("lavender")) { return "#e6e6fa".toUpperCase(); }
        if (rawSVGColor.equals("lavenderblush")) { return "#fff0f5".toUpperCase(); }
        if (rawSVGColor.equals("lawngreen")) { return "#7cfc00".toUpperCase(); }
        if (rawSVGColor.equals("lemonchiffon")) { return "#fffacd".toUpperCase(); }
        if (rawSVGColor.equals("lightblue")) { return "#add8e6".toUpperCase(); }
        if (rawSVGColor.equals("lightcoral")) { return "#f08080".toUpperCase(); }
        if (rawSVGColor.equals("lightcyan")) { return "#e0ffff".toUpperCase(); }
        if (rawSVGColor.equals("lightgoldenrodyellow")) { return "#fafad2".toUpperCase(); }
        if (rawSVGColor.equals("lightgray")) { return "#d3d3d3".toUpperCase(); }
        if (rawSVGColor.equals("lightgreen")) { return "#90ee90".toUpperCase(); }
        if (rawSVGColor.equals("lightgrey")) { return "#d3d3d3".toUpperCase(); }
        if (rawSVGColor.equals("lightpink")) { return "#ffb6c1".toUpperCase(); }
        if (rawSVGColor.equals("lightsalmon")) { return "#ffa07a".toUpperCase(); }
        if (rawSVGColor.equals("lightseagreen")) { return "#20b2aa".toUpperCase(); }
        if (rawSVGColor.equals("lightskyblue")) { return "#87cefa".toUpperCase(); }
        if (rawSVGColor.equals("lightslategray")) { return "#778899".toUpperCase(); }
        if (rawSVGColor.equals("lightslategrey")) { return "#778899".toUpperCase(); }
        if (rawSVGColor.equals("lightsteelblue")) { return "#b0c4de".toUpperCase(); }
        if (rawSVGColor.equals("lightyellow")) { return "#ffffe0".toUpperCase(); }
        if (rawSVGColor.equals("lime")) { return "#00ff00".toUpperCase(); }
        if (rawSVGColor.equals("limegreen")) { return "#32cd32".toUpperCase(); }
        if (rawSVGColor.equals("linen")) { return "#faf0e6".toUpperCase(); }
        if (rawSVGColor.equals("magenta")) { return "#ff00ff".toUpperCase(); }
        if (rawSVGColor.equals("maroon")) { return "#800000".toUpperCase(); }
        if (rawSVGColor.equals("mediumaquamarine")) { return "#66cdaa".toUpperCase(); }
        if (rawSVGColor.equals("mediumblue")) { return "#0000cd".toUpperCase(); }
        if (rawSVGColor.equals("mediumorchid")) { return "#ba55d3".toUpperCase(); }
        if (rawSVGColor.equals("mediumpurple")) { return "#9370db".toUpperCase(); }
        if (rawSVGColor.equals("mediumseagreen")) { return "#3cb371".toUpperCase(); }
        if (rawSVGColor.equals("mediumslateblue")) { return "#7b68ee".toUpperCase(); }
        if (rawSVGColor.equals("mediumspringgreen")) { return "#00fa9a".toUpperCase(); }
        if (rawSVGColor.equals("mediumturquoise")) { return "#48d1cc".toUpperCase(); }
        if (rawSVGColor.equals("mediumvioletred")) { return "#c71585".toUpperCase(); }
        if (rawSVGColor.equals("midnightblue")) { return "#191970".toUpperCase(); }
        if (rawSVGColor.equals("mintcream")) { return "#f5fffa".toUpperCase(); }
        if (rawSVGColor.equals("mistyrose")) { return "#ffe4e1".toUpperCase(); }
        if (rawSVGColor.equals("moccasin")) { return "#ffe4b5".toUpperCase(); }
        if (rawSVGColor.equals("navajowhite")) { return "#ffdead".toUpperCase(); }
        if (rawSVGColor.equals("navy")) { return "#000080".toUpperCase(); }
        if (rawSVGColor.equals("oldlace")) { return "#fdf5e6".toUpperCase(); }
        if (rawSVGColor.equals("olive")) { return "#808000".toUpperCase(); }
        if (rawSVGColor.equals("olivedrab")) { return "#6b8e23".toUpperCase(); }
        if (rawSVGColor.equals("orange")) { return "#ffa500".toUpperCase(); }
        if (rawSVGColor.equals("orangered")) { return "#ff4500".toUpperCase(); }
        if (rawSVGColor.equals("orchid")) { return "#da70d6".toUpperCase(); }
        if (rawSVGColor.equals("palegoldenrod")) { return "#eee8aa".toUpperCase(); }
        if (rawSVGColor.equals("palegreen")) { return "#98fb98".toUpperCase(); }
        if (rawSVGColor.equals("paleturquoise")) { return "#afeeee".toUpperCase(); }
        if (rawSVGColor.equals("palevioletred")) { return "#db7093".toUpperCase(); }
        if (rawSVGColor.equals("papayawhip")) { return "#ffefd5".toUpperCase(); }
        if (rawSVGColor.equals("peachpuff")) { return "#ffdab9".toUpperCase(); }
        if (rawSVGColor.equals("peru")) { return "#cd853f".toUpperCase(); }
        if (rawSVGColor.equals("pink")) { return "#ffc0cb".toUpperCase(); }
        if (rawSVGColor.equals("plum")) { return "#dda0dd".toUpperCase(); }
        if (rawSVGColor.equals("powderblue")) { return "#b0e0e6".toUpperCase(); }
        if (rawSVGColor.equals("purple")) { return "#800080".toUpperCase(); }
        if (rawSVGColor.equals("red")) { return "#ff0000".toUpperCase(); }
        if (rawSVGColor.equals("rosybrown")) { return "#bc8f8f".toUpperCase(); }
        if (rawSVGColor.equals("royalblue")) { return "#4169e1".toUpperCase(); }
        if (rawSVGColor.equals("saddlebrown")) { return "#8b4513".toUpperCase(); }
        if (rawSVGColor.equals("salmon")) { return "#fa8072".toUpperCase(); }
        if (rawSVGColor.equals("sandybrown")) { return "#f4a460".toUpperCase(); }
        if (rawSVGColor.equals("seagreen")) { return "#2e8b57".toUpperCase(); }
        if (rawSVGColor.equals("seashell")) { return "#fff5ee".toUpperCase(); }
        if (rawSVGColor.equals("sienna")) { return "#a0522d".toUpperCase(); }
        if (rawSVGColor.equals("silver")) { return "#c0c0c0".toUpperCase(); }
        if (rawSVGColor.equals("skyblue")) { return "#87ceeb".toUpperCase(); }
        if (rawSVGColor.equals("slateblue")) { return "#6a5acd".toUpperCase(); }
        if (rawSVGColor.equals("slategray")) { return "#708090".toUpperCase(); }
        if (rawSVGColor.equals("slategrey")) { return "#708090".toUpperCase(); }
        if (rawSVGColor.equals("snow")) { return "#fffafa".toUpperCase(); }
        if (rawSVGColor.equals("springgreen")) { return "#00ff7f".toUpperCase(); }
        if (rawSVGColor.equals("steelblue")) { return "#4682b4".toUpperCase(); }
        if (rawSVGColor.equals("tan")) { return "#d2b48c".toUpperCase(); }
        if (rawSVGColor.equals("teal")) { return "#008080".toUpperCase(); }
        if (rawSVGColor.equals("thistle")) { return "#d8bfd8".toUpperCase(); }
        if (rawSVGColor.equals("tomato")) { return "#ff6347".toUpperCase(); }
        if (rawSVGColor.equals("turquoise")) { return "#40e0d0".toUpperCase(); }
        if (rawSVGColor.equals("violet")) { return "#ee82ee".toUpperCase(); }
        if (rawSVGColor.equals("wheat")) { return "#f5deb3".toUpperCase(); }
        if (rawSVGColor.equals("white")) { return "#ffffff".toUpperCase(); }
        if (rawSVGColor.equals("whitesmoke")) { return "#f5f5f5".toUpperCase(); }
        if (rawSVGColor.equals("yellow")) { return "#ffff00".toUpperCase(); }
        if (rawSVGColor.equals("yellowgreen")) { return "#9acd32".toUpperCase(); }
            
            // Unknown names pass through unchanged. They then match no hex pattern, so the colour
            // is left untouched.
            return rawSVGColor;
    }
    /**
     * Reads the group's children by position: the first is taken as the text and the second as the
     * rectangle that carries geometry and styling. Names are checked only by assert, so with
     * assertions disabled any element in those positions is used. If a child is missing, the
     * matching setter is not called, and the text box is added either way.
     */
    void loadTextBoxFigure(FigureCollection collection,Element g) {
        TextBoxFigure tb=new TextBoxFigure();
        Iterator j=g.getChildren().iterator();
        String text="";
        if (j.hasNext()) {
            Element textEl=(Element)j.next();
            assert(textEl.getName().equals("text"));
            // Saved text escapes newlines, tabs and backslashes, and unescapeText restores them.
            text=unescapeText(textEl.getText());
            tb.setText(text);
        }
        if (j.hasNext()) {
            Element r=(Element)j.next();
            assert(r.getName().equals("rect"));
            // The geometry goes through the current transform like any other rectangle.
            Rectangle2D.Double rect=parseRectangle(
                    r.getAttributeValue("x"),
                    r.getAttributeValue("y"),
                    r.getAttributeValue("width"),
                    r.getAttributeValue("height")
            );
            tb.setRectangle(
                rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight()
            );
            loadFigureAttributes(tb,r,XmlSaver.FIGUREATTRIBUTES_TEXTCONTAINER);       
        }
        collection.addFigure(tb);
    }
    /**
     * The first page group this loader sees fills the drawing's last existing page; each later one
     * appends a new Page and fills that. Nothing in this class resets pageCount, so a second load
     * on the same instance appends pages starting with its first group.
     */
    void loadPage(Drawing drawing,Element g) {
        if (pageCount++>0)
            drawing.pages.add(new Page(drawing));
        // The page just filled or appended is always the last one, and a display value of block
        // makes it the current page.
        Page page=drawing.getPage(drawing.getPageSize()-1);
        //the page that was current when saved is current again
        if ("block".equals(g.getAttributeValue("display")))
            drawing.currentPage=drawing.getPageSize()-1;
        
        //check if this page is the selection root
        if (g.getAttributeValue("selectionRoot",cbNamespace)!=null) {
            drawing.setSelectionRoot(page);
        }

        // Children load into the page with the transform already in effect; a transform attribute
        // on the page group itself is not pushed.
        loadChildNodes(page,g);
    }
    /**
     * Reads children by position: the text first, then a path element whose namespaced attributes
     * give the anchor point and the text rectangle. The path's d attribute is not read. A missing
     * anchorx, anchory, x2, y2, width or height throws and aborts the load.
     */
    void loadBalloonFigure(FigureCollection collection,Element g) {
        BalloonFigure f=new BalloonFigure();
        Iterator j=g.getChildren().iterator();
        String text="";
        if (j.hasNext()) {
            Element textEl=(Element)j.next();
            assert(textEl.getName().equals("text"));
            text=unescapeText(textEl.getText());
            f.setText(text);
        }
        if (j.hasNext()) {
            Element r=(Element)j.next();
            assert(r.getName().equals("path"));
            
            Point2D.Double anchorPoint=new Point2D.Double(
                    Double.parseDouble(r.getAttributeValue("anchorx",cbNamespace)),
                    Double.parseDouble(r.getAttributeValue("anchory",cbNamespace)));
            Point2D.Double anchorPointT=new Point2D.Double(0,0);
            // The anchor gets the full transform, translation included, because it is a point
            // rather than a size.
            currentTransform.transform(anchorPoint,anchorPointT);    
            f.anchorX=anchorPointT.getX();
            f.anchorY=anchorPointT.getY();
            
            Rectangle2D.Double rect=parseRectangle(
                r.getAttributeValue("x2",cbNamespace),
                r.getAttributeValue("y2",cbNamespace),
                r.getAttributeValue("width",cbNamespace),
                r.getAttributeValue("height",cbNamespace)
            );
            
            f.setRectangle(
                rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight()
            );

            // Styling and text settings are read from the path element.
            loadFigureAttributes(f,r,XmlSaver.FIGUREATTRIBUTES_TEXTCONTAINER);       
        }
        collection.addFigure(f);
    }
    /**
     * Reads children by position: the first is skipped, the second's children become the clipped
     * content, and the third, a path, becomes the clip path. The second child is loaded only as a
     * container, so its own transform attribute is not pushed. The clipbox is added once its
     * content is filled, and the selectionRoot check comes last.
     */
    void loadClipboxFigure(FigureCollection collection,Element g) {
        Iterator j=g.getChildren().iterator();
        if (j.hasNext()) {
            //skip the rectangle
            j.next();
        }
        ClipboxFigure f=new ClipboxFigure();
        if (j.hasNext()) {
            Element g2=(Element)j.next();
            loadChildNodes(f,g2);
        }
        if (j.hasNext()) {
            Element path=(Element)j.next();
            String d=path.getAttributeValue("d");
            PathLoader load=new PathLoader();
            // Parsed the same way as in loadPath, but the figure is kept as the clip path instead
            // of being added to a collection.
            GeneralPath p=load.parse(d,currentTransform);
            PathFigure f2=new PathFigure();
            f2.setPath(p);
            loadFigureAttributes(f2,path);
            f.setClipPath(f2);
        }
        collection.addFigure(f);

        if (g.getAttributeValue("selectionRoot",cbNamespace)!=null) {
            model.getDrawing().setSelectionRoot(f);
        }
    }
    /**
     * Copies saved editor state into model. Every numeric and boolean attribute read here must be
     * present, since a missing one throws and aborts the load. createFigureName, lastChange and
     * fileName may be absent and then become null.
     */
    void loadDrawModel(Element m) {
        // Dimension.setSize with doubles rounds each value up to an int, so a sizeX of 100.2 is
        // stored as 101.
        Dimension size=new Dimension();
        size.setSize(
                Double.parseDouble(m.getAttributeValue("sizeX",cbNamespace)),
                Double.parseDouble(m.getAttributeValue("sizeY",cbNamespace))
        );
        model.size=size;
        model.dpifactor=Double.parseDouble(m.getAttributeValue("dpifactor",cbNamespace));
        model.mode=Integer.parseInt(m.getAttributeValue("mode",cbNamespace));
        model.autoCommitPoints=m.getAttributeValue("autoCommitPoints",cbNamespace).equals("true");
        
        model.selectedFigure=Integer.parseInt(m.getAttributeValue("selectedFigure",cbNamespace));
        model.selectedPoint=Integer.parseInt(m.getAttributeValue("selectedPoint",cbNamespace));
        model.maxSegment=Integer.parseInt(m.getAttributeValue("maxSegment",cbNamespace));
        
        model.zoomFactor=Double.parseDouble(m.getAttributeValue("zoomFactor",cbNamespace));
        
        model.multipleSelectionDirection=Integer.parseInt(m.getAttributeValue("multipleSelectionDirection",cbNamespace));
        
        String s=m.getAttributeValue("selectedFigures",cbNamespace);
        // An empty list leaves the earlier selectedFigures array in place. Otherwise
        // "true,false,true" gives a three-element array with the first and last entries selected,
        // and any entry other than true counts as false.
        if (!s.equals("")) {
            String sel[]=s.split(",");
            model.selectedFigures=new boolean[sel.length];
            for (int i=0;i<sel.length;i++) {
                model.selectedFigures[i]=sel[i].equals("true");
            }
        }
        model.translateX=Double.parseDouble(m.getAttributeValue("translateX",cbNamespace));
        model.translateY=Double.parseDouble(m.getAttributeValue("translateY",cbNamespace));
        model.createFigureName=m.getAttributeValue("createFigureName",cbNamespace);
        model.drawFullOption=(m.getAttributeValue("drawFullOption",cbNamespace).equals("true"));            
        model.lastChange=m.getAttributeValue("lastChange",cbNamespace);
        
        model.fileName=m.getAttributeValue("fileName",cbNamespace);

    }
    /**
     * An index outside the drawing's alignment array is ignored rather than raising an error. x
     * and y are stored as written, without the current transform.
     */
    void loadAlignmentPoint(Drawing drawing,Element el) {
        int index;
        // number is required; a missing or non-integer value throws and aborts the load.
        index=Integer.parseInt(el.getAttributeValue("number",cbNamespace));
        if (index>=0 && index<drawing.alignment.length) {
            drawing.alignment[index].isSet=true;
            drawing.alignment[index].X=Double.parseDouble(el.getAttributeValue("x",cbNamespace));
            drawing.alignment[index].Y=Double.parseDouble(el.getAttributeValue("y",cbNamespace));
        }
    }

    /**
     * A backslash marks the next character: n becomes a newline, t a tab, a second backslash one
     * backslash, and any other character is kept without the backslash. Example: a\nb\\c yields a,
     * a newline, b, one backslash and c. A single trailing backslash is dropped.
     */
    String unescapeText(String s) {
        StringBuilder b=new StringBuilder();
        boolean escaped=false;
        for (int i=0;i<s.length();i++) {
            if (!escaped) {
                if (s.charAt(i)=='\\') {
                    escaped=true;
                }
                else {
                    b.append(s.charAt(i));
                }
            }
            else {
                if (s.charAt(i)=='n') {
                    b.append('\n');
                } else if (s.charAt(i)=='t') {
                    b.append('\t');
                } else if (s.charAt(i)=='\\') {
                    b.append('\\');
                } else {
                    b.append(s.charAt(i));
                }
                escaped=false;
            }
        }
        return b.toString();
    }
}
