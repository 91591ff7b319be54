/*
 * Drives each dialog as a user would: a command opens it, and the steps given to withModal read
 * and type into its components, found by id in the dialog model's map, then press its actions. The
 * type and text helpers reach text fields and labels through that map. Validation checks enter a
 * bad value, read the validation label while the dialog stays open, then enter a good value or
 * cancel. The assertions after each dialog check the drawing, its pages, the alignment points, the
 * text box and the views.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.swing.BaseDialog;
import com.l2fprod.common.swing.JFontChooser;

import drawing.ClipboxFigure;
import drawing.Drawing;
import drawing.Page;
import drawing.PageLayout;
import drawing.TextContainer;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import utils.MiniText;

public class DialogsTest extends AppTestCase {

	static void type(DialogModel dlg, String id, String text) {
		((JTextField)dlg.getIdMap().get(id)).setText(text);
	}

	/**
	 * Labels and text fields both report their text; any other component fails the cast.
	 */
	static String text(DialogModel dlg, String id) {
		Object c = dlg.getIdMap().get(id);
		return c instanceof JLabel ? ((JLabel)c).getText() : ((JTextField)c).getText();
	}

	@Test
	public void newDrawingTakesThePresetAndRejectsABadWidth() throws Exception {
		NewDrawingDialog dlg = NewDrawingDialog.getInstance();
		String[] seen = new String[4];
		withModal(app().fileAction, "new", d -> {
			((JComboBox)dlg.getIdMap().get("presets")).setSelectedIndex(3);
			// Preset 3 fills in 148 by 210 with 28.346; these are read before ok is pressed.
			seen[0] = text(dlg, "xsize") + " " + text(dlg, "ysize") + " " + text(dlg, "dpcm");
			command(dlg.newDrawingDialogAction, "okaction");
		});
		assertEquals("148 210 28.346", seen[0]);
		Drawing drawing = model().getDrawing();
		assertEquals(148, drawing.getXSize());
		assertEquals(210, drawing.getYSize());
		// The drawing width is xsize times a tenth of that value: 148 × 2.8346 ≈ 419.52.
		assertEquals(148 * 2.8346, drawing.getWidth(), 0.001);
		// The view box starts at minus half the width, about -209.76, which centres the origin.
		assertEquals(-drawing.getWidth() / 2, drawing.getViewBoxStartX(), 0.001);

		withModal(app().fileAction, "new", d -> {
			// A non-integer width is rejected with a message, and the dialog stays showing until
			// cancel closes it without a new drawing.
			type(dlg, "xsize", "abc");
			command(dlg.newDrawingDialogAction, "okaction");
			seen[1] = text(dlg, "validation");
			seen[2] = "" + d.isShowing();
			command(dlg.newDrawingDialogAction, "cancelaction");
		});
		assertEquals("width must be an integer value", seen[1]);
		// The window's close button does nothing, so only the dialog's own actions close it.
		assertEquals(JDialog.DO_NOTHING_ON_CLOSE, dlg.getJDialog().getDefaultCloseOperation());
		assertEquals("true", seen[2]);
		assertTrue(drawing == model().getDrawing());
	}

	@Test
	public void gotoPageShowsPageNAndValidatesTheRange() throws Exception {
		// Two added pages give three, so the dialog accepts numbers from 1 to 3.
		perform(app().pageAction, "addPage");
		perform(app().pageAction, "addPage");
		GotoPageDialog dlg = GotoPageDialog.getInstance();
		String[] seen = new String[1];
		withModal(app().pageAction, "goto", d -> {
			type(dlg, "pageNumber", "9");
			command(dlg.gotoPageDialogAction, "okaction");
			seen[0] = text(dlg, "validation");
			type(dlg, "pageNumber", "2");
			command(dlg.gotoPageDialogAction, "okaction");
		});
		assertEquals("page must be between 1 and 3", seen[0]);
		Drawing drawing = model().getDrawing();
		// The dialog counts pages from 1, so page 2 becomes index 1, and that page also becomes
		// the selection root.
		assertEquals(1, drawing.getCurrentPage());
		assertTrue(drawing.getSelectionRoot() == drawing.getPage(1));
		// Deleting current page 1 leaves two pages with page 0 current, and next moves to page 1
		// again.
		perform(app().pageAction, "deletePage");
		assertEquals(2, drawing.getPageSize());
		assertEquals(0, drawing.getCurrentPage());
		perform(app().pageAction, "next");
		assertEquals(1, drawing.getCurrentPage());
		Page current = drawing.getPage(1);
		// Deleting a page before the current one keeps the same Page object current, even though
		// its index drops to 0.
		call(() -> drawing.deletePage(0));
		assertTrue(drawing.getPage(drawing.getCurrentPage()) == current);
	}

	@Test
	public void pageGridMakesClipboxesAndTheRootMovesBetweenThem() throws Exception {
		SetPageGridDialog grid = SetPageGridDialog.getInstance();
		String[] seen = new String[3];
		withModal(app().pageAction, "setPageGrid", d -> {
			seen[0] = "";
			// Collects the grid defaults in this order: start 55,55, size 230 by 230, padding 40
			// and 25, grid 2 by 3.
			for (String id : "startx starty width height paddingx paddingy gridwidth gridheight".split(" ")) seen[0] += text(grid, id) + " ";
			type(grid, "gridheight", "z");
			command(grid.setPageGridDialogAction, "okaction");
			seen[1] = text(grid, "validation");
			type(grid, "gridwidth", "1");
			type(grid, "gridheight", "2");
			command(grid.setPageGridDialogAction, "okaction");
		});
		assertEquals("55 55 230 230 40 25 2 3 ", seen[0]);
		assertEquals("gridheight must be an integer value", seen[1]);
		Drawing drawing = model().getDrawing();
		PageLayout layout = drawing.getPage(0).getLayout();
		assertEquals(1, layout.gridWidth);
		assertEquals(2, layout.gridHeight);

		// The fill option adds one clipbox for each grid cell, which gives two for the 1 by 2
		// grid.
		AddClipBoxDialog add = AddClipBoxDialog.getInstance();
		withModal(app().pageAction, "addClipBox", d -> {
			((JRadioButton)add.getIdMap().get("fill")).setSelected(true);
			command(add.addClipBoxDialogAction, "okaction");
		});
		assertEquals(2, drawing.getPage(0).size());
		withModal(app().pageAction, "addClipBox", d -> {
			((JRadioButton)add.getIdMap().get("addOne")).setSelected(true);
			// addOne rejects a non-integer x, then adds a single clipbox in column 1.
			type(add, "x", "a");
			command(add.addClipBoxDialogAction, "okaction");
			seen[2] = text(add, "validation");
			type(add, "x", "1");
			command(add.addClipBoxDialogAction, "okaction");
		});
		assertEquals("x must be an integer value", seen[2]);
		assertEquals(3, drawing.getPage(0).size());
		// Column 1 starts at startx plus one width plus the x padding: 55 + 230 + 40 = 325.
		assertEquals(55 + 230 + 40, drawing.getPage(0).getFigure(2).getBounds2D().getX(), 0.001);
		assertEquals(3, ((JList)view("selectionList")).getModel().getSize());

		// From the drawing root, nextclipbox selects clipbox 0 and then clipbox 1, and prevclipbox
		// steps back to 0.
		perform(app().pageAction, "nextclipbox");
		assertTrue(drawing.getSelectionRoot() == drawing.getPage(0).getFigure(0));
		perform(app().pageAction, "nextclipbox");
		assertTrue(drawing.getSelectionRoot() == drawing.getPage(0).getFigure(1));
		perform(app().pageAction, "prevclipbox");
		assertTrue(drawing.getSelectionRoot() instanceof ClipboxFigure);
		assertTrue(drawing.getSelectionRoot() == drawing.getPage(0).getFigure(0));
	}

	@Test
	public void alignmentDialogShowsStoredPointsAndClearsOne() throws Exception {
		draw("rectangle", -200, -200, -100, -100);
		// Only point 1 is stored, so the dialog shows button 1 in the stored colour and button 2
		// in grey, and clicking button 1 clears that point.
		perform(app().alignmentAction, "store_1");
		AlignmentDialog dlg = AlignmentDialog.getInstance();
		Color[] seen = new Color[2];
		withModal(app().alignmentAction, "clearPoint", d -> {
			seen[0] = ((JButton)dlg.getIdMap().get("btn1")).getBackground();
			seen[1] = ((JButton)dlg.getIdMap().get("btn2")).getBackground();
			((JButton)dlg.getIdMap().get("btn1")).doClick();
		});
		assertEquals(new Color(20, 20, 255), seen[0]);
		assertEquals(new Color(128, 128, 128), seen[1]);
		assertFalse(model().getDrawing().alignment[1].isSet);
	}

	@Test
	public void figurePropertiesSetTextFontTextOnlyAndAlignment() throws Exception {
		draw("textbox", -200, -200, 0, -100);
		perform(app().figurePropsDialogAction, "showdialog");
		FigurePropsDialog dlg = FigurePropsDialog.getInstance();
		// perform returns with the dialog still showing, which a modal dialog would not allow,
		// since perform would close it and fail.
		assertTrue(dlg.getJDialog().isShowing());
		assertEquals("Press F6 to alter this text.", ((JTextArea)dlg.getIdMap().get("textArea")).getText());

		Font font = new Font("Monospaced", Font.PLAIN, 14);
		// The font chooser is a modal dialog, and ok() accepts the chosen font, which the label
		// then shows as family and point size.
		withModal(dlg.figurePropsDialogAction, "changeFont", d -> {
			find(d.getContentPane(), JFontChooser.class).setSelectedFont(font);
			((BaseDialog)d).ok();
		});
		assertEquals("Monospaced, 14pt", ((JLabel)dlg.getIdMap().get("fontlabel")).getText());
		onEdt(() -> {
			((JTextArea)dlg.getIdMap().get("textArea")).setText("Pow!");
			((JCheckBox)dlg.getIdMap().get("text_only")).setSelected(true);
			((JRadioButton)dlg.getIdMap().get("rad_textalign2")).setSelected(true);
			// okaction applies the text, the text-only flag and the second alignment button, which
			// is centre alignment, then hides the dialog.
			command(dlg.figurePropsDialogAction, "okaction");
		});
		assertFalse(dlg.getJDialog().isShowing());
		TextContainer box = (TextContainer)model().getDrawing().getFigure(0);
		assertEquals("Pow!", box.getText());
		assertEquals(font.getFamily(), box.getFont().getFamily());
		assertEquals(14, box.getFont().getSize());
		assertTrue(box.isTextOnly());
		assertEquals(TextContainer.TEXTALIGN_CENTER, box.getTextAlignment());
	}

	@Test
	public void helpFollowsLinksBackAndForward() throws Exception {
		perform(app().helpAction, "contents");
		HelpDialog dlg = HelpDialog.getInstance();
		JEditorPane page = (JEditorPane)dlg.getIdMap().get("page");
		assertTrue(dlg.getJDialog().isShowing());
		assertTrue(page.getText().contains("The keys"));
		// Activating a link by its description loads the keys page; back, forward and contents
		// then move through that history.
		onEdt(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null, "keys")));
		assertTrue(page.getText().contains("commit"));
		perform(dlg.helpDialogAction, "back");
		assertTrue(page.getText().contains("Drawing a figure"));
		perform(dlg.helpDialogAction, "forward");
		assertTrue(page.getText().contains("commit"));
		perform(dlg.helpDialogAction, "contents");
		assertTrue(page.getText().contains("Drawing a figure"));
		perform(dlg.helpDialogAction, "okaction");
		assertFalse(dlg.getJDialog().isShowing());
		// MiniText turns a quoted phrase followed by a colon and a target into a link, and the
		// phrase ImageURL into an image tag.
		assertTrue(new MiniText().process("See \"ImageURL\":a.png and \"the keys\":keys")
				.contains("<IMG SRC=\"a.png\"> and <A HREF=\"keys\">the keys</A>"));
	}
}
