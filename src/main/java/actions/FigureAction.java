/*
 * Dispatches figure commands to the draw model by exact match of the action command: moving,
 * scaling, bringing to front or sending to back, and grouping or ungrouping. Each branch only
 * forwards the call, and an unknown command is ignored.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FigureAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("move")) {
			Application.getInstance().getDrawModel().figureMove();
		}
		if (command.equals("scale")) {
			Application.getInstance().getDrawModel().figureScale();
		}
		if (command.equals("toFront")) {
			Application.getInstance().getDrawModel().figureToFront();
		}
		if (command.equals("toBack")) {
			Application.getInstance().getDrawModel().figureToBack();
		}
		if (command.equals("group")) {
			Application.getInstance().getDrawModel().figureGroup();
		}
		if (command.equals("ungroup")) {
			Application.getInstance().getDrawModel().figureUngroup();
		}
	}
}
