/*
 * Keeps the editing state of a vector drawing and turns user commands into changes on its Drawing:
 * keyboard-style item, point and figure commands, mouse clicks, clipboard, undo, and page and
 * clipbox navigation. The integer mode, together with selectedFigure, selectedFigures and
 * selectedPoint, decides what each command acts on. Most editing commands first snapshot the model
 * with saveUndoInfo, then change figures in the drawing's selection root, then notify the
 * graphics, selection and structure listeners. Painting maps drawing coordinates to the screen
 * through a 40-pixel margin, zoomFactor times dpifactor, and the view box start, and mouseClicked
 * inverts that same mapping. Undo and redo rebuild the drawing by loading serialized snapshots
 * into a fresh template.
 */
package drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class DrawModel {

	/**
	 * Values for mode; nearly every command and paint step branches on the current mode, so a new
	 * mode must be handled in each of those branches.
	 */
	public static final int MODE_UNSELECTED = 0;
	public static final int MODE_FIGURE_SELECTED = 1;
	public static final int MODE_MULTIPLE_SELECTED = 2;
	public static final int MODE_INSERT_FIGURE = 3;
	public static final int MODE_FIGURE_EDITING = 4;
	public static final int MODE_POINT_SELECTED = 5;
	public static final int MODE_INSERT_SEGMENTS = 6;

	/**
	 * Shared model handed out by getInstance and createInstance; dispose clears it so the next
	 * factory call builds a new model.
	 */
	private static DrawModel theInstance;

	// Drawing
	GraphicsListener listener;
	/**
	 * Each listener here is told of every selection change by fireSelectedFigureChanged, and
	 * adding one fires that notification at once.
	 */
	ArrayList<FigureSelectionListener> fslisteners;
	DrawingStructureListener dslistener;
	/**
	 * Replaced with a new template on undo and redo, so a reference to the old Drawing held
	 * elsewhere stops reflecting the model after those calls.
	 */
	Drawing drawing;
	/**
	 * Last viewport passed to paint.
	 */
	Dimension viewPort;
	/**
	 * Preferred canvas size in pixels; fireSizeChanged sets it to the zoomed drawing size plus 80,
	 * which is the 40-pixel margin on each side.
	 */
	Dimension size;
    /**
     * Screen resolution divided by the drawing's dots per inch, or 1 for a dimensionless drawing;
     * every drawing-to-screen mapping multiplies it with zoomFactor.
     */
    double dpifactor=1;

	int mode = MODE_UNSELECTED;
	/**
	 * When true, a click in point-selected mode first tries to select a point near the click and
	 * only moves the current point if none is hit.
	 */
	boolean autoCommitPoints = true;
	/**
	 * Index of the lead figure in the selection root; -1 means nothing is selected.
	 */
	int selectedFigure = -1; // legal values 0..Length+-1
	/**
	 * Handle used by moveFigures, alignmentRetrieve and mouseClicked: 0 translates the figures by
	 * their top-left corner, 1 resizes them by their bottom-right corner.
	 */
	int selectedPoint = -1; // 0=move(bounds1) 1=scale(bounds2)
	int maxSegment = -1;
	double zoomFactor = 1;
	/**
	 * Direction of the last itemNextAdd (1) or itemPreviousAdd (-1); a change of direction toggles
	 * the lead flag first so the range shrinks back.
	 */
	int multipleSelectionDirection=0;

	/**
	 * Multiple-selection flags indexed like the selection root; several paths clear the lead's own
	 * flag, so code that needs the whole selection also tests i == selectedFigure.
	 */
	boolean[] selectedFigures;

	/**
	 * Pan offsets, changed in steps of 100 by the pan methods.
	 */
	double translateX = 300;
	double translateY = 300;

	// Temporary data
	ArrayList<Point2D.Double> createPoints = new ArrayList<Point2D.Double>();
	String createFigureName = "path";
	/**
	 * When true, drawFigures paints every figure of the drawing; when false it paints only the
	 * current selection root.
	 */
	boolean drawFullOption = true;

	// Undo Buffer
	String lastChange = "New Drawing";
	String fileName = "";
	/**
	 * Serialized snapshots of the model; undoPosition is the index of the snapshot undo restores
	 * next, and -1 means there is nothing to undo.
	 */
	ArrayList<String> undoBuffer = new ArrayList<String>();
	int undoPosition = -1;

	// Constants
	public final double ZOOMINSTEP = 1.189207115002721; // 2^(1/4)

	/**
	 * Builds a default template drawing with a 512 by 512 starting size; the constructors are
	 * private, so models come from the factory methods or from place's temporary model.
	 */
	private DrawModel() {
		drawing = Drawing.createTemplate();
		fslisteners = new ArrayList<FigureSelectionListener>();
		size = new Dimension(512, 512);
	}

	/**
	 * Passes the page size, dtpcm and centerOrigin to the template so the first drawing has those
	 * settings.
	 */
	private DrawModel(int xsize, int ysize, double dtpcm, boolean centerOrigin) {
		drawing = Drawing.createTemplate(xsize, ysize, dtpcm, centerOrigin);
		fslisteners = new ArrayList<FigureSelectionListener>();
		size = new Dimension(xsize, ysize);
	}

	public Drawing getDrawing() {
		return drawing;
	}

	/**
	 * Fires a size change at once so the new listener receives the current size; this also
	 * recomputes dpifactor.
	 */
	public void setListener(GraphicsListener l) {
		listener = l;
		fireSizeChanged();
	}

	/**
	 * Notifies all selection listeners, not only the new one, with the current selection.
	 */
	public void addFigureSelectionListener(FigureSelectionListener l) {
		fslisteners.add(l);
		fireSelectedFigureChanged();
	}

	public void setDrawingStructureListener(DrawingStructureListener l) {
		dslistener = l;
		fireDrawingStructureChanged();
	}

	/**
	 * Full refresh used after any change that may alter size, selection and figure list together,
	 * such as loading, undo or grouping.
	 */
	public void fireAll() {
		fireSizeChanged();
		fireSelectedFigureChanged();
		fireDrawingStructureChanged();
	}

	public void fireChanged() {
		if (listener != null) {
			listener.graphicsChanged();
		}
	}

	/**
	 * Remembers the viewport, turns on antialiasing and draws; g is disposed at the end, so the
	 * caller must not use it afterwards.
	 */
	public void paint(Graphics g, Dimension viewPort) {
		this.viewPort = viewPort;

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		drawFigures(g2d,viewPort);

		g2d.dispose();

	}

	/**
	 * Recomputes dpifactor before the size, because the size depends on it. For example, a 500 by
	 * 400 drawing at zoom 2 with dpifactor 1 gives a 1080 by 880 canvas.
	 */
	public void fireSizeChanged() {
	    dpifactor = 1;
	    if(!drawing.isDimensionLess())
	    {
	        dpifactor = Toolkit.getDefaultToolkit().getScreenResolution()/drawing.getDotsPerInch();
	    }
		size = new Dimension((int) Math.round(drawing.getWidth()
				* getZoomFactor()*dpifactor) + 80, (int) Math.round(drawing.getHeight()
				* getZoomFactor()*dpifactor) + 80);
		if (listener != null) {
			listener.sizeChanged(size);
		}
	}

	/**
	 * Builds the full selection array for listeners: it copies the extra flags in multiple mode
	 * and marks the lead. The anchor is the lowest selected index at or below the lead, because
	 * the downward loop keeps overwriting it; with figures 2, 5 and 7 selected and lead 7, the
	 * anchor is 2.
	 */
	public void fireSelectedFigureChanged() {
		int lead = 0;
		int anchor = 0;
		boolean[] selection = new boolean[drawing.getSelectionRoot().size()];
		if (mode == MODE_MULTIPLE_SELECTED) {
			System.arraycopy(selectedFigures, 0, selection, 0,
					drawing.getSelectionRoot().size());
		}
		if (mode != MODE_UNSELECTED && selectedFigure != -1) {
			selection[selectedFigure] = true;
			lead = selectedFigure;
			for (int i = selectedFigure; i >= 0; i--) {
				if (selection[i]) {
					anchor = i;
				}
			}
		}

		for (FigureSelectionListener fslistener : fslisteners) {
			fslistener.fireChanged(drawing.getSelectionRoot().getFigure(
					selectedFigure), drawing.getDefaultFigure(), selection,
					anchor, lead);
		}
	}

	/**
	 * Sends the complete figure list of the selection root to the structure listener.
	 */
	public void fireDrawingStructureChanged() {
		if (dslistener != null) {
			dslistener.drawingStructureChanged(drawing.getSelectionRoot()
					.getAll());
		}
	}

	/**
	 * Starts insert mode for the named figure type with an empty point list; the following clicks
	 * in mouseClicked supply the points.
	 */
	public void insertFigure(String name) {
		createFigureName = name;
		createPoints = new ArrayList<Point2D.Double>();
		mode = MODE_INSERT_FIGURE;
		fireChanged();
	}

	public void setDrawFull(boolean drawFull) {
		this.drawFullOption = drawFull;
		fireChanged();
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Discards any redo snapshots above undoPosition, then appends a snapshot of the state before
	 * the coming change and advances. For example, after one undo from position 1 to 0, the buffer
	 * [S0, S1, C] is cut to [S0] before the new snapshot is added at index 1.
	 */
	void saveUndoInfo(String newName) {
		StringSaver sv = new StringSaver();
		while (undoPosition + 1 < undoBuffer.size()) {
			undoBuffer.remove(undoPosition + 1);
		}
		undoBuffer.add(sv.save(this));
		lastChange = newName;
		undoPosition++;
	}

	/**
	 * Takes the absolute path as the new file name, so later calls to save() write to the same
	 * file.
	 */
	public void save(File f) {
		this.fileName = f.getAbsolutePath();
		save();
	}

	/**
	 * Returns false and writes nothing while no file name has been set by save(File) or open.
	 */
	public boolean save() {
		FileSaver saver = new FileSaver();
		if (!fileName.equals("")) {
			saver.save(this);
			return true;
		} else {
			return false;
		}
	}

	public void exportToPDF(File f) {
		PDFExporter exporter = new PDFExporter(f);
		exporter.save(drawing);
	}

	public void exportToBitmap(File f) {
		BitmapExporter exporter = new BitmapExporter();
		exporter.saveImageToFile(f, exporter.saveToImage(drawing));
	}

	/**
	 * Puts the lead figure plus any flagged figures into a temporary group and copies an image of
	 * that group to the clipboard; nothing is copied when no figure is selected.
	 */
	public void exportToBitmap2() {
		boolean found = false;
		GroupedFigure fGroup = new GroupedFigure();

		if (mode == MODE_MULTIPLE_SELECTED) {
			// Multiple selection
			for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
				if (selectedFigures[i] || i == selectedFigure) {
					Figure f = drawing.getSelectionRoot().getFigure(i);
					fGroup.addFigure(f);
					found = true;
				}
			}
		}

		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {
			Figure f = drawing.getSelectionRoot().getFigure(selectedFigure);
			fGroup.addFigure(f);
			found = true;
		}
		if (found) {
			BitmapExporter exporter = new BitmapExporter();
			exporter.saveImageToClipboard(exporter
					.saveSelectionToImage(fGroup));
		}
	}

	/**
	 * Loads the file into this model and then refreshes all listeners, because the drawing, its
	 * size and its structure may all differ.
	 */
	public void open(File f) {
		fileName = f.getAbsolutePath();
		FileLoader loader = new FileLoader();
		loader.load(this, false);
		fireAll();
	}

	/**
	 * Snapshots first, then loads the file into a temporary model and takes its first figure. The
	 * figure is scaled by the factor that makes its longer side match the drawing's, or by the
	 * smaller of both factors when its sides are equal. For example, in a 400 by 300 drawing a 200
	 * by 100 figure gets factor 2 and the bounds (-100, -50, 200, 100). The figure is then moved
	 * into the selection root and selected with the move handle.
	 */
	public void place(File f) {
		saveUndoInfo("place");
		DrawModel tempModel = new DrawModel();
		Drawing temp = tempModel.getDrawing();
		tempModel.fileName = f.getAbsolutePath();
		FileLoader loader = new FileLoader();
		loader.load(tempModel, true);
		GroupedFigure figure = (GroupedFigure) temp.getFigure(0);
		Rectangle2D bounds = figure.getBounds2D();
		if (bounds.getWidth() > bounds.getHeight()) {
			Double factor = drawing.getWidth() / bounds.getWidth();
			Double height = bounds.getHeight() * factor;
			figure.setBounds(-0.25 * drawing.getWidth(), -0.25 * height,
					0.5 * drawing.getWidth(), 0.5 * height);
		} else if (bounds.getHeight() > bounds.getWidth()) {
			Double factor = drawing.getHeight() / bounds.getHeight();
			Double width = bounds.getWidth() * factor;
			figure.setBounds(-0.25 * width, -0.25 * drawing.getHeight(),
					0.5 * width, 0.5 * drawing.getHeight());
		} else if (bounds.getWidth() > 0.) {
			Double factor = drawing.getHeight() / bounds.getHeight();
			Double factor2 = drawing.getWidth() / bounds.getWidth();
			if (factor2 < factor)
				factor = factor2;
			Double width = bounds.getWidth() * factor;
			Double height = bounds.getHeight() * factor;
			figure.setBounds(-0.25 * width, -0.25 * height, 0.5 * width,
					0.5 * height);
		}
		// Removes the figure from the temporary drawing before adding it here, so it belongs to
		// only one collection.
		temp.deleteFigure(0);
		selectedFigure = drawing.getSelectionRoot().addFigure(figure);
		mode = MODE_FIGURE_SELECTED;
		selectedPoint = 0;
		fireAll();
	}

	/**
	 * On the first undo after a change, the current state is appended so redo can return to it.
	 * For example, with snapshots S0 and S1 the first undo adds C, loads S1 and sets the position
	 * to 0; a second undo loads S0 and sets it to -1.
	 */
	public void undo() {
		if (undoPosition > -1) {
			if (undoPosition + 1 == undoBuffer.size()) {
				StringSaver sv = new StringSaver();
				undoBuffer.add(undoPosition + 1, sv.save(this));
			}
			String state = undoBuffer.get(undoPosition);
			undoPosition--;
			StringLoader loader = new StringLoader();
			// Loads into a fresh template so no figure from the current drawing survives into the
			// restored one.
			drawing = Drawing.createTemplate();
			loader.load(this, state);
		}
		fireAll();
	}

	/**
	 * The state to redo sits two above undoPosition, because index undoPosition + 1 holds the
	 * state now shown. For example, at position -1 with [S0, S1, C], redo loads S1 and sets the
	 * position to 0.
	 */
	public void redo() {
		if (undoPosition + 2 < undoBuffer.size()) {
			String state = undoBuffer.get(undoPosition + 2);
			undoPosition++;
			StringLoader loader = new StringLoader();
			drawing = Drawing.createTemplate();
			loader.load(this, state);
		}
		fireAll();
	}

	/**
	 * Sets up the transform so the view box start lands at screen point (40, 40); for example,
	 * with zoom 2, dpifactor 1 and a view box starting at -100, drawing point 0 maps to 40 + 2 *
	 * 100 = 240 pixels. The order is then: clear the page area, draw the figures, the alignment
	 * markers, the multiple-selection boxes, the mode-specific handles, and finally the clip
	 * outline.
	 */
	public void drawFigures(Graphics2D g2d,Dimension viewPort) {

		FigureCollection toDraw = null;
		if(drawFullOption)
		    toDraw = drawing;
		else
		{
			toDraw = drawing.getSelectionRoot();
		}

		// Set background
		g2d.setBackground(new Color(255, 255, 255));

		Graphics g = g2d;


		g2d.translate(40, 40);

		g2d.scale(getZoomFactor()*dpifactor, getZoomFactor()*dpifactor);

		g2d.translate(-drawing.getViewBoxStartX(),
				-drawing.getViewBoxStartY());
		// Clears only the page rectangle in drawing units, so the margin around it keeps whatever
		// the component painted there.
		g.clearRect((int) Math.round(drawing.getViewBoxStartX()), (int) Math
				.round(drawing.getViewBoxStartY()), (int) Math.round(drawing
				.getWidth()), (int) Math.round(drawing.getHeight()));


		// The lead figure is painted first and skipped in the main loop, so it sits beneath the
		// others until the selection modes repaint it half-filled on top.
		Figure fSel = drawing.getSelectionRoot().getFigure(selectedFigure);

		if (fSel != null) {
			fSel.draw(g2d, Figure.DRAWMODE_NORMAL);
		}

		g2d.setColor(new Color(0, 0, 0, 255));

		for (int i = 0; i < toDraw.size(); i++) {
			Figure f = toDraw.getFigure(i);

			if (f != drawing.getSelectionRoot().getFigure(selectedFigure)) {
				f.draw(g2d, Figure.DRAWMODE_NORMAL);
			}
		}

		// Each stored alignment point from index 1 upward is marked with a square tinted by its
		// index.
		for( int al=1;al<drawing.alignment.length;al++)
		{
		    if(drawing.alignment[al].isSet)
		    {
		        this.drawControlPoint(g2d, drawing.alignment[al].X,
		            drawing.alignment[al].Y,
		            false,false,al);
		    }
		}

		FigureCollection possiblySelected = drawing.getSelectionRoot();
		// Each flagged figure gets olive corner handles and an olive bounding box; the lead is not
		// drawn here but in the next block.
		for (int j = 0; j < possiblySelected.size(); j++) {
			if (mode == MODE_MULTIPLE_SELECTED && selectedFigures[j]) {
				Figure f = possiblySelected.getFigure(j);
				Rectangle2D r = f.getBounds2D();

				this.drawControlPoint(g2d, r.getX(), r.getY(), true, true);
				this.drawControlPoint(g2d, r.getX() + r.getWidth(), r.getY()
						+ r.getHeight(), true, true);

				g2d.setColor(new Color(128, 128, 0, 255));
			    g2d.draw(r);
			}
		}

		// Both selection modes repaint the lead half-filled with its two handles; the handle
		// chosen by selectedPoint is shown red.
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_MULTIPLE_SELECTED) {
			if (fSel == null) {
				System.out.println("ERROR: Selection is null: "
						+ selectedFigure);
			}
			fSel.draw(g2d, Figure.DRAWMODE_HALFFILLED);

			Rectangle2D r = fSel.getBounds2D();

			this.drawControlPoint(g2d, r.getX(), r.getY(), selectedPoint == 0);
			this.drawControlPoint(g2d, r.getX() + r.getWidth(), r.getY()
					+ r.getHeight(), selectedPoint == 1);

			g2d.setColor(new Color(0, 128, 0, 255));
			g2d.draw(r);
		} else if (mode == MODE_FIGURE_EDITING
				|| mode == MODE_POINT_SELECTED
				|| mode == MODE_INSERT_SEGMENTS) {
			// Editing modes show every control point of the figure's editor and highlight the one
			// at the editor's selection index.
			if (fSel != null) {
				fSel.draw(g2d, Figure.DRAWMODE_HALFFILLED);
				FigureEditor editor = FigureEdit.get(fSel);
				Point2D[] points = editor.getControlPoints();
				for (int i = 0; i < points.length; i++) {
					this.drawControlPoint(g2d, points[i].getX(), points[i]
							.getY(), i == editor.getSelectionIndex());
				}
			}
		} else if (mode == MODE_INSERT_FIGURE) {
			// During figure insertion the most recently clicked point is highlighted.
			for (int i = 0; i < createPoints.size(); i++) {
				this.drawControlPoint(g2d, createPoints.get(i).getX(),
						createPoints.get(i).getY(), i == createPoints.size() - 1);
			}
		}

		// When the selection root is a clipbox, its clip path is outlined in blue with the
		// clipbox's own stroke.
		if(drawing.getSelectionRoot() instanceof ClipboxFigure)
		{
			ClipboxFigure f = (ClipboxFigure)drawing.getSelectionRoot();
			g2d.setStroke(f.getStroke().getAwtStroke());
			g2d.setColor(new Color(0, 0, 255, 255));
			g2d.draw(f.getClipPath().getPath());

		}

	}

	private void drawControlPoint(Graphics2D g2d, double x, double y,
			boolean selected) {
		this.drawControlPoint(g2d, x, y, selected, false);
	}

	private void drawControlPoint(Graphics2D g2d, double x, double y,
            boolean selected, boolean multiple)
    {
	    this.drawControlPoint(g2d, x, y, selected, multiple,-1);
    }
	/**
	 * Draws a square 10 screen pixels wide whatever the zoom: the half-size is 5 divided by zoom
	 * and dpifactor in drawing units, so at zoom 2 it is 2.5 units. The colour follows the mode
	 * and the selected and multiple flags, and a nonnegative alignment index overrides it with
	 * (20a, 20a, 255); slot 3 gives (60, 60, 255).
	 */
	private void drawControlPoint(Graphics2D g2d, double x, double y,
    boolean selected, boolean multiple, int alignment) {
		double size = 5. / getZoomFactor()/dpifactor;
		if (mode == MODE_FIGURE_EDITING) {
			g2d.setColor(new Color(0, 128, 0));
		} else if (mode == MODE_POINT_SELECTED
				|| mode == MODE_FIGURE_SELECTED || mode == MODE_INSERT_FIGURE || mode == MODE_MULTIPLE_SELECTED) {
			if (selected) {
			    if(multiple)
			    {
                    g2d.setColor(new Color(128, 128, 0));
			    }
			    else
			    	g2d.setColor(new Color(255, 0, 0));
			} else {
				g2d.setColor(new Color(0, 128, 0));
			}
		} else if (mode == MODE_INSERT_SEGMENTS) {
			if (selected) {
				g2d.setColor(new Color(255, 0, 0));
			} else {
				g2d.setColor(new Color(0, 64, 0));
			}
		}
		if(alignment>=0)
		{
		    g2d.setColor(new Color(alignment*20, alignment*20, 255));

		}
		g2d.fill(new Rectangle2D.Double(x - size, y - size, 2 * size, 2 * size));
	}

	/**
	 * Both branches clear the selection and return to unselected mode, so no figure index from the
	 * previous root is carried over.
	 */
	public void setSelectionRoot(FigureCollection f) {
		if (f == null) {
			drawing.setSelectionRoot(null);
			mode = MODE_UNSELECTED;
			this.selectedFigure = -1;
			fireAll();
		} else if (f instanceof FigureCollection) {
			drawing.setSelectionRoot(f);
			mode = MODE_UNSELECTED;
			this.selectedFigure = -1;
			fireAll();
		}
	}

	/**
	 * Snapshots first, then removes the selected figures into a group and writes it to the
	 * clipboard with the clipbox offset of the first one. While deleting, i runs over the original
	 * indices and i - deleteCount addresses the shrinking list; with five figures and 1 and 3
	 * selected, it deletes index 1 and then index 2, which held the old figure 3.
	 */
	public void cut() {
		saveUndoInfo("cut");
		boolean found = false;
		Point2D.Double transform = null;
		GroupedFigure fGroup = new GroupedFigure();
		if (mode == MODE_MULTIPLE_SELECTED) {
			// Multiple selection
			int deleteCount = 0;
			for (int i = 0; i < drawing.getSelectionRoot().size()
					+ deleteCount; i++) {
				if (selectedFigures[i] || i == selectedFigure) {
					Figure f = drawing.getSelectionRoot().getFigure(
							i - deleteCount);
					fGroup.addFigure(f);
					if (!found) {
						transform = drawing.getClipboxTransform(f);
					}
					found = true;
					drawing.getSelectionRoot().deleteFigure(i - deleteCount);
					deleteCount++;
				}
			}
			found = true;
		}
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {

			Figure f = drawing.getSelectionRoot().getFigure(selectedFigure);
			fGroup.addFigure(f);
			transform = drawing.getClipboxTransform(f);
			drawing.getSelectionRoot().deleteFigure(selectedFigure);
			found = true;
		}
		// The selection is cleared because the cut figures no longer exist in the root.
		if (found) {
			ClipboardSaver s = new ClipboardSaver();
			s.save(fGroup, transform);
			selectedFigure = -1;
			mode = MODE_UNSELECTED;
			fireAll();
		}
	}

	/**
	 * Collects the same figures as cut without removing them, so no undo snapshot is needed.
	 */
	public void copy() {
		Point2D.Double transform = null;
		boolean found = false;

		GroupedFigure fGroup = new GroupedFigure();
		if (mode == MODE_MULTIPLE_SELECTED) {
			// Multiple selection
			for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
				if (selectedFigures[i] || i == selectedFigure) {
					Figure f = drawing.getSelectionRoot().getFigure(i);
					fGroup.addFigure(f);
					if (!found) {
						transform = drawing.getClipboxTransform(f);
					}
					found = true;
				}
			}
			found = true;
			// copied!
		}

		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {

			Figure f = drawing.getSelectionRoot().getFigure(selectedFigure);
			fGroup.addFigure(f);
			transform = drawing.getClipboxTransform(f);
			found = true;
			// copied!
		}
		if (found) {
			ClipboardSaver s = new ClipboardSaver();
			s.save(fGroup, transform);
		}

	}

	/**
	 * Snapshots first, then adds every pasted figure to the selection root. When absolute is
	 * false, the figures are placed relative to the clipbox offset of the root, or relative to the
	 * origin if the root is not a figure; a null start point is passed when absolute is true.
	 */
	public void paste(boolean absolute) {
		saveUndoInfo("paste");
		ClipboardLoader l = new ClipboardLoader();

		// Default: paste relative to absolute canvas coords:
		Point2D.Double startPoint = null;
		if (!absolute) {
			if (drawing.getSelectionRoot() instanceof Figure) {
				// Paste into clipbox: paste in top left corner:
				startPoint = drawing.getClipboxTransform((Figure) drawing
						.getSelectionRoot());
			} else {
				// Paste in top left corner:
				startPoint = new Point2D.Double(0, 0);
			}

		}
		GroupedFigure f = l.load(startPoint);
		if (f != null) {
			for (int i = 0; i < f.size(); i++) {
				Figure a = f.getFigure(i);
				drawing.getSelectionRoot().addFigure(a);
			}
		}
		// Extends the flag array with false entries so the new indices stay in range in multiple
		// mode.
		if (mode == MODE_MULTIPLE_SELECTED) selectedFigures = Arrays.copyOf(selectedFigures, drawing.getSelectionRoot().size());
		fireAll();
	}

	/**
	 * Moves only while a later page exists; gotoPage also ignores indices outside 0 to pageSize -
	 * 1.
	 */
	public void nextPage() {
		if (drawing.getCurrentPage() + 1 < drawing.getPageSize()) {
			gotoPage(drawing.getCurrentPage() + 1);
		}
	}

	public void prevPage() {
		if (drawing.getCurrentPage() > 0) {
			gotoPage(drawing.getCurrentPage() - 1);
		}
	}

	public void gotoPage(int i) {
		if (i < drawing.getPageSize() && i >= 0) {
			setSelectionRoot(drawing.getPage(i));
		}
	}

	/**
	 * Finds where the current root sits on the current page and moves to the next figure only if
	 * that figure is a clipbox.
	 */
	public void nextClipbox() {
		Page p = drawing.getPage(drawing.getCurrentPage());
		int selRootIndex = drawing.locateInCollection(p, drawing
				.getSelectionRoot());
		if (selRootIndex + 1 < p.size()) {
			Figure f = p.getFigure(selRootIndex + 1);
			if (f instanceof ClipboxFigure) {
				setSelectionRoot((FigureCollection) f);
			}
		}
	}

	/**
	 * Mirror of nextClipbox: moves to the previous figure of the page only if it is a clipbox.
	 */
	public void prevClipbox() {
		Page p = drawing.getPage(drawing.getCurrentPage());
		int selRootIndex = drawing.locateInCollection(p, drawing
				.getSelectionRoot());
		if (selRootIndex > 0) {
			Figure f = p.getFigure(selRootIndex - 1);
			if (f instanceof ClipboxFigure) {
				setSelectionRoot((FigureCollection) f);
			}
		}
	}

	/**
	 * After the drawing adds a page, the page at the current index plus one becomes the selection
	 * root.
	 */
	public void addPage() {
		saveUndoInfo("add page");
		drawing.addPage();
		setSelectionRoot(drawing.getPage(drawing.getCurrentPage() + 1));
	}

	/**
	 * A drawing always keeps at least one page; the snapshot is taken even when the delete is
	 * refused.
	 */
	public void deletePage() {
		saveUndoInfo("delete page");
		if (drawing.getPageSize() > 1) {
			drawing.deletePage(drawing.getCurrentPage());
			setSelectionRoot(drawing.getPage(drawing.getCurrentPage()));
		}
	}

	/**
	 * With fill set, creates one clipbox for each cell of the current page's layout grid;
	 * otherwise creates a single box of width by height cells starting at cell (x, y). Both cases
	 * add to the selection root and take one undo snapshot.
	 */
	public void addClipBoxToPageGrid(boolean fill, int x, int y, int width,
			int height) {
		saveUndoInfo("add clipboxes");
		PageLayout layout = drawing.getPage(drawing.getCurrentPage())
				.getLayout();
		if (fill) {
			for (int yy = 0; yy < layout.gridHeight; yy++) {
				for (int xx = 0; xx < layout.gridWidth; xx++) {
					Point2D.Double[] points = layout.getBox(xx, yy, 1, 1);
					FigureFactory.createFigure("clipbox", points, drawing
							.getSelectionRoot(), drawing);
				}
			}
		} else {
			Point2D.Double[] points = layout.getBox(x, y, width, height);
			FigureFactory.createFigure("clipbox", points, drawing
					.getSelectionRoot(), drawing);
		}
		if (mode == MODE_MULTIPLE_SELECTED) selectedFigures = Arrays.copyOf(selectedFigures, drawing.getSelectionRoot().size());
		fireAll();
	}

	//
	// Interface methods
	//

	public void itemNext() {
		if (mode == MODE_UNSELECTED) {
			if (drawing.getSelectionRoot().size() > 0) {
				selectedFigure = 0;
				if (drawing.getSelectionRoot().getFigure(selectedFigure)
						.supportsEditing()) {
					saveUndoInfo("edit figure");
					selectedFigure = 0;
					selectedPoint = 0;
					mode = MODE_FIGURE_EDITING;
				} else {
					selectedFigure = 0;
					selectedPoint = 0;
					mode = MODE_FIGURE_SELECTED;
				}
			}
			fireSelectedFigureChanged();
			fireChanged();
		} else if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {
			selectedFigure++;
			if (selectedFigure >= drawing.getSelectionRoot().size()) {
				selectedFigure = 0;
			}
			fireChanged();
		fireSelectedFigureChanged();
		} else if (mode == MODE_POINT_SELECTED
				|| mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.itemNext();
			fireChanged();
		}

	}

	/**
	 * Turns a single selection into a multiple one with the lead flagged, then moves the lead
	 * forward and toggles the new index. For example, with flags 2 to 4 and lead 4, a later
	 * itemPreviousAdd clears 4 and 3, leaving 2 flagged plus lead 3, so the range shrinks back.
	 */
	public void itemNextAdd() {
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {
			this.mode = MODE_MULTIPLE_SELECTED;
			selectedFigures = new boolean[drawing.getSelectionRoot().size()];
			selectedFigures[selectedFigure]=true;
			multipleSelectionDirection=1;
			selectedPoint = 0;
		}
		if (mode == MODE_MULTIPLE_SELECTED) {
			if(multipleSelectionDirection!=1)
			{
				selectedFigures[selectedFigure]=!selectedFigures[selectedFigure];
				multipleSelectionDirection=1;
			}
			selectedFigure++;
			if (selectedFigure >= drawing.getSelectionRoot().size()) {
				selectedFigure = 0;
			}
			selectedFigures[selectedFigure]=!selectedFigures[selectedFigure];
			fireChanged();
		    fireSelectedFigureChanged();

		}
	}


	/**
	 * Moves the lead back, wrapping from 0 to the last index; in point modes it moves the editor
	 * to its previous point.
	 */
	public void itemPrevious() {
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {
			selectedFigure--;
			if (selectedFigure < 0) {
				selectedFigure = drawing.getSelectionRoot().size() - 1;
			}
			fireChanged();
		fireSelectedFigureChanged();
		} else if (mode == MODE_POINT_SELECTED
				|| mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.itemPrevious();
			fireChanged();
		}
	}

	/**
	 * Mirror of itemNextAdd that walks backwards and wraps to the last index.
	 */
	public void itemPreviousAdd() {
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {
			this.mode = MODE_MULTIPLE_SELECTED;
			selectedFigures = new boolean[drawing.getSelectionRoot().size()];
			selectedFigures[selectedFigure]=true;
			multipleSelectionDirection=-1;
			selectedPoint = 0;
		}
		if (mode == MODE_MULTIPLE_SELECTED) {
			if(multipleSelectionDirection!=-1)
			{
				selectedFigures[selectedFigure]=!selectedFigures[selectedFigure];
				multipleSelectionDirection=-1;
			}
			selectedFigure--;
			if (selectedFigure < 0) {
				selectedFigure = drawing.getSelectionRoot().size() - 1;
			}
			selectedFigures[selectedFigure]=!selectedFigures[selectedFigure];
			fireChanged();
		    fireSelectedFigureChanged();

		}
	}

	/**
	 * Moves the lead to the next flagged index, searching cyclically, and swaps flags so the
	 * selected set stays the same. For example, with flags 1 and 4 and lead 2, the lead becomes 4
	 * and the flags become 1 and 2.
	 */
	public void itemBrowseNext() {
		if (mode == MODE_MULTIPLE_SELECTED) {
			int oldSelectedFigure = selectedFigure;
			for (int j = 1; j <= drawing.getSelectionRoot().size(); j++) {
				int x = (selectedFigure + j) % drawing.getSelectionRoot().size();
				if (selectedFigures[x]) {
					selectedFigure = x;
					break;
				}
			}
			selectedFigures[oldSelectedFigure]=true;
			selectedFigures[selectedFigure]=false;
			fireChanged();
		    fireSelectedFigureChanged();

		}
	}

	public void itemBrowsePrevious() {
		if (mode == MODE_MULTIPLE_SELECTED) {
			int oldSelectedFigure = selectedFigure;
			for (int j = 1; j <= drawing.getSelectionRoot().size(); j++) {
				// Adding the size keeps the index nonnegative before the modulo; with lead 0 and
				// five figures, j = 1 gives 4.
				int x = (selectedFigure-j + drawing.getSelectionRoot().size()) % drawing.getSelectionRoot().size();
				if (selectedFigures[x]) {
					selectedFigure = x;
					break;
				}
			}
			selectedFigures[oldSelectedFigure]=true;
			selectedFigures[selectedFigure]=false;
			fireChanged();
		    fireSelectedFigureChanged();

		}
	}

	/**
	 * Deletes the lead figure; if it was the last index the mode becomes unselected, otherwise the
	 * figure that moved into that index becomes the lead.
	 */
	public void itemDelete() {
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING) {
			drawing.getSelectionRoot().deleteFigure(selectedFigure);
			if (selectedFigure >= drawing.getSelectionRoot().size()) {
				mode = MODE_UNSELECTED;
			}
			fireChanged();
			fireDrawingStructureChanged();
			fireSelectedFigureChanged();
		} else if (mode == MODE_POINT_SELECTED
				|| mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.itemDelete();
			fireChanged();
		}
	}

	/**
	 * From a figure mode it starts inserting a figure of the last chosen type; from point-selected
	 * mode it switches to segment insertion.
	 */
	public void itemInsert() {
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_FIGURE_EDITING
				|| mode == MODE_UNSELECTED) {
			createPoints = new ArrayList<Point2D.Double>();
			mode = MODE_INSERT_FIGURE;
			fireChanged();
		} else if (mode == MODE_POINT_SELECTED) {
			insertSegments();
		}
	}

	/**
	 * Steps one level out or in: editing to unselected, selected or multiple to editing if the
	 * lead supports it (otherwise unselected), point-selected to editing after disposing the
	 * editor, and segment insertion back to point-selected.
	 */
	public void itemCommit() {
		if (mode == MODE_FIGURE_EDITING) {
			mode = MODE_UNSELECTED;
			this.selectedFigure = -1;
			fireChanged();
		fireSelectedFigureChanged();
		} else if (mode == MODE_FIGURE_SELECTED || mode == MODE_MULTIPLE_SELECTED) {
			if (drawing.getSelectionRoot().getFigure(selectedFigure)
					.supportsEditing()) {
				mode = MODE_FIGURE_EDITING;
			} else {
				this.selectedFigure = -1;
				mode = MODE_UNSELECTED;
			}
			fireChanged();
		fireSelectedFigureChanged();
		} else if (mode == MODE_POINT_SELECTED) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.dispose();
			mode = MODE_FIGURE_EDITING;
			fireChanged();
		} else if (mode == MODE_INSERT_SEGMENTS) {
			mode = MODE_POINT_SELECTED;
			fireChanged();
		}

	}

	public void itemUndo() {
		// TO DO
	}

	/**
	 * Chooses the move handle and leaves figure editing for selected mode.
	 */
	public void figureMove() {
		if (mode == MODE_FIGURE_EDITING) {
			selectedPoint = 0;
			mode = MODE_FIGURE_SELECTED;
			fireChanged();
		} else if (mode == MODE_FIGURE_SELECTED) {
			selectedPoint = 0;
			fireChanged();
		}
	}

	/**
	 * Chooses the scale handle and leaves figure editing for selected mode.
	 */
	public void figureScale() {
		if (mode == MODE_FIGURE_EDITING) {
			selectedPoint = 1;
			mode = MODE_FIGURE_SELECTED;
			fireChanged();
		} else if (mode == MODE_FIGURE_SELECTED) {
			selectedPoint = 1;
			fireChanged();
		}
	}

	/**
	 * Swaps the lead with the next figure so it is painted one step later; the lead index follows
	 * it, and nothing happens for the last figure.
	 */
	public void figureToFront() {
		saveUndoInfo("step to front");
		if (mode == MODE_FIGURE_EDITING || mode == MODE_FIGURE_SELECTED) {
			if (selectedFigure + 1 < drawing.getSelectionRoot().size()) {
				drawing.getSelectionRoot().swapFigures(selectedFigure,
						selectedFigure + 1);
				selectedFigure++;
				fireChanged();
				fireDrawingStructureChanged();
				fireSelectedFigureChanged();
			}
		}
	}

	/**
	 * Swaps the lead with the previous figure; nothing happens at index 0.
	 */
	public void figureToBack() {
		saveUndoInfo("step to back");
		if (mode == MODE_FIGURE_EDITING || mode == MODE_FIGURE_SELECTED) {
			if (selectedFigure > 0) {
				drawing.getSelectionRoot().swapFigures(selectedFigure,
						selectedFigure - 1);
				selectedFigure--;
				fireChanged();
				fireDrawingStructureChanged();
				fireSelectedFigureChanged();
			}
		}
	}

	/**
	 * Snapshots first, then moves the lead and any flagged figures into a new group in their index
	 * order, deleting them with the same shifting index as cut. The group is added to the root and
	 * becomes the single selection with the move handle.
	 */
	public void figureGroup() {
		saveUndoInfo("group figure");
		if (mode == MODE_MULTIPLE_SELECTED || mode == MODE_FIGURE_EDITING
				|| mode == MODE_FIGURE_SELECTED) {
			GroupedFigure fGroup = new GroupedFigure();
			if (mode == MODE_MULTIPLE_SELECTED) {
				// Multiple selection
				int deleteCount = 0;
				for (int i = 0; i < drawing.getSelectionRoot().size()
						+ deleteCount; i++) {
					if (selectedFigures[i] || i == selectedFigure) {
						Figure f = drawing.getSelectionRoot().getFigure(
								i - deleteCount);
						fGroup.addFigure(f);
						drawing.getSelectionRoot().deleteFigure(i - deleteCount);
						deleteCount++;
					}
				}
			} else if (mode == MODE_FIGURE_EDITING
					|| mode == MODE_FIGURE_SELECTED) {
				Figure f = drawing.getSelectionRoot().getFigure(selectedFigure);
				fGroup.addFigure(f);
				drawing.getSelectionRoot().deleteFigure(selectedFigure);
			}
			selectedFigure = drawing.getSelectionRoot().addFigure(fGroup);
			mode = MODE_FIGURE_SELECTED;
			selectedPoint = 0;
			fireAll();
		}
	}

	/**
	 * Inserts the children right after the group in order and then deletes the group, so the first
	 * child takes the group's index and becomes the lead. For example, a group at index 3 with
	 * children a and b leaves a at 3 and b at 4.
	 */
	public void figureUngroup() {
		saveUndoInfo("ungroup figure");
		if (mode == MODE_FIGURE_EDITING || mode == MODE_FIGURE_SELECTED) {
			Figure fSel = drawing.getSelectionRoot().getFigure(selectedFigure);
			if (fSel instanceof FigureCollection) {
				FigureCollection coll = (FigureCollection) fSel;
				for (int i = 0; i < coll.size(); i++) {
					drawing.getSelectionRoot().insertFigure(
							selectedFigure + (i + 1), coll.getFigure(i));
				}
				drawing.getSelectionRoot().deleteFigure(selectedFigure);
			}
			// Drops back to selected mode when the new lead cannot be edited.
			if (mode == MODE_FIGURE_EDITING
					&& !drawing.getSelectionRoot().getFigure(selectedFigure)
							.supportsEditing()) {
				selectedPoint = 0;
				mode = MODE_FIGURE_SELECTED;
			}
			fireAll();
		}
	}

	/**
	 * Only path and clipbox editors can turn a line into a curve; other editors are left
	 * unchanged.
	 */
	public void lineToCurve() {
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_FIGURE) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			if (editor instanceof PathFigureEditor) {
				PathFigureEditor pfe = (PathFigureEditor) editor;
				pfe.lineToCurve();
			} else if (editor instanceof ClipboxFigureEditor) {
				ClipboxFigureEditor pfe = (ClipboxFigureEditor) editor;
				pfe.lineToCurve();
			}
		}
		fireChanged();
	}

	public void curveToLine() {
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_FIGURE) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			if (editor instanceof PathFigureEditor) {
				PathFigureEditor pfe = (PathFigureEditor) editor;
				pfe.curveToLine();
			} else if (editor instanceof ClipboxFigureEditor) {
				ClipboxFigureEditor pfe = (ClipboxFigureEditor) editor;
				pfe.curveToLine();
			}
		}
		fireChanged();
	}

	/**
	 * Segment insertion starts only when the figure's editor supports inserting points.
	 */
	public void insertSegments() {
		if (mode == MODE_POINT_SELECTED) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			if (editor.supportsInsert()) {
				mode = MODE_INSERT_SEGMENTS;
				fireChanged();
			}
		}
	}

	/**
	 * Moves by 2 drawing units: in point modes the editor's point moves, and in selection modes
	 * the selection moves with an undo snapshot. With the scale handle active, the same call
	 * resizes instead.
	 */
	public void pointLeft() {
		double POINTMOVEMENT = 2;
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.movePoint(-POINTMOVEMENT, 0);
		} else if (mode == MODE_FIGURE_SELECTED
				|| mode == MODE_MULTIPLE_SELECTED) {
			saveUndoInfo("move figure");
			moveFigures(-POINTMOVEMENT, 0);
		}
		fireChanged();
	}

	public void pointRight() {
		double POINTMOVEMENT = 2;
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.movePoint(POINTMOVEMENT, 0);
		} else if (mode == MODE_FIGURE_SELECTED
				|| mode == MODE_MULTIPLE_SELECTED) {
			saveUndoInfo("move figure");
			moveFigures(POINTMOVEMENT, 0);
		}
		fireChanged();
	}

	public void pointUp() {
		double POINTMOVEMENT = 2;
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.movePoint(0, -POINTMOVEMENT);
		} else if (mode == MODE_FIGURE_SELECTED
				|| mode == MODE_MULTIPLE_SELECTED) {
			saveUndoInfo("move figure");
			moveFigures(0, -POINTMOVEMENT);
		}
		fireChanged();
	}

	public void pointDown() {
		double POINTMOVEMENT = 2;
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.movePoint(0, POINTMOVEMENT);
		} else if (mode == MODE_FIGURE_SELECTED
				|| mode == MODE_MULTIPLE_SELECTED) {
			saveUndoInfo("move figure");
			moveFigures(0, POINTMOVEMENT);
		}
		fireChanged();
	}

	/**
	 * Returns the active handle corner in selection modes, the editor's selected point in point
	 * modes, or the last creation point while inserting; otherwise it returns null.
	 */
	private Point2D findCurrentPoint() {
		boolean found = false;
		double x = 0;
		double y = 0;
		if (mode == MODE_FIGURE_SELECTED||mode == MODE_MULTIPLE_SELECTED) {
			Rectangle2D r = drawing.getSelectionRoot().getFigure(selectedFigure)
					.getBounds2D();
			if (selectedPoint == 0) {
				x = r.getX();
				y = r.getY();
			} else {
				x = r.getX() + r.getWidth();
				y = r.getY() + r.getHeight();
			}
			found = true;
		}
		if (mode == MODE_POINT_SELECTED || mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			Point2D[] points = editor.getControlPoints();
			x = points[editor.getSelectionIndex()].getX();
			y = points[editor.getSelectionIndex()].getY();
			found = true;
		}
		if (mode == MODE_INSERT_FIGURE && createPoints.size() > 0) {
			Point2D.Double p = createPoints.get(createPoints.size()-1);
			x = p.getX();
			y = p.getY();
			found = true;
		}
		if (found) {
			return new Point2D.Double(x, y);
		}
		return null;
	}

	/**
	 * Stores the current point in the given slot; nothing changes when there is no current point.
	 */
	public void alignmentStore(int index) {
		Point2D point = findCurrentPoint();
		if ( point !=null) {
			drawing.alignment[index].isSet = true;
			drawing.alignment[index].X = point.getX();
			drawing.alignment[index].Y = point.getY();
			fireChanged();
		}
	}

	/**
	 * Replaces the x and/or y of the current point with the slot's values and applies the result.
	 * For example, point (10, 20) with slot (50, 70) and setx only gives (50, 20). In selection
	 * modes the selection is moved or scaled so the active handle lands there, and while inserting
	 * the last clicked point is replaced.
	 */
	public void alignmentRetrieve(int index, boolean setx, boolean sety,
			boolean line) {
	    double canvasX = 0;
	    double canvasY = 0;
		Point2D point = findCurrentPoint();
		if (point == null)
			return;

		// When line is set, the current point is left unchanged.
		if (!line) {
			canvasX = point.getX();
			canvasY = point.getY();
			if (setx) {
				canvasX = drawing.alignment[index].X;
			}
			if (sety) {
				canvasY = drawing.alignment[index].Y;
			}
			if (mode == MODE_FIGURE_SELECTED||mode == MODE_MULTIPLE_SELECTED) {
				Rectangle2D r = drawing.getSelectionRoot().getFigure(
						selectedFigure).getBounds2D();

				if (selectedPoint == 0) {

					saveUndoInfo("move figures");
					moveFigures(canvasX - r.getX(), canvasY - r.getY());
				} else if (selectedPoint == 1) {

					saveUndoInfo("scale figures");
                    moveFigures(canvasX-r.getX()-r.getWidth(), canvasY-r.getY()-r.getHeight());
				}
				fireChanged();
			} else if (mode == MODE_POINT_SELECTED) {
				FigureEditor editor = FigureEdit.get(drawing
						.getSelectionRoot().getFigure(selectedFigure));
				editor.updatePoint(canvasX, canvasY);
				fireChanged();
			} else if (mode == MODE_INSERT_SEGMENTS) {
				FigureEditor editor = FigureEdit.get(drawing
						.getSelectionRoot().getFigure(selectedFigure));
				editor.updatePoint(canvasX, canvasY);
				fireChanged();
			} else if (mode == MODE_INSERT_FIGURE) {
				createPoints.remove(createPoints.size() - 1);
				createPoints
						.add(new Point2D.Double(canvasX, canvasY));
				fireChanged();
			}
		}
	}

	public void alignmentClear(int index) {
		drawing.alignment[index].isSet = false;
		fireChanged();
	}

	public void alignmentClearAll() {
		for (int i = 0; i < 10; i++) {
			drawing.alignment[i].isSet = false;
		}
		fireChanged();
	}

	/**
	 * Convenience form that scales without keeping proportions.
	 */
	public void moveFigures(double vx, double vy) {
        moveFigures(vx, vy,false);
	}

    /**
     * With handle 0, translates the lead and every flagged figure by (vx, vy); setBounds is passed
     * the two corner coordinates. With handle 1, scale factors come from the lead's new
     * bottom-right corner and are applied to every selected figure around its own top-left corner.
     */
    public void moveFigures(double vx, double vy,boolean constrainProportions) {
        if (selectedPoint == 0) {
            Rectangle2D r = drawing.getSelectionRoot().getFigure(selectedFigure)
            .getBounds2D();
            double canvasX = r.getX() + vx;
            double canvasY = r.getY() + vy;
            drawing.getSelectionRoot().getFigure(selectedFigure).setBounds(
                canvasX, canvasY,
                canvasX + r.getWidth(),
                canvasY + r.getHeight());
            if(mode==MODE_MULTIPLE_SELECTED)
            {
                for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
                    if (selectedFigures[i]&&i!=selectedFigure)
                    {
                        Rectangle2D r2 = drawing.getSelectionRoot().getFigure(i)
                        .getBounds2D();
                        double x1=vx+r2.getX();
                        double y1=vy+r2.getY();
                        drawing.getSelectionRoot().getFigure(i).setBounds(
                            x1, y1,
                            x1 + r2.getWidth(),
                            y1 + r2.getHeight());
                    }
                }
            }
        } else if (selectedPoint == 1) {
            Rectangle2D r = drawing.getSelectionRoot().getFigure(selectedFigure)
                    .getBounds2D();
            double canvasX = r.getX() + r.getWidth() + vx;
            double canvasY = r.getY() + r.getHeight() + vy;
            // Rejects a drag that would put the bottom-right corner at or left of, or above, the
            // top-left corner. For example, a lead at (0, 0) of size 100 by 50 with vx 50 gives
            // factors 1.5 and 1, so it becomes (0, 0, 150, 50).
            if (canvasX > r.getX() && canvasY > r.getY()) {
                double factorX = (canvasX - r.getX()) / r.getWidth();
                double factorY = (canvasY - r.getY()) / r.getHeight();
        System.out.println(" factor X = " + factorX);
        System.out.println(" factor Y = " + factorY);
                // Keeping proportions copies the vertical factor to the horizontal one, so the
                // width follows the vertical drag.
                if(constrainProportions)
                {
                    factorX=factorY;
                }
                drawing.getSelectionRoot().getFigure(selectedFigure).setBounds(
                    r.getX(),
                    r.getY(),
                    r.getX() + (r.getWidth() * factorX),
                    r.getY() + (r.getHeight() * factorY));
                if(mode==MODE_MULTIPLE_SELECTED)
                {
                    for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
                        if (selectedFigures[i]&&i!=selectedFigure)
                        {
                            Rectangle2D r2 = drawing.getSelectionRoot().getFigure(i)
                            .getBounds2D();
                            drawing.getSelectionRoot().getFigure(i).setBounds(
                                r2.getX(),
                                r2.getY(),
                                r2.getX() + (r2.getWidth() * factorX),
                                r2.getY() + (r2.getHeight() * factorY));
                        }
                    }
                }
            }
        }
    }

	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Multiplies by the step only while the zoom is below 128; fireSizeChanged then recomputes the
	 * canvas size including dpifactor and the margin.
	 */
	public void zoomIn() {
		if (zoomFactor < 128.) {
			zoomFactor *= ZOOMINSTEP;
		}
		size = new Dimension((int) Math.round(drawing.getWidth()
				* getZoomFactor()) + 1, (int) Math.round(drawing.getHeight()
				* getZoomFactor()) + 1);
		fireSizeChanged();
	}

	/**
	 * Divides by the step only while the zoom is above 0.0625.
	 */
	public void zoomOut() {
		if (zoomFactor > 0.0625) {
			zoomFactor /= ZOOMINSTEP;
		}
		size = new Dimension((int) Math.round(drawing.getWidth()
				* getZoomFactor()) + 1, (int) Math.round(drawing.getHeight()
				* getZoomFactor()) + 1);
		fireSizeChanged();
	}

	/**
	 * Each pan step shifts the offset by 100.
	 */
	public void panLeft() {
		double step = 100;
		translateX += step;
		fireChanged();
	}

	public void panRight() {
		double step = 100;
		translateX -= step;
		fireChanged();
	}

	public void panUp() {
		double step = 100;
		translateY += step;
		fireChanged();
	}

	public void panDown() {
		double step = 100;
		translateY -= step;
		fireChanged();
	}

	/**
	 * Returns to zoom 1 and resizes the canvas.
	 */
	public void resetView() {
		zoomFactor = 1.;
		fireSizeChanged();
	}

	/**
	 * Applies "add", "remove" or "set" to the inclusive index range, starting from the full
	 * current selection; any other operation keeps the selection as it is. The mode is then chosen
	 * from the number of selected figures: none, one, or more.
	 */
	public void changeSelection(String operation, int index0, int index1) {
		boolean add = operation.equals("add");
		boolean selection[] = new boolean[drawing.getSelectionRoot().size()];
		if (mode == MODE_MULTIPLE_SELECTED) {
			System.arraycopy(selectedFigures, 0, selection, 0,
					drawing.getSelectionRoot().size());
		}

		if (mode != MODE_UNSELECTED && selectedFigure != -1) {

			selection[selectedFigure] = true;
		}

		if (operation.equals("add") || operation.equals("remove")) {
			// Indices past the end of the root are skipped, so an oversized range is clamped.
			for (int i = index0; i <= index1					&& i < drawing.getSelectionRoot().size(); i++) {
				selection[i] = add;
			}
		} else if (operation.equals("set")) {
			for (int i = 0; i < selection.length; i++) {
				selection[i] = (i >= index0 && i <= index1);
			}
		}
		int count = 0;
		int index = -1;
		// Stops counting at two because only none, one or many matters; index therefore holds the
		// first selected figure.
		for (int i = 0; i < selection.length; i++) {
			if (selection[i]) {
				count++;
				if (count > 1)
					break;
				index = i;
			}
		}
		if (count == 0) {
			mode = MODE_UNSELECTED;
			selectedFigure = -1;
		}
		if (count == 1) {
			mode = MODE_FIGURE_SELECTED;
			selectedFigure = index;
		}
		if(count>1) {
			mode = MODE_MULTIPLE_SELECTED;
			selectedFigures = selection;
			// Keeps the lead if it is still selected; otherwise it moves to the first selected
			// index at or after it, cyclically. For example, with eight figures, a set of 2 to 4
			// and lead 6, the search tries 6, 7, 0, 1 and 2, so the lead becomes 2.
			if(selectedFigure>=0&&selectedFigure<drawing.getSelectionRoot().size())
			{
				if(!selectedFigures[selectedFigure])
				{
					for (int j = 0; j < drawing.getSelectionRoot().size(); j++) {
						int x = (selectedFigure + j) % drawing.getSelectionRoot().size();
						if (selectedFigures[x]) {
							selectedFigure = x;
							break;
						}
					}
				}
			}
			else
			{
				selectedFigure = index;
			}
			// The lead's own flag is cleared, matching the flag layout used elsewhere.
			selectedFigures[selectedFigure]=false;

		}
		this.fireChanged();
		this.fireSelectedFigureChanged();
	}

	/**
	 * Snapshots first, then colours the lead and every flagged figure; with no lead figure the
	 * drawing's default figure is changed instead. The other property setters below follow the
	 * same pattern.
	 */
	public void setFill(Color c) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure).setFill(c);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i).setFill(c);
					}
				}
			}
		} else {
			drawing.getDefaultFigure().setFill(c);
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	public void setStroke(Color c) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure).getStroke()
					.setColor(c);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i).getStroke()
								.setColor(c);
					}
				}
			}
		} else {
			drawing.getDefaultFigure().getStroke().setColor(c);
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	public void setFilled(boolean b) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure).setFilled(b);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i).setFilled(b);
					}
				}
			}
		} else {
			drawing.getDefaultFigure().setFilled(b);
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	public void setClosed(boolean b) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure).setClosed(b);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i).setClosed(b);
					}
				}
			}
		} else {
			drawing.getDefaultFigure().setClosed(b);
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	public void setStrokeWidth(double d) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure).getStroke()
					.setWidth(d);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i).getStroke()
								.setWidth(d);
					}
				}
			}
		} else {
			drawing.getDefaultFigure().getStroke().setWidth(d);
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	/**
	 * Each selected figure changes its own width one step, so figures with different widths stay
	 * different.
	 */
	public void incStrokeWidth() {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure)
					.incStrokeWidth();
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i)
								.incStrokeWidth();
					}
				}
			}
		} else {
			drawing.getDefaultFigure().incStrokeWidth();
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	public void decStrokeWidth() {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null) {
			drawing.getSelectionRoot().getFigure(selectedFigure)
					.decStrokeWidth();
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]) {
						drawing.getSelectionRoot().getFigure(i)
								.decStrokeWidth();
					}
				}
			}
		} else {
			drawing.getDefaultFigure().decStrokeWidth();
		}
		fireChanged();
		fireSelectedFigureChanged();
	}

	/**
	 * Changes only the lead, and only when it holds text; other selected figures are left as they
	 * are.
	 */
	public void setTextAttributes(String text, Font font,
			boolean textOnly, int textAlignment) {
		saveUndoInfo("text attributes");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null
				&& drawing.getSelectionRoot().getFigure(selectedFigure) instanceof TextContainer) {
			TextContainer txtc = (TextContainer) drawing.getSelectionRoot().getFigure(
					selectedFigure);
			txtc.setText(text);
			txtc.setFont(font);
			txtc.setTextOnly(textOnly);
			txtc.setTextAlignment(textAlignment);
			fireChanged();
			fireSelectedFigureChanged();
		}
	}

	/**
	 * Applies to the lead and to each flagged figure that holds text. With no text-holding lead,
	 * the default figure is cast to TextContainer, so that default must implement it.
	 */
	public void setTextColor(Color c) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null
				&& drawing.getSelectionRoot().getFigure(selectedFigure) instanceof TextContainer) {
			TextContainer txtc = (TextContainer) drawing.getSelectionRoot().getFigure(
					selectedFigure);
			txtc.setTextColor(c);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]&&drawing.getSelectionRoot().getFigure(i) instanceof TextContainer) {
						TextContainer txtc2 = (TextContainer) drawing.getSelectionRoot().getFigure(i);
						txtc2.setTextColor(c);
					}
				}
			}
			fireChanged();
			fireSelectedFigureChanged();
		} else {
			TextContainer txtc = (TextContainer) drawing.getDefaultFigure();
			txtc.setTextColor(c);
			fireChanged();
			fireSelectedFigureChanged();
		}
	}

	public void setTextBackground(Color c) {
		saveUndoInfo("figure properties");
		if (drawing.getSelectionRoot().getFigure(selectedFigure) != null&& drawing.getSelectionRoot().getFigure(selectedFigure) instanceof TextContainer) {
			TextContainer txtc = (TextContainer) drawing.getSelectionRoot().getFigure(
					selectedFigure);
			txtc.setTextBackground(c);
			if (mode == MODE_MULTIPLE_SELECTED) {
				for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
					if (selectedFigures[i]&&drawing.getSelectionRoot().getFigure(i) instanceof TextContainer) {
						TextContainer txtc2 = (TextContainer) drawing.getSelectionRoot().getFigure(i);
						txtc2.setTextBackground(c);
					}
				}
			}
			fireChanged();
			fireSelectedFigureChanged();
		} else {
			TextContainer txtc = (TextContainer) drawing.getDefaultFigure();
			txtc.setTextBackground(c);
			fireChanged();
			fireSelectedFigureChanged();
		}
	}

	/**
	 * Inverts the paint mapping: (x - 40) / (zoom * dpifactor) plus the view box start. For
	 * example, with zoom 2, dpifactor 1 and a view box starting at -100, pixel 240 maps to drawing
	 * 0.
	 */
	public void mouseClicked(int x, int y, boolean shift) {
		System.out.println("mouseClicked " + x + "," + y);
        double canvasX = (x - 40) / getZoomFactor()/dpifactor
                + drawing.getViewBoxStartX();
        double canvasY = (y - 40) / getZoomFactor()/dpifactor
                + drawing.getViewBoxStartY();
		System.out.println("canvasClicked " + canvasX + "," + canvasY);

		// Moves or scales the selection so its active handle lands on the click; shift keeps
		// proportions only when scaling.
		if (mode == MODE_FIGURE_SELECTED || mode == MODE_MULTIPLE_SELECTED) {
            Rectangle2D r = drawing.getSelectionRoot().getFigure(selectedFigure)
            .getBounds2D();
			if (selectedPoint == 0) {
				saveUndoInfo("move figures");
				moveFigures(canvasX - r.getX(), canvasY - r.getY());
			} else if (selectedPoint == 1) {
				saveUndoInfo("scale figures");
				moveFigures(canvasX-r.getX()-r.getWidth(), canvasY-r.getY()-r.getHeight(),shift);
			}
			fireChanged();
		} else if (mode == MODE_FIGURE_EDITING) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			// The hit box has the same 5-screen-pixel half-size as drawn handles, so a click on a
			// visible handle selects its point.
			double size = 5. / getZoomFactor()/dpifactor;
			if (editor.selectPoint(canvasX - size, canvasY - size, canvasX
					+ size, canvasY + size)) {
				mode = MODE_POINT_SELECTED;
				fireChanged();
			}
		} else if (mode == MODE_POINT_SELECTED) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			if (autoCommitPoints) {
				double size = 5. / getZoomFactor()/dpifactor;
				if (editor.selectPoint(canvasX - size, canvasY - size, canvasX
						+ size, canvasY + size)) {
					fireChanged();
				} else {
					editor.updatePoint(canvasX, canvasY);
					fireChanged();
				}
			} else {
				editor.updatePoint(canvasX, canvasY);
				fireChanged();
			}
		} else if (mode == MODE_INSERT_SEGMENTS) {
			FigureEditor editor = FigureEdit.get(drawing.getSelectionRoot()
					.getFigure(selectedFigure));
			editor.insertPoint(canvasX, canvasY);
			fireChanged();
		} else if (mode == MODE_INSERT_FIGURE) {
			// With shift held, the new point is locked to the previous one: nearly horizontal
			// (|dx/dy| > 4 or dy = 0) keeps y, nearly vertical (< 0.25) keeps x, and anything else
			// makes a 45-degree diagonal. For example, from (0, 0) a click at (10, 3) becomes (3,
			// 3), and a click at (10, 2) becomes (10, 0).
			if (shift && createPoints.size() > 0) {
				Point2D.Double previousPoint = createPoints.get(createPoints
						.size() - 1);
				double deltaX = canvasX - previousPoint.getX();
				double deltaY = canvasY - previousPoint.getY();

				int xLock = 1;
				if (deltaY == 0 || Math.abs(deltaX / deltaY) > 4) {
					canvasY = previousPoint.getY();
					xLock = 0;
				}
				else if(Math.abs(deltaX / deltaY)<0.25)
				{
					canvasX = previousPoint.getX();
					xLock = 2;
				}
				if (xLock == 1) {
					canvasX = Math.signum(deltaX) * Math.abs(deltaY)
							+ previousPoint.getX();
				}
			}
			createPoints.add(new Point2D.Double(canvasX, canvasY));
			// Once enough points are collected, the figure is built after an undo snapshot. Its
			// editor selects the first point, and the mode becomes segment insertion if the editor
			// supports it, otherwise point-selected.
			if (FigureFactory.createPointCount(createFigureName) == createPoints
					.size()) {
				// Create Figure when enough points are added
				mode = MODE_UNSELECTED;
				saveUndoInfo("create figure");
				mode = MODE_INSERT_FIGURE;
				selectedFigure = FigureFactory.createFigure(createFigureName,
						createPoints.toArray(new Point2D.Double[1]), drawing
								.getSelectionRoot(), drawing);
				FigureEditor editor = FigureEdit.get(drawing
						.getSelectionRoot().getFigure(selectedFigure));
				editor.selectFirstPoint();
				if (editor.supportsInsert()) {
					mode = MODE_INSERT_SEGMENTS;
				} else {
					mode = MODE_POINT_SELECTED;
				}
				fireChanged();
				fireSelectedFigureChanged();
				fireDrawingStructureChanged();
			} else {
				fireChanged();
			}
		} else if (mode == MODE_UNSELECTED) {
			// Hit-tests every figure's bounding box; the first hit becomes the lead, and more than
			// one hit gives multiple mode with the lead's flag cleared.
			boolean[] selection = new boolean[drawing.getSelectionRoot().size()];
			Point2D.Double p = new Point2D.Double(canvasX, canvasY);
			int count = 0;
			int index = -1;
			for (int i = 0; i < drawing.getSelectionRoot().size(); i++) {
				Rectangle2D r = drawing.getSelectionRoot().getFigure(i)
						.getBounds2D();
				if (r.contains(p)) {
					if (count == 0)
						index = i;
					count++;
					selection[i] = true;
				}
			}
			if (count > 0) {
				if (count == 1) {
					mode = MODE_FIGURE_SELECTED;
					selectedFigure = index;
				} else {
					mode = MODE_MULTIPLE_SELECTED;
					selectedFigure = index;
					selectedFigures = selection;
					selectedFigures[selectedFigure]=false;
				}
				fireSelectedFigureChanged();
				fireChanged();
			}
		}
	}

	/**
	 * Creates the default model on first use; synchronized so concurrent first calls share one
	 * instance.
	 */
	public static synchronized DrawModel getInstance() {
		if (theInstance == null) {
			theInstance = new DrawModel();
		}
		return theInstance;
	}

	/**
	 * The size and unit arguments take effect only when no instance exists yet; otherwise the
	 * existing model is returned unchanged.
	 */
	public static synchronized DrawModel createInstance(int xsize, int ysize, double dtpcm, boolean centerOrigin) {
		if (theInstance == null) {
			theInstance = new DrawModel(xsize,ysize, dtpcm,centerOrigin);
		}
		return theInstance;
	}

	/**
	 * Drops all listeners and the shared instance so the next getInstance builds a fresh model;
	 * fslisteners becomes null, so this object must not be used afterwards.
	 */
	public void dispose() {
		listener = null;
		fslisteners.clear();
		fslisteners = null;
		dslistener = null;
		theInstance = null;
	}
}
