/*
 * Handles the go-to-page dialog's OK and cancel buttons. Cancel hides the dialog at once; OK hides
 * it only when validate accepts the typed page, otherwise the dialog stays open with the reason in
 * its validation label.
 */
package actions;

import gui.Application;
import gui.GotoPageDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class GotoPageDialogAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		GotoPageDialog dlg = GotoPageDialog.getInstance();		
		String command = e.getActionCommand();
		if ((command.equals("okaction")) || (command.equals("cancelaction"))) {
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
	 * Parses the pageNumber field into the dialog, then checks it against the drawing's page
	 * count: with 5 pages, "abc" fails parsing and "0" or "6" fails the range check.
	 */
	public boolean validate() {
		GotoPageDialog dlg = GotoPageDialog.getInstance();		
		JLabel validation = (JLabel)dlg.getIdMap().get("validation");
		JTextField pgN = (JTextField)dlg.getIdMap().get("pageNumber");
		try {
			dlg.pageNumber = Integer.parseInt(pgN.getText());
		}
		catch (Exception e) {
			validation.setText("page must be an integer value");
			return false;
		}
		
		int pageSize = Application.getInstance().getDrawModel().getDrawing().getPageSize();
		if ((dlg.pageNumber < 1) || (dlg.pageNumber > pageSize)) {
			validation.setText("page must be between 1 and " + pageSize);
			return false;			
		}
		return true;
	}
}
