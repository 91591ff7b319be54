/*
 * Asks the application's drawing model to zoom out, whatever the event's command.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZoomOutAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        Application.getInstance().getDrawModel().zoomOut();
    }
}
