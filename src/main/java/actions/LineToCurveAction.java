/*
 * Whatever its command, triggers the draw model's line-to-curve conversion.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LineToCurveAction extends AbstractAction {
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getDrawModel().lineToCurve();
  }
}
