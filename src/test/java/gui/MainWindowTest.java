/*
 * Tests drive the running drawing application's main window through its public Action fields and
 * its named components, then check both the widgets and the model. The first test uses reflection
 * and a recursive menu walk to show that every command listed in MENU_COMMANDS is a menu item
 * bound to the matching Action instance. The other tests check several behaviours: toolbar and
 * sidebar toggling, zoom, pan and reset, the file filters, keeping list and canvas selection in
 * step, and sending colour and stroke either to the selected figure or to the default figure.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import drawing.Figure;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

import actions.FileAction;

public class MainWindowTest extends AppTestCase {

	/**
	 * Each row pairs the name of a public Action field on Application with its space-separated
	 * commands, and each command must appear in a menu item bound to that exact Action object.
	 */
	static final String[][] MENU_COMMANDS = {
		{ "fileAction", "new open place save saveas exit exportPDF exportBitmap exportBitmap2" },
		{ "editAction", "undo redo cut copy paste pasteabsolute" },
		{ "itemAction", "next previous addnext addprevious browsenext browseprevious delete insert commit" },
		{ "pointAction", "left right up down" },
		{ "selectFigureTypeAction", "path rectangle ellipse textbox balloon clipbox" },
		{ "figureAction", "move scale toFront toBack group ungroup" },
		{ "figurePropsDialogAction", "showdialog" },
		{ "colorAction", "fill stroke textfill textbackground incStrokeWidth decStrokeWidth" },
		{ "pageAction", "next prev goto addPage deletePage setPageGrid addClipBox nextclipbox prevclipbox" },
		{ "panAction", "panLeft panRight panUp panDown resetView" },
		{ "alignmentAction", "store_1 store_9 align_x_1 align_y_5 align_xy_9 linex liney clearPoint clearAll" },
		{ "windowAction", "toolBar sideBar" },
		{ "helpAction", "contents" },
	};

	@Test
	public void startShowsMenusToolbarsCanvasAndSidebar() throws Exception {
		JFrame frame = app().getFrame();
		assertTrue(frame.isShowing());
		assertEquals(JFrame.DO_NOTHING_ON_CLOSE, frame.getDefaultCloseOperation());
		assertSame(view("img"), ((JScrollPane)view("img_scrollpane")).getViewport().getView());
		for (String id : new String[] { "pnl_North", "pnl_South", "pnl_East", "selectionTree", "selectionList", "colorPanel",
				"btnFill", "btnStroke", "btnTextFill", "btnTextBackground", "chkFilled", "chkClosed", "strokeWidth", "mnu_option_drawselroot" }) {
			assertNotNull(id, view(id));
		}

		List<String> offered = new ArrayList<String>();
		// Each top-level menu bar component is cast to JMenu, so a component of any other kind
		// would fail the test with a ClassCastException.
		for (Component menu : frame.getJMenuBar().getComponents()) collectMenuItems((JMenu)menu, offered);
		for (String[] row : MENU_COMMANDS) {
			// getField finds only public fields, and a misspelled name throws NoSuchFieldException
			// and fails the test.
			Action action = (Action)Application.class.getField(row[0]).get(app());
			for (String command : row[1].split(" ")) {
				// The key has the same format that collectMenuItems builds, so an item with the
				// right command but a different Action instance does not count.
				assertTrue(row[0] + " " + command, offered.contains(System.identityHashCode(action) + " " + command));
			}
		}
		// These two commands are checked on their own because zoomAction and insertSegmentsAction
		// have no row in the table.
		assertTrue(offered.contains(System.identityHashCode(app().zoomAction) + " zoomIn"));
		assertTrue(offered.contains(System.identityHashCode(app().insertSegmentsAction) + " insertSegments"));
	}

	private void collectMenuItems(JMenu menu, List<String> offered) {
		for (Component c : menu.getMenuComponents()) {
			// JMenu extends JMenuItem, so this check must come first, or submenus would be
			// recorded as items instead of being walked. Components that are neither, such as
			// separators, are skipped.
			if (c instanceof JMenu) collectMenuItems((JMenu)c, offered);
			else if (c instanceof JMenuItem) {
				JMenuItem item = (JMenuItem)c;
				offered.add(System.identityHashCode(item.getAction()) + " " + item.getActionCommand());
			}
		}
	}

	@Test
	public void windowHidesAndShowsToolbarsAndSidebar() throws Exception {
		JPanel north = (JPanel)view("pnl_North");
		JPanel south = (JPanel)view("pnl_South");
		JPanel east = (JPanel)view("pnl_East");
		// The toolBar command toggles the north and south panels together, and the second call
		// restores both.
		perform(app().windowAction, "toolBar");
		assertFalse(north.isVisible() || south.isVisible());
		perform(app().windowAction, "toolBar");
		assertTrue(north.isVisible() && south.isVisible());
		perform(app().windowAction, "sideBar");
		assertFalse(east.isVisible());
		perform(app().windowAction, "sideBar");
		assertTrue(east.isVisible());
	}

	@Test
	public void viewZoomsScrollsAndResets() throws Exception {
		GraphicsPanel img = (GraphicsPanel)view("img");
		int width = img.getPreferredSize().width;
		for (int i = 0; i < 4; i++) perform(app().zoomAction, "zoomIn");
		// Four zoom steps must enlarge the canvas by more than half, so an 800-pixel width must
		// exceed 1200. The test uses integer arithmetic.
		assertTrue(img.getPreferredSize().width > width * 3 / 2);
		// Waits on the event thread with an empty task so that the pans act on the zoomed canvas.
		onEdt(() -> {});
		perform(app().panAction, "panRight");
		perform(app().panAction, "panDown");
		Point p = ((JScrollPane)view("img_scrollpane")).getViewport().getViewPosition();
		assertTrue(p.x > 0 && p.y > 0);
		perform(app().zoomOutAction, "zoomOut");
		// One zoom out leaves the view zoomed, so resetView itself must bring back position 0,0, a
		// factor of exactly 1.0 and the starting width.
		perform(app().panAction, "resetView");
		assertEquals(new Point(0, 0), ((JScrollPane)view("img_scrollpane")).getViewport().getViewPosition());
		assertEquals(1.0, model().getZoomFactor(), 0.0);
		assertEquals(width, img.getPreferredSize().width);
	}

	@Test
	public void fileFiltersAcceptFoldersAndTheirExtensions() {
		javax.swing.filechooser.FileFilter svg = ((FileAction)app().fileAction).getFileChooser().getFileFilter();
		// The chooser's default filter accepts .svg files and also folders, here the temp
		// directory, so that users can browse into them.
		assertTrue(svg.accept(new File("page.svg")) && svg.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertFalse(svg.accept(new File("page.pdf")));
		// The extension match ignores case, so "book.PDF" passes.
		assertTrue(new PDFFileFilter().accept(new File("book.PDF")));
		assertFalse(new PDFFileFilter().accept(new File("book.svg")));
		BitmapFileFilter bitmaps = new BitmapFileFilter();
		assertTrue(bitmaps.accept(new File("a.png")) && bitmaps.accept(new File("a.jpg")) && bitmaps.accept(new File("a.bmp")));
		assertFalse(bitmaps.accept(new File("a.gif")));
	}

	@Test
	public void listAndCanvasShowTheSameSelection() throws Exception {
		Figure[] selected = new Figure[1];
		// The one-element array lets the lambda store the latest selected figure, because a lambda
		// may only capture effectively final locals.
		onEdt(() -> model().addFigureSelectionListener((sel, def, selection, anchor, lead) -> selected[0] = sel));
		draw("rectangle", -200, -200, -100, -100);
		draw("ellipse", 0, 0, 100, 50);
		JList list = (JList)view("selectionList");
		assertEquals(2, list.getModel().getSize());
		// Two figures are drawn, and the one drawn last, at index 1, ends up selected.
		assertEquals(1, list.getSelectedIndex());
		perform(app().itemAction, "commit");
		perform(app().itemAction, "commit");
		assertEquals(-1, list.getSelectedIndex());

		// The point -150,-150 lies inside the rectangle's bounds of -200 to -100, so clicking it
		// selects list entry 0.
		click(-150, -150);
		assertEquals(0, list.getSelectedIndex());
		assertSame(list.getModel().getElementAt(0), selected[0]);

		onEdt(() -> list.setSelectedIndex(1));
		assertSame(list.getModel().getElementAt(1), selected[0]);
		assertEquals(1, list.getSelectedIndices().length);
		// Extending the list selection must give a multi-selection, not replace the previous one.
		onEdt(() -> list.addSelectionInterval(0, 0));
		assertEquals(2, list.getSelectedIndices().length);
	}

	@Test
	public void colourAndStrokeGoToTheSelectedFigureOrTheDefault() throws Exception {
		draw("rectangle", -200, -200, -100, -100);
		Figure rect = (Figure)((JList)view("selectionList")).getModel().getElementAt(0);
		Color red = new Color(200, 10, 10);
		// The colour dialog is handled while it is modal: the chooser's colour is set and the
		// default button is clicked to accept it.
		withModal(app().colorAction, "fill", d -> {
			find(d.getContentPane(), JColorChooser.class).setColor(red);
			d.getRootPane().getDefaultButton().doClick();
		});
		assertEquals(red, rect.getFill());
		assertEquals(red, ((JButton)view("btnFill")).getBackground());

		onEdt(() -> ((JCheckBox)view("chkFilled")).doClick());
		assertFalse(rect.isFilled());
		onEdt(() -> ((JComboBox)view("strokeWidth")).setSelectedItem("2.0"));
		assertEquals(2.0, rect.getStroke().getWidth(), 0.0);
		// One step from 2.0 lands on 4.0, and the combo box shows the new width.
		perform(app().colorAction, "incStrokeWidth");
		assertEquals("4.0", ((JComboBox)view("strokeWidth")).getSelectedItem());

		perform(app().itemAction, "commit");
		perform(app().itemAction, "commit");
		// With nothing selected, decStrokeWidth goes to the default figure, so the rectangle keeps
		// 4.0 and the default figure reads 0.5.
		perform(app().colorAction, "decStrokeWidth");
		assertEquals(4.0, rect.getStroke().getWidth(), 0.0);
		assertEquals(0.5, model().getDrawing().getDefaultFigure().getStroke().getWidth(), 0.0);
	}
}
