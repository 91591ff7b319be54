/*
 * Maps the four direction commands right, left, up and down onto the matching point-moving calls
 * of the application's drawing model; each event triggers at most one call, and any other command
 * does nothing.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PointAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("right")) {
            Application.getInstance().getDrawModel().pointRight();
        }
        if (command.equals("left")) {
            Application.getInstance().getDrawModel().pointLeft();
        }
        if (command.equals("up")) {
            Application.getInstance().getDrawModel().pointUp();
        }
        if (command.equals("down")) {
            Application.getInstance().getDrawModel().pointDown();
        }
    }
}
