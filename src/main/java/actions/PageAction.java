/*
 * Dispatches page-navigation and page-editing commands to the application's draw model, choosing
 * each action by its action command string. Commands that need input show a dialog through the
 * application. After showDialog returns, they read the singleton dialog's fields and act only when
 * isCanceled is false.
 */
package actions;

import drawing.Drawing;

import gui.AddClipBoxDialog;
import gui.Application;
import gui.GotoPageDialog;
import gui.SetPageGridDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PageAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("next")) {
            Application.getInstance().getDrawModel().nextPage();
        }
        if (command.equals("prev")) {
            Application.getInstance().getDrawModel().prevPage();
        }
        if (command.equals("nextclipbox")) {
            Application.getInstance().getDrawModel().nextClipbox();
        }
        if (command.equals("prevclipbox")) {
            Application.getInstance().getDrawModel().prevClipbox();
        }
        if (command.equals("goto")) {
            GotoPageDialog dlg = GotoPageDialog.getInstance();
            Application.getInstance().showDialog("/resources/gotopagedialog.xml", dlg, true);
            if (!dlg.isCanceled) {
                // The dialog's page number is lowered by one before it is passed to gotoPage, so
                // an entry of 1 becomes 0.
                Application.getInstance().getDrawModel().gotoPage(dlg.pageNumber - 1);
            }
        }
        if (command.equals("addPage")) {
            Application.getInstance().getDrawModel().addPage();
        }
        if (command.equals("deletePage")) {
            Application.getInstance().getDrawModel().deletePage();
        }
        if (command.equals("setPageGrid")) {
            SetPageGridDialog dlg = SetPageGridDialog.getInstance();
            Drawing d = Application.getInstance().getDrawModel().getDrawing();
            // The current page is handed to the grid dialog before it is shown, and the reference
            // is set back to null once showDialog returns.
            dlg.setPage(d.getPage(d.getCurrentPage()));
            Application.getInstance().showDialog("/resources/setpagegriddialog.xml", dlg, true);
            dlg.setPage(null);
        }
        if (command.equals("addClipBox")) {
            AddClipBoxDialog dlg = AddClipBoxDialog.getInstance();
            Application.getInstance().showDialog("/resources/addclipboxdialog.xml", dlg, true);
            if (!dlg.isCanceled) {
                // The fill flag, position and size entered in the dialog go unchanged to the draw
                // model.
                Application.getInstance().getDrawModel().addClipBoxToPageGrid(dlg.fill, dlg.x, dlg.y, dlg.width, dlg.height);
            }
        }
    }
}
