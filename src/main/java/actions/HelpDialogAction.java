/*
 * Forwards help dialog buttons to the shared HelpDialog instance: contents, back and forward call
 * the matching dialog methods, and "okaction" hides the dialog. Each branch fetches the singleton
 * afresh.
 */
package actions;

import gui.HelpDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class HelpDialogAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("contents")) {
			HelpDialog dlg = HelpDialog.getInstance();
			dlg.contents();
		}
		if (command.equals("back")) {
			HelpDialog dlg = HelpDialog.getInstance();
			dlg.back();
		}
		if (command.equals("forward")) {
			HelpDialog dlg = HelpDialog.getInstance();
			dlg.forward();
		}
		if (command.equals("okaction")) {
			HelpDialog dlg = HelpDialog.getInstance();
			dlg.hide();
		}
	}
	
}
