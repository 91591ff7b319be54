/*
 * Handles the OK and Cancel commands of the clip-box dialog. Cancel hides the dialog at once. OK
 * hides it only after validate reads the chosen option and, for a single box, parses the four
 * integer fields into the dialog's public fields. A failure writes a message into the dialog's
 * validation label and leaves the dialog open.
 */
package actions;

import gui.AddClipBoxDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AddClipBoxDialogAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		AddClipBoxDialog dlg = AddClipBoxDialog.getInstance();		
		String command = e.getActionCommand();
		if ((command.equals("okaction")) || (command.equals("cancelaction"))) {
			// isCanceled is set on the shared dialog for both commands, so it records which button
			// closed the dialog.
			dlg.isCanceled = command.equals("cancelaction");
			if (dlg.isCanceled) {
				dlg.hide();
			}
			else {
				if (validate() == true) {
					dlg.hide();
				}
			}
		}
	}
	
	/**
	 * Set by getFieldValue when parsing fails. validate clears it first and checks it after every
	 * field, so the first bad field stops validation and its message stays in the label.
	 */
	private boolean getFieldValueError = false;
	/**
	 * Returns 0 on any parse failure, such as an empty box or "12a", so callers must test
	 * getFieldValueError rather than the returned value.
	 */
	private int getFieldValue(String field, JTextField box) {
		try {
			return Integer.parseInt(box.getText());
		}
		catch (Exception e) {
			getFieldValueError = true;
			AddClipBoxDialog dlg = AddClipBoxDialog.getInstance();			
			JLabel validation = (JLabel)dlg.getIdMap().get("validation");
			validation.setText(field + " must be an integer value");
		}
		return 0;
	}	

	public boolean validate() {
		AddClipBoxDialog dlg = AddClipBoxDialog.getInstance();		
		JRadioButton fill = (JRadioButton)dlg.getIdMap().get("fill");
		JRadioButton addOne = (JRadioButton)dlg.getIdMap().get("addOne");		
		JLabel validation = (JLabel)dlg.getIdMap().get("validation");
		JTextField xField = (JTextField)dlg.getIdMap().get("x");
		JTextField yField = (JTextField)dlg.getIdMap().get("y");
		JTextField widthField = (JTextField)dlg.getIdMap().get("width");
		JTextField heightField = (JTextField)dlg.getIdMap().get("height");				
		getFieldValueError = false;

		// The fill option reads no numbers, so the x, y, width and height already stored on the
		// dialog are left as they were.
		if (fill.isSelected()) {
			dlg.fill = true;
		}
		else if (addOne.isSelected()) {
			dlg.fill = false;
			dlg.x = getFieldValue("x", xField);
			if (getFieldValueError) return false;			
			dlg.y = getFieldValue("y", yField);
			if (getFieldValueError) return false;			
			dlg.width = getFieldValue("Width", widthField);
			if (getFieldValueError) return false;			
			dlg.height = getFieldValue("Height", heightField);
			if (getFieldValueError) return false;						
		}
		else {
			validation.setText("choose an option");			
			return false;
		}
		return true;
	}
}
