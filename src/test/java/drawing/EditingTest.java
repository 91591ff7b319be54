/*
 * Drives the running application through its Action fields and synthetic canvas clicks, then
 * checks the drawing, the draw model's mode and selection, and the list and tree views. Each test
 * starts from the new drawing that AppTestCase makes before it. draw() picks a figure type and
 * clicks each given point, and commands such as commit, next, group or undo are then issued by
 * name. The helpers below read the selected control point and look for cubic segments, so the
 * assertions compare coordinates and path shape rather than pixels.
 */
package drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.AppTestCase;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class EditingTest extends AppTestCase {

	static Drawing drawing() {
		return model().getDrawing();
	}

	/**
	 * Only meaningful while a figure is selected, since it indexes the selection root with
	 * selectedFigure and then the editor's control points with its selection index.
	 */
	static Point2D selectedPoint() {
		FigureEditor editor = FigureEdit.get(drawing().getSelectionRoot().getFigure(model().selectedFigure));
		return editor.getControlPoints()[editor.getSelectionIndex()];
	}

	/**
	 * Returns true at the first cubic segment and passes over moves, lines and closes; six doubles
	 * is the array size currentSegment needs for a cubic's three points.
	 */
	static boolean hasCurve(PathFigure path) {
		for (PathIterator i = path.getPath().getPathIterator(null); !i.isDone(); i.next()) {
			if (i.currentSegment(new double[6]) == PathIterator.SEG_CUBICTO) return true;
		}
		return false;
	}

	@Test
	public void clicksDrawAFigureWithTheDefaultFiguresProperties() throws Exception {
		call(() -> model().setFill(Color.BLUE));
		call(() -> model().setStrokeWidth(2.0));
		// Fill and stroke width are set before drawing, so the new rectangle takes them as
		// defaults; its two clicks are opposite corners, so -100,-50 and 100,50 give a 200 by 100
		// box at -100,-50.
		draw("rectangle", -100, -50, 100, 50);
		RectangleFigure rect = (RectangleFigure)drawing().getFigure(0);
		assertEquals(new Rectangle2D.Double(-100, -50, 200, 100), rect.getBounds2D());
		assertEquals(Color.BLUE, rect.getFill());
		assertEquals(2.0, rect.getStroke().getWidth(), 0.0);
		assertEquals(DrawModel.MODE_POINT_SELECTED, model().mode);
	}

	@Test
	public void pointsAreSelectedMovedDeletedAndTurnedIntoCurves() throws Exception {
		// Three clicks make a three-point path; the last point clicked stays selected, and the
		// model is still inserting segments.
		draw("path", 0, 0, 100, 0, 100, 100);
		PathFigure path = (PathFigure)drawing().getFigure(0);
		assertEquals(DrawModel.MODE_INSERT_SEGMENTS, model().mode);
		assertEquals(3, FigureEdit.get(path).getControlPoints().length);
		assertEquals(new Point2D.Double(100, 100), selectedPoint());
		// One step left and one step up move the point from 100,100 to 98,98, so each step is 2
		// units here.
		perform(app().pointAction, "left");
		perform(app().pointAction, "up");
		assertEquals(new Point2D.Double(98, 98), selectedPoint());

		// Commit leaves segment insertion and keeps the point selected.
		perform(app().itemAction, "commit");
		assertEquals(DrawModel.MODE_POINT_SELECTED, model().mode);
		// The two commands turn the segment at the selected point into a cubic curve and then back
		// into a line.
		perform(app().lineToCurveAction, "lineToCurve");
		assertTrue(hasCurve(path));
		perform(app().curveToLineAction, "curveToLine");
		assertFalse(hasCurve(path));

		// previous steps from the last point to 100,0, and delete then leaves two control points.
		perform(app().itemAction, "previous");
		assertEquals(new Point2D.Double(100, 0), selectedPoint());
		perform(app().itemAction, "delete");
		assertEquals(2, FigureEdit.get(path).getControlPoints().length);
		// A second commit leaves point selection for figure editing, where a click on an existing
		// point at 0,0 selects that point.
		perform(app().itemAction, "commit");
		assertEquals(DrawModel.MODE_FIGURE_EDITING, model().mode);
		click(0, 0);
		assertEquals(DrawModel.MODE_POINT_SELECTED, model().mode);
		assertEquals(new Point2D.Double(0, 0), selectedPoint());
	}

	@Test
	public void insertSegmentsAddsClickedPointsAfterTheSelectedPoint() throws Exception {
		draw("path", 0, 0, 100, 0);
		perform(app().itemAction, "commit");
		// After a commit, insertSegments returns to insert mode, and the click at 100,100 becomes
		// a third point that is then the selected one.
		perform(app().insertSegmentsAction, "insertSegments");
		assertEquals(DrawModel.MODE_INSERT_SEGMENTS, model().mode);
		click(100, 100);
		assertEquals(3, FigureEdit.get(drawing().getFigure(0)).getControlPoints().length);
		assertEquals(new Point2D.Double(100, 100), selectedPoint());
	}

	@Test
	public void itemCommandsSelectOneOrMoreFigures() throws Exception {
		draw("rectangle", -200, -200, -100, -100);
		draw("rectangle", 0, 0, 100, 100);
		draw("ellipse", 150, 150, 200, 200);
		// The width is set only after the third figure, so only figure 2 is expected to get width
		// 2, as the last asserts check.
		call(() -> model().setStrokeWidth(2.0));
		// The two commits step back out of point selection and figure editing before the item
		// commands run.
		perform(app().itemAction, "commit");
		perform(app().itemAction, "commit");
		JList list = (JList)view("selectionList");

		// next and previous wrap around the three figures, from 2 to 0 and back to 2.
		perform(app().itemAction, "next");
		assertEquals(0, model().selectedFigure);
		perform(app().itemAction, "previous");
		assertEquals(2, model().selectedFigure);
		perform(app().itemAction, "next");
		// Each addnext widens the selection by one figure, which the list shows: first figures 0
		// and 1, then all three.
		perform(app().itemAction, "addnext");
		assertEquals(DrawModel.MODE_MULTIPLE_SELECTED, model().mode);
		assertEquals(1, model().selectedFigure);
		assertEquals(2, list.getSelectedIndices().length);
		perform(app().itemAction, "addnext");
		assertEquals(3, list.getSelectedIndices().length);
		// The browse commands move the current figure from 2 to 0 and back without changing the
		// selected set; addprevious then moves to 1, which is already selected, so three stay
		// selected.
		perform(app().itemAction, "browsenext");
		assertEquals(0, model().selectedFigure);
		perform(app().itemAction, "browseprevious");
		assertEquals(2, model().selectedFigure);
		perform(app().itemAction, "addprevious");
		assertEquals(1, model().selectedFigure);
		assertEquals(3, list.getSelectedIndices().length);
		assertEquals(1.0, drawing().getFigure(0).getStroke().getWidth(), 0.0);
		assertEquals(2.0, drawing().getFigure(2).getStroke().getWidth(), 0.0);
	}

	@Test
	public void figuresAreGroupedOrderedMovedScaledAndDeleted() throws Exception {
		draw("rectangle", -200, -200, -100, -100);
		draw("ellipse", 0, 0, 100, 100);
		perform(app().itemAction, "commit");
		perform(app().itemAction, "addprevious");
		// addprevious selected both figures, so group replaces them with one group of two, shown
		// as the first child of page 0 in the tree.
		perform(app().figureAction, "group");
		assertEquals(1, drawing().size());
		GroupedFigure group = (GroupedFigure)drawing().getFigure(0);
		assertEquals(2, group.size());
		JTree tree = (JTree)view("selectionTree");
		assertEquals(group, tree.getModel().getChild(drawing().getPage(0), 0));

		perform(app().figureAction, "ungroup");
		assertEquals(2, drawing().size());
		assertEquals(1, ((JList)view("selectionList")).getModel().getSize() - 1);
		Figure first = drawing().getFigure(0);
		// ungroup on a figure that is not a group leaves the same object at index 0.
		perform(app().figureAction, "ungroup");
		assertTrue(first == drawing().getFigure(0));
		assertEquals(2, drawing().size());
		assertEquals(0, model().selectedFigure);
		// toFront moves the figure to the last index of the two, and toBack returns it to index 0.
		perform(app().figureAction, "toFront");
		assertTrue(first == drawing().getFigure(1));
		perform(app().figureAction, "toBack");
		assertTrue(first == drawing().getFigure(0));

		// The 100 by 100 rectangle moves so that its top left is at the click, 50,60; scale then
		// takes the click at 250,160 as the new bottom right, giving 250-50=200 by 160-60=100.
		perform(app().figureAction, "move");
		click(50, 60);
		assertEquals(new Rectangle2D.Double(50, 60, 100, 100), first.getBounds2D());
		perform(app().figureAction, "scale");
		click(250, 160);
		assertEquals(new Rectangle2D.Double(50, 60, 200, 100), first.getBounds2D());
		// delete removes the selected rectangle and leaves the ellipse, with the list down to one
		// entry.
		perform(app().itemAction, "delete");
		assertEquals(1, drawing().size());
		assertEquals(1, ((JList)view("selectionList")).getModel().getSize());
	}

	@Test
	public void redoShowsTheNextStateAndTheListFollowsUndo() throws Exception {
		draw("rectangle", -200, -200, -100, -100);
		draw("ellipse", 0, 0, 100, 100);
		// undo drops the ellipse, and the list and the tree, rooted at the drawing, follow the
		// undone state.
		perform(app().editAction, "undo");
		assertEquals(1, drawing().size());
		assertTrue(drawing().getFigure(0) instanceof RectangleFigure);
		assertEquals(1, ((JList)view("selectionList")).getModel().getSize());
		assertTrue(((JTree)view("selectionTree")).getModel().getRoot() == drawing());
		perform(app().editAction, "redo");
		assertEquals(2, drawing().size());
		// With nothing left to redo, a second redo keeps two figures.
		perform(app().editAction, "redo");
		assertEquals(2, drawing().size());
		perform(app().editAction, "undo");
		perform(app().editAction, "undo");
		assertEquals(0, drawing().size());
		// After two undos empty the drawing, one redo brings back only the rectangle.
		perform(app().editAction, "redo");
		assertEquals(1, drawing().size());
	}

	@Test
	public void cutCopyAndPasteGoThroughTheSystemClipboard() throws Exception {
		draw("rectangle", -200, -200, -100, -100);
		perform(app().itemAction, "commit");
		// copy leaves XML text with a rect element on the system clipboard, the format that
		// ClipboardLoader reads back for paste.
		perform(app().editAction, "copy");
		String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied.contains("<rect"));
		perform(app().editAction, "paste");
		assertEquals(2, drawing().size());
		assertEquals(drawing().getFigure(0).getBounds2D(), drawing().getFigure(1).getBounds2D());

		// cut removes the selected figure, and pasteabsolute adds a rectangle again as the last
		// figure.
		perform(app().editAction, "cut");
		assertEquals(1, drawing().size());
		perform(app().editAction, "pasteabsolute");
		assertEquals(2, drawing().size());
		assertTrue(drawing().getFigure(1) instanceof RectangleFigure);

		// With two figures selected, paste adds one figure, and copy keeps multiple selection.
		perform(app().itemAction, "next");
		perform(app().itemAction, "addnext");
		perform(app().editAction, "paste");
		assertEquals(3, drawing().size());
		perform(app().editAction, "copy");
		assertEquals(DrawModel.MODE_MULTIPLE_SELECTED, model().mode);
	}

	@Test
	public void theTreeChoosesTheSelectionRootAndTheOptionDrawsOnlyIt() throws Exception {
		// addPage gives a second page in the tree, and prev makes page 0 current again.
		perform(app().pageAction, "addPage");
		JTree tree = (JTree)view("selectionTree");
		assertEquals(2, tree.getModel().getChildCount(drawing()));
		Page second = drawing().getPage(1);
		perform(app().pageAction, "prev");
		assertEquals(0, drawing().getCurrentPage());

		// Picking the second page in the tree makes it the selection root, so the next rectangle
		// goes into it even though page 0 is current.
		onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] { drawing(), second })));
		assertTrue(drawing().getSelectionRoot() == second);
		draw("rectangle", 0, 0, 10, 10);
		assertEquals(1, second.size());
		assertEquals(0, drawing().getPage(0).size());

		// The check box is ticked before its action runs, and the action then leaves
		// drawFullOption false.
		JCheckBoxMenuItem option = (JCheckBoxMenuItem)view("mnu_option_drawselroot");
		onEdt(() -> option.setSelected(true));
		perform(app().optionAction, "drawselroot");
		assertFalse(model().drawFullOption);
		onEdt(() -> tree.setSelectionPath(new TreePath(drawing())));
		assertTrue(drawing().getSelectionRoot() == drawing());
	}

	@Test
	public void alignmentPointsAreStoredAlignedOnAndCleared() throws Exception {
		// store_1 records the selected point of this rectangle, -200,-150, as alignment point 1.
		draw("rectangle", -200, -150, -100, -100);
		perform(app().alignmentAction, "store_1");
		assertTrue(drawing().alignment[1].isSet);
		draw("rectangle", 0, 0, 100, 100);
		// With 0,0 selected on the second rectangle, align_x_1 takes only x from point 1, giving
		// -200,0, and align_xy_1 takes both, giving -200,-150.
		perform(app().alignmentAction, "align_x_1");
		assertEquals(new Point2D.Double(-200, 0), selectedPoint());
		perform(app().alignmentAction, "align_xy_1");
		assertEquals(new Point2D.Double(-200, -150), selectedPoint());
		// clearAll unsets every stored point, including point 2 stored just before it.
		perform(app().alignmentAction, "store_2");
		perform(app().alignmentAction, "clearAll");
		assertFalse(drawing().alignment[1].isSet || drawing().alignment[2].isSet);
	}
}
