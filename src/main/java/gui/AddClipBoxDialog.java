/*
 * Holds the state of a clip-box dialog as one shared instance, obtained through getInstance. The
 * widget map set through setIdMap is where hide looks up the dialog it closes. The public fields
 * hold a fill flag and an integer rectangle, and bindGUI and bindModel leave them untouched.
 */
package gui;

import actions.AddClipBoxDialogAction;

import drawing.Figure;

import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddClipBoxDialog implements DialogModel {
	
	private static AddClipBoxDialog instance;
	private Map idMap;
	private JDialog dialog;
	private BufferedImage img;
	private DrawPanel panel;
    private TaskRunner taskRunner;
    private FigurePanelUpdater figurePanelUpdater;
    private Figure selectedFigure, defaultFigure;
    
    public boolean isShowing = false;
    public boolean isCanceled = false;
    
    public boolean fill = false;
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    
	private AddClipBoxDialog() {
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
		// Returns early when no widget map has been set; otherwise it does nothing further.
		if(idMap == null) return;
	}
	
	public Action addClipBoxDialogAction = new AddClipBoxDialogAction();
	
	public void hide() {
		// Looks up the dialog under the "dialog" key of the widget map rather than using the
		// dialog field, so setIdMap must have been called with that entry first.
		JDialog dialog = (JDialog)idMap.get("dialog");
		dialog.setVisible(false);
	}
	
  public void alert(String message) {
      JOptionPane.showMessageDialog(null,
		      message,
		      "Draw - alert",
		      JOptionPane.INFORMATION_MESSAGE);    
  }
  
  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static AddClipBoxDialog getInstance() {
	  if(instance == null)
	     instance = new AddClipBoxDialog();
	  return instance;
  }
}
