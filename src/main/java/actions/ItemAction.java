/*
 * Dispatches item commands to the draw model by exact string match: stepping to the next or
 * previous item, adding next or previous, browsing, deleting, inserting, committing and undoing.
 * Each command is checked on its own, so one that matches none is ignored.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ItemAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("next")) {
			Application.getInstance().getDrawModel().itemNext();
		}
		if (command.equals("previous")) {
			Application.getInstance().getDrawModel().itemPrevious();
		}
		if (command.equals("addnext")) {
			Application.getInstance().getDrawModel().itemNextAdd();
		}
		if (command.equals("addprevious")) {
			Application.getInstance().getDrawModel().itemPreviousAdd();
		}
		if (command.equals("browsenext")) {
			Application.getInstance().getDrawModel().itemBrowseNext();
		}
		if (command.equals("browseprevious")) {
			Application.getInstance().getDrawModel().itemBrowsePrevious();
		}
		if (command.equals("delete")) {
			Application.getInstance().getDrawModel().itemDelete();
		}
		if (command.equals("insert")) {
			Application.getInstance().getDrawModel().itemInsert();
		}
		if (command.equals("commit")) {
			Application.getInstance().getDrawModel().itemCommit();
		}
		// This "undo" goes to itemUndo, unlike EditAction's "undo", which calls the model's
		// general undo.
		if (command.equals("undo")) {
			Application.getInstance().getDrawModel().itemUndo();
		}
	}
}
