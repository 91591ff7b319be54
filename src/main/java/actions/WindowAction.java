/*
 * Toggles toolbar or sidebar visibility on the application singleton according to the action
 * command "toolBar" or "sideBar"; any other command is ignored.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class WindowAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("toolBar")) {
            Application.getInstance().toggleToolbarVisibility();
        }
        if (command.equals("sideBar")) {
            Application.getInstance().toggleSidebarVisibility();
        }
    }
}
