/*
 * Holds the state of the new-drawing dialog as one shared instance. It keeps the widget id map,
 * the window, and public fields xsize, ysize, dtpcm, centerOrigin (true by default) and
 * isCanceled. bindModel only blanks the validation label, so the field values from the last use
 * stay. hide needs setIdMap to have been called.
 */
package gui;

import actions.NewDrawingDialogAction;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class NewDrawingDialog implements DialogModel {
	
	private static NewDrawingDialog instance;
	private Map idMap;
	private JDialog dialog;
    
    public boolean isCanceled = false;
    
    public int xsize = 0;
    public int ysize = 0;
    public double dtpcm = 0;
    public boolean centerOrigin = true;
    
	private NewDrawingDialog() {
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
		if(idMap == null) return;
		((JLabel)idMap.get("validation")).setText(" ");
	}
	
	public Action newDrawingDialogAction = new NewDrawingDialogAction();
	
	public void hide() {
		JDialog dialog = (JDialog)idMap.get("dialog");
		dialog.setVisible(false);
	}
	
  public static NewDrawingDialog getInstance() {
	  if(instance == null)
	     instance = new NewDrawingDialog();
	  return instance;
  }
}
