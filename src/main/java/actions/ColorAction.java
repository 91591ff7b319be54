/*
 * Applies drawing-style commands to the application's draw model. The four color commands record
 * the command and open one shared modal color chooser. Its OK listener then gives the picked color
 * to fill, stroke, text color or text background, depending on that recorded command. The checkbox
 * and stroke-width commands change the model directly. After each model change, keyboard focus
 * goes back to the component registered as "img".
 */
package actions;

import gui.Application;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class ColorAction extends AbstractAction {

	/**
	 * Created on the first color command and then reused, so the chooser keeps the last picked
	 * color between uses.
	 */
	JDialog dialog;
	JColorChooser chooser = new JColorChooser();
	/**
	 * Last command received. OkListener reads it to pick the target property, so it must be set
	 * before the dialog is shown.
	 */
	String command;

	public void actionPerformed(ActionEvent e) {
		command = e.getActionCommand();

		if (command.equals("fill") || command.equals("stroke") || command.equals("textfill") || command.equals("textbackground")) {
			if (dialog == null) {
				// The dialog is modal, so setVisible blocks until the user presses OK or Cancel.
				dialog = JColorChooser.createDialog((Component)Application.getInstance().getIdMap().get("img"),
										   "pick a color",
										   true,  //modal
										   chooser,
										   new OkListener(),
										   new CancelListener());

			}
			if ((command.equals("fill"))) {
				dialog.setVisible(true);
			}
			if ((command.equals("stroke"))) {
				dialog.setVisible(true);
			}
			if ((command.equals("textfill"))) {
				dialog.setVisible(true);
			}
			if ((command.equals("textbackground"))) {
				dialog.setVisible(true);
			}
		}
		if (command.equals("setfilled")) {
			JCheckBox b = (JCheckBox)Application.getInstance().getIdMap().get("chkFilled");
			// An unselected checkbox returns null from getSelectedObjects, so a non-null result
			// means checked.
			boolean checked = (b.getSelectedObjects() != null);
			Application.getInstance().getDrawModel().setFilled(checked);
			((JComponent)Application.getInstance().getIdMap().get("img")).requestFocus();
		}
		if (command.equals("setclosed")) {
			JCheckBox b = (JCheckBox)Application.getInstance().getIdMap().get("chkClosed");
			boolean checked = (b.getSelectedObjects() != null);
			Application.getInstance().getDrawModel().setClosed(checked);
			((JComponent)Application.getInstance().getIdMap().get("img")).requestFocus();
		}
		if (command.equals("setStrokeWidth")) {
			JComboBox b = (JComboBox)Application.getInstance().getIdMap().get("strokeWidth");
			String s = (String)b.getSelectedItem();
			// The combo items are cast to String and parsed, so an item "2.5" sets the width to
			// 2.5.
			double d = Double.parseDouble(s);
			Application.getInstance().getDrawModel().setStrokeWidth(d);
			((JComponent)Application.getInstance().getIdMap().get("img")).requestFocus();
		}
		if (command.equals("incStrokeWidth")) {
			Application.getInstance().getDrawModel().incStrokeWidth();
			((JComponent)Application.getInstance().getIdMap().get("img")).requestFocus();
		}
		if (command.equals("decStrokeWidth")) {
			Application.getInstance().getDrawModel().decStrokeWidth();
			((JComponent)Application.getInstance().getIdMap().get("img")).requestFocus();
		}
	}

	class OkListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Color color = chooser.getColor();
			if ((command.equals("fill"))) {
				Application.getInstance().getDrawModel().setFill(color);
			}
			if ((command.equals("stroke"))) {
				Application.getInstance().getDrawModel().setStroke(color);
			}
			if ((command.equals("textfill"))) {
				Application.getInstance().getDrawModel().setTextColor(color);
			}
			if ((command.equals("textbackground"))) {
				Application.getInstance().getDrawModel().setTextBackground(color);
			}
			((JComponent)Application.getInstance().getIdMap().get("img")).requestFocus();
		}
	}

	/**
	 * Cancel does nothing, so the model keeps its current color.
	 */
	class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		}
	}
}
