/*
 * Drives the figure-properties dialog. It opens the dialog from its XML layout and copies the
 * text, font, text-only flag and alignment into the draw model. It also lets the user pick a new
 * font. OK applies the values and then hides the dialog, Apply leaves it open, and Cancel only
 * hides it.
 */
package actions;

import com.l2fprod.common.swing.JFontChooser;

import drawing.TextContainer;

import gui.Application;
import gui.FigurePropsDialog;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class FigurePropsDialogAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("showdialog")) {
			Application.getInstance().showDialog("/resources/figurepropsdialog.xml", FigurePropsDialog.getInstance(), false);
		}
		if ((command.equals("applydialog")) || (command.equals("okaction"))) {
			JTextArea textArea = (JTextArea)FigurePropsDialog.getInstance().getIdMap().get("textArea");					
			Font f = FigurePropsDialog.getInstance().getCurrentFont();
			String text = textArea.getText();

			JCheckBox chkTextOnly = (JCheckBox)FigurePropsDialog.getInstance().getIdMap().get("text_only");
			boolean textOnly = false;
			if (chkTextOnly.isSelected()) textOnly = true;

			JRadioButton rad2 = (JRadioButton)FigurePropsDialog.getInstance().getIdMap().get("rad_textalign2");
			JRadioButton rad3 = (JRadioButton)FigurePropsDialog.getInstance().getIdMap().get("rad_textalign3");
			// Left is the default when neither the second nor the third radio button is selected.
			// The third is checked last, so it wins if both are selected.
			int textAlignment = TextContainer.TEXTALIGN_LEFT;
			if (rad2.isSelected()) textAlignment = TextContainer.TEXTALIGN_CENTER;
			if (rad3.isSelected()) textAlignment = TextContainer.TEXTALIGN_RIGHT;
			Application.getInstance().getDrawModel().setTextAttributes(text, f, textOnly, textAlignment);
		}
		if (command.equals("changeFont")) {
			Font f = JFontChooser.showDialog(
				FigurePropsDialog.getInstance().getJDialog(),
			        "Select Font",
			        FigurePropsDialog.getInstance().getCurrentFont());
			// A null result keeps the stored font. A new font is stored only on the dialog and
			// reaches the model on the next Apply or OK.
			if (f != null) {
				FigurePropsDialog.getInstance().setCurrentFont(f);
			}
		}
		// This check comes after the apply block, so OK applies the values before the dialog
		// closes.
		if ((command.equals("okaction")) || (command.equals("cancelaction"))) {
			FigurePropsDialog.getInstance().hide();
		}
	}
}
