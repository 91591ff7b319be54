/*
 * Maps edit menu commands, by exact string match, to the draw model's undo, redo and clipboard
 * operations; a command matching none of them does nothing.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("undo")) {
			Application.getInstance().getDrawModel().undo();
		}
		if (command.equals("redo")) {
			Application.getInstance().getDrawModel().redo();
		}
		if (command.equals("cut")) {
			Application.getInstance().getDrawModel().cut();
		}
		if (command.equals("copy")) {
			Application.getInstance().getDrawModel().copy();
		}
		if (command.equals("paste")) {
			// Both paste commands share one model method, passing false here and true for
			// "pasteabsolute".
			Application.getInstance().getDrawModel().paste(false);
		}
		if (command.equals("pasteabsolute")) {
			Application.getInstance().getDrawModel().paste(true);
		}
	}
}
