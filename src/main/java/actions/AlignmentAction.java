/*
 * Routes alignment menu commands to the draw model: storing an alignment point, aligning to a
 * stored point along x, y or both, and clearing one or all points. Commands that need a point
 * index either carry it in the command string or get it from the shared AlignmentDialog, whose
 * cancel flag and chosen index are read after showDialog returns.
 */
package actions;

import gui.AlignmentDialog;
import gui.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AlignmentAction extends AbstractAction {

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    // A command such as "store_4" splits into ["store","4"], so point 4 is stored; the index
    // segment must parse as an integer.
    if (command.indexOf("store_") == 0) {
      String[] cmd = command.split("_");
      Application.getInstance().getDrawModel().alignmentStore(Integer.parseInt(cmd[1]));
    }

    if (command.indexOf("align_") == 0) {
      String[] cmd = command.split("_");
	      // The axis segment may name x, y or both, so "align_xy_2" sets both flags and retrieves
	      // point 2.
	      boolean alignX = (cmd[1].indexOf("x") >= 0) ? true : false;
	      boolean alignY = (cmd[1].indexOf("y") >= 0) ? true : false;    
      Application.getInstance().getDrawModel().alignmentRetrieve(Integer.parseInt(cmd[2]), alignX, alignY, false);
    }

    if (command.equals("linex")) {
		AlignmentDialog dlg = AlignmentDialog.getInstance();		
		Application.getInstance().showDialog("/resources/alignmentdialog.xml", dlg, true);
		if (dlg.isCanceled == false) {
			Application.getInstance().getDrawModel().alignmentRetrieve(dlg.alignmentIndex, true, false, true);    
		}
	}

    if (command.equals("liney")) {
		AlignmentDialog dlg = AlignmentDialog.getInstance();		
		Application.getInstance().showDialog("/resources/alignmentdialog.xml", dlg, true);
		if (dlg.isCanceled == false) {
			Application.getInstance().getDrawModel().alignmentRetrieve(dlg.alignmentIndex, false, true, true);    
		}
	}
	
    if (command.equals("clearPoint")) {
		AlignmentDialog dlg = AlignmentDialog.getInstance();		
		Application.getInstance().showDialog("/resources/alignmentdialog.xml", dlg, true);
		if (dlg.isCanceled == false) {
			Application.getInstance().getDrawModel().alignmentClear(dlg.alignmentIndex);
		}
    }
	
    if (command.equals("clearAll")) {
		Application.getInstance().getDrawModel().alignmentClearAll();
    }
	
  }
	
}
