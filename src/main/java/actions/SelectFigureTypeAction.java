/*
 * Hands the event's action command unchanged to the drawing model's insertFigure, so the command
 * names the figure type.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SelectFigureTypeAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        Application.getInstance().getDrawModel().insertFigure(command);
    }
}
