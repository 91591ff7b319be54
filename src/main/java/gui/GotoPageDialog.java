/*
 * Holds the state of the go-to-page dialog as one shared instance: the map from ids to its
 * widgets, the dialog window, and the public isCanceled and pageNumber fields. bindModel only
 * blanks the validation label. hide looks up the widget stored under "dialog", so setIdMap must be
 * called before hide.
 */
package gui;

import actions.GotoPageDialogAction;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class GotoPageDialog implements DialogModel {
	
	private static GotoPageDialog instance;
	private Map idMap;
	private JDialog dialog;
    
    public boolean isCanceled = false;
    public int pageNumber = 0;
    
	private GotoPageDialog() {
	}
	
	public JDialog getJDialog() { return this.dialog; }
	
	public void setJDialog(JDialog dialog) {
		this.dialog = dialog;
	}
	
	public Map getIdMap() {
		return idMap;
	}
	
	public void setIdMap(Map idMap) {
		this.idMap = idMap;
	}
	
	public void bindGUI() {
	}
	
	public void bindModel() {
		// Before setIdMap there are no widgets to reset.
		if(idMap == null) return;
		((JLabel)idMap.get("validation")).setText(" ");
	}
	
	public Action gotoPageDialogAction = new GotoPageDialogAction();
	
	public void hide() {
		JDialog dialog = (JDialog)idMap.get("dialog");
		dialog.setVisible(false);
	}
	
  /**
   * Created on the first call and reused afterwards, so field values carry over between openings
   * of the dialog.
   */
  public static GotoPageDialog getInstance() {
	  if(instance == null)
	     instance = new GotoPageDialog();
	  return instance;
  }
}
