/*
 * Handles the help menu: the "contents" command shows the shared HelpDialog built from its XML
 * resource, passing false as showDialog's third argument; other commands are ignored.
 */
package actions;

import gui.Application;
import gui.HelpDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class HelpAction extends AbstractAction {

	JFileChooser chooser = null;
	JFileChooser pdfchooser = null;

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("contents")) {
			HelpDialog dlg = HelpDialog.getInstance();
			Application.getInstance().showDialog("/resources/helpdialog.xml", dlg, false);
		}
	}

}
