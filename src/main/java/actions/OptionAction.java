/*
 * Sets the draw model's full-drawing mode to the opposite of the menu item's check state, so a
 * checked item turns full drawing off.
 */
package actions;

import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public class OptionAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem c = (JCheckBoxMenuItem) Application.getInstance().getIdMap().get("mnu_option_drawselroot");
        Application.getInstance().getDrawModel().setDrawFull(!c.isSelected());
    }
}
