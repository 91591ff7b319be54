/*
 * Handles the alignment dialog's buttons: "cancel" marks the dialog canceled, and any other
 * command is parsed as the chosen point index before the dialog is hidden.
 */
package actions;

import gui.AlignmentDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AlignmentDialogAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		AlignmentDialog dlg = AlignmentDialog.getInstance();		
		String command = e.getActionCommand();
		dlg.isCanceled = command.equals("cancel");
		if (dlg.isCanceled) {
			dlg.hide();
		}
		else {
			dlg.alignmentIndex = Integer.parseInt(command);
			dlg.hide();			
		}
	}
	
}
