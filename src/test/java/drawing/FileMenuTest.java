/*
 * Runs the file commands end to end: save, save as, open, place, exit, PDF and bitmap export, and
 * copy as bitmap. Files live in a temporary folder and are picked through the real JFileChooser
 * dialog each command shows. withFile waits for that dialog, checks that its filter accepts the
 * file, selects the file and approves it. Results are read back through the draw model, the saved
 * SVG text, a PDF reader, ImageIO or the system clipboard.
 */
package drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import gui.AppTestCase;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMenuTest extends AppTestCase {

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Performs a file command and picks the file in its chooser. */
	static void withFile(Action action, String command, File f) throws Exception {
		withModal(action, command, d -> {
			JFileChooser chooser = find(d.getContentPane(), JFileChooser.class);
			// Fails the test when the chooser's current filter rejects the file's extension.
			assertTrue(chooser.getFileFilter().accept(f));
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	@Test
	public void openBringsBackWhatWasSaved() throws Exception {
		draw("textbox", -200, -200, 0, -100);
		call(() -> {
			model().setTextAttributes("Bang!", new java.awt.Font("Serif", java.awt.Font.BOLD, 18), false, TextContainer.TEXTALIGN_RIGHT);
			model().setFill(Color.YELLOW);
		});
		// Stores alignment point 3 from the text box's selected point, so a round trip of the
		// alignment points can be checked.
		perform(app().alignmentAction, "store_3");
		draw("balloon", 50, 50, 200, 120, 100, 200);
		File f = folder.newFile("saved.svg");
		withFile(app().fileAction, "saveas", f);
		// A cancelled open must leave the drawing as it was, with two figures.
		withModal(app().fileAction, "open", d -> find(d.getContentPane(), JFileChooser.class).cancelSelection());
		assertEquals(2, model().getDrawing().size());

		// Reopening must bring back the text, font size, alignment, fill, position, balloon type
		// and alignment point 3 at x -200.
		withFile(app().fileAction, "open", f);
		Drawing drawing = model().getDrawing();
		assertEquals(2, drawing.size());
		TextBoxFigure box = (TextBoxFigure)drawing.getFigure(0);
		assertEquals("Bang!", box.getText());
		assertEquals(18, box.getFont().getSize());
		assertEquals(TextContainer.TEXTALIGN_RIGHT, box.getTextAlignment());
		assertEquals(Color.YELLOW, box.getFill());
		assertEquals(-200, box.getBounds2D().getX(), 0.001);
		assertTrue(drawing.getFigure(1) instanceof BalloonFigure);
		assertTrue(drawing.alignment[3].isSet);
		assertEquals(-200, drawing.alignment[3].X, 0.001);
	}

	@Test
	public void openReadsRelativePathCommandsFromTheCurrentPoint() throws Exception {
		File f = folder.newFile("relative.svg");
		// Relative l commands add to the current point: -200,-200 plus 100,0 gives -100,-200, and
		// adding 0,100 gives -100,-100.
		Files.writeString(f.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"600\">"
				+ "<path d=\"M -200,-200 l 100,0 l 0,100\" fill=\"none\" stroke=\"#000000\"/></svg>");
		withFile(app().fileAction, "open", f);
		Point2D[] points = FigureEdit.get(model().getDrawing().getFigure(0)).getControlPoints();
		assertEquals(new Point2D.Double(-100, -200), points[1]);
		assertEquals(new Point2D.Double(-100, -100), points[2]);
	}

	@Test
	public void eachPageGetsItsOwnFiguresAndTheCurrentPageStays() throws Exception {
		// The first page stays empty, page 1 gets two figures and page 2 gets one; prev makes page
		// 1 current before saving.
		perform(app().pageAction, "addPage");
		draw("rectangle", 0, 0, 10, 10);
		draw("ellipse", 20, 20, 30, 30);
		perform(app().pageAction, "addPage");
		draw("rectangle", 40, 40, 50, 50);
		perform(app().pageAction, "prev");
		perform(app().selectFigureTypeAction, "rectangle");
		File f = folder.newFile("pages.svg");
		call(() -> model().save(f));

		// A new model reopened from the file must keep all three pages, their figures in order,
		// and page 1 as the current page.
		call(() -> { app().newModel(); model().open(f); });
		Drawing drawing = model().getDrawing();
		assertEquals(3, drawing.getPageSize());
		assertEquals(0, drawing.getPage(0).size());
		assertEquals(2, drawing.getPage(1).size());
		assertTrue(drawing.getPage(1).getFigure(1) instanceof EllipseFigure);
		assertEquals(1, drawing.getPage(2).size());
		assertEquals(1, drawing.getCurrentPage());
	}

	@Test
	public void placeAddsTheFileAsOneScaledSelectedGroup() throws Exception {
		// The two rectangles together span 200 by 50.
		draw("rectangle", 0, 0, 100, 50);
		draw("rectangle", 100, 0, 200, 50);
		File f = folder.newFile("placed.svg");
		call(() -> model().save(f));
		onEdt(() -> app().newModel());
		draw("ellipse", -10, -10, 10, 10);
		perform(app().itemAction, "commit");
		perform(app().itemAction, "commit");

		// place must add the file as a single group after the ellipse and select it.
		withFile(app().fileAction, "place", f);
		Drawing drawing = model().getDrawing();
		assertEquals(2, drawing.size());
		GroupedFigure group = (GroupedFigure)drawing.getFigure(1);
		assertEquals(2, group.size());
		Rectangle2D bounds = group.getBounds2D();
		// The width to height ratio of 200 to 50 is kept as 4, and the group must be wider than
		// 200 yet inside the 600 square centred on the origin.
		assertEquals(4, bounds.getWidth() / bounds.getHeight(), 0.001);
		assertTrue(bounds.getWidth() > 200 && new Rectangle2D.Double(-300, -300, 600, 600).contains(bounds));
		assertEquals(DrawModel.MODE_FIGURE_SELECTED, model().mode);
		assertEquals(1, model().selectedFigure);
	}

	@Test
	public void saveAsksForAFileOnceThenWritesIt() throws Exception {
		draw("rectangle", 0, 0, 100, 50);
		File f = new File(folder.getRoot(), "first.svg");
		withFile(app().fileAction, "save", f);
		assertTrue(Files.readString(f.toPath()).contains("<rect"));
		draw("ellipse", 0, 0, 10, 10);
		// The file is known now, so a second save writes without a chooser, since perform fails on
		// any unexpected dialog.
		perform(app().fileAction, "save");
		assertTrue(Files.readString(f.toPath()).contains("<ellipse"));
		File other = new File(folder.getRoot(), "other.svg");
		withFile(app().fileAction, "saveas", other);
		assertTrue(Files.readString(other.toPath()).contains("<ellipse"));
	}

	@Test
	public void exitAsksAndSavesOnYes() throws Exception {
		File f = folder.newFile("exit.svg");
		call(() -> model().save(f));
		draw("ellipse", 0, 0, 10, 10);
		String[] question = new String[1];
		// Turns System.exit into a SecurityException that carries the status, while allowing every
		// other permission, so the test process survives the exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			withModal(app().fileAction, "exit", d -> {
				JOptionPane pane = find(d.getContentPane(), JOptionPane.class);
				question[0] = "" + pane.getMessage() + pane.getOptionType();
				pane.setValue(JOptionPane.YES_OPTION);
			});
			// Reaching this line means the command ended without exiting, which fails the test.
			throw new IllegalStateException("the program did not exit");
		}
		catch (AssertionError e) {
			// withModal rethrows the command's failure as an AssertionError whose cause is the
			// exception from checkExit, so status 0 is checked here.
			assertEquals("exit 0", e.getCause().getMessage());
		}
		finally {
			// Runs whether or not the exit happened: removes the security manager and starts the
			// application again.
			System.setSecurityManager(null);
			restartApplication();
		}
		// The question must name the saved file and offer yes, no and cancel; answering yes must
		// have saved the ellipse into it.
		assertTrue(question[0].contains(f.getAbsolutePath()));
		assertTrue(question[0].endsWith("" + JOptionPane.YES_NO_CANCEL_OPTION));
		assertTrue(Files.readString(f.toPath()).contains("<ellipse"));
	}

	@Test
	public void exportPDFWritesOnePagePerDrawingPage() throws Exception {
		// Each of the two drawing pages must become one PDF page.
		draw("rectangle", 0, 0, 100, 50);
		perform(app().pageAction, "addPage");
		draw("ellipse", 0, 0, 10, 10);
		File f = new File(folder.getRoot(), "book.pdf");
		withFile(app().fileAction, "exportPDF", f);
		assertEquals(2, new PdfReader(f.getAbsolutePath()).getNumberOfPages());
	}

	@Test
	public void exportBitmapWritesPngJpgAndBmp() throws Exception {
		draw("rectangle", -250, -250, 250, 250);
		call(() -> model().setFill(Color.BLUE));
		draw("clipbox", -280, -280, 280, 280);
		// Each format must read back at 600 pixels wide, with pixel 300,100 strongly blue in its
		// low byte and no red; the loose blue bound leaves room for JPEG compression.
		for (String name : new String[] { "page.png", "page.jpg", "page.bmp" }) {
			File f = new File(folder.getRoot(), name);
			withFile(app().fileAction, "exportBitmap", f);
			BufferedImage img = ImageIO.read(f);
			assertNotNull(name, img);
			assertEquals(600, img.getWidth());
			assertTrue(name, (img.getRGB(300, 100) & 0xff) > 200 && (img.getRGB(300, 100) & 0xff0000) == 0);
		}
		// a drawing in mm: its units are scaled to the page, a rectangle over the top left quarter fills it
		onEdt(() -> {
			app().newModel(210, 297, 10.0, false);
			Drawing a4 = model().getDrawing();
			FigureFactory.createFigure("rectangle", new Point2D.Double[] { new Point2D.Double(0, 0), new Point2D.Double(105, 148.5) }, a4, a4);
			a4.getFigure(0).setFill(Color.BLUE);
		});
		File f = new File(folder.getRoot(), "a4.png");
		withFile(app().fileAction, "exportBitmap", f);
		BufferedImage img = ImageIO.read(f);
		// In the millimetre drawing, the pixel 5 pixels left of and above the image centre must
		// lie inside the blue quarter rectangle.
		assertEquals(Color.BLUE.getRGB(), img.getRGB(img.getWidth() / 2 - 5, img.getHeight() / 2 - 5));
	}

	@Test
	public void copyAsBitmapPutsTheSelectionOnTheClipboard() throws Exception {
		draw("rectangle", 0, 0, 120, 40);
		perform(app().itemAction, "commit");
		// The bitmap copy of the committed selection must be 120 by 40, the rectangle's size in
		// drawing units.
		perform(app().fileAction, "exportBitmap2");
		Image img = (Image)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(120, img.getWidth(null));
		assertEquals(40, img.getHeight(null));
	}
}
