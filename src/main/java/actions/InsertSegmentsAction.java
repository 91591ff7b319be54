/*
 * Ignores the action command and always asks the draw model to insert segments.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class InsertSegmentsAction extends AbstractAction {
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getDrawModel().insertSegments();
  }
}
