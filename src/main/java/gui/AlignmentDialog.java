/*
 * Holds the state of an alignment dialog as one shared instance. bindModel reads the current
 * drawing's alignment slots and colours the matching buttons "btn1" to "btn9" from the widget map
 * to show which slots are set. setButtonColor picks the text colour that contrasts with each
 * background.
 */
package gui;

import actions.AlignmentDialogAction;

import drawing.Drawing;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AlignmentDialog implements DialogModel {
	
	private static AlignmentDialog instance;
	private Map idMap;
	private JDialog dialog;
	private BufferedImage img;
	private DrawPanel panel;
    
    public boolean isShowing = false;
    public boolean isCanceled = false;
    /**
     * Integer index for the alignment choice, starting at 0.
     */
    public int alignmentIndex = 0;
    
	private AlignmentDialog() {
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
		Drawing d = Application.getInstance().getDrawModel().getDrawing();
		// Slots 1 through 9 are checked, so index 0 of the alignment array is never read here.
		for(int i = 1; i < 10; i++) 
			if(d.alignment[i].isSet)
			  setButtonColor("btn" + i, new Color(i * 20, i * 20, 255));
			else
			  setButtonColor("btn" + i, new Color(128,128,128));
	}
	
	void setButtonColor(String name, Color c) {
	    JButton btn = (JButton)getIdMap().get(name);
	    // Sums the three channels against 384 to pick the text colour. Slot 3 gives (60,60,255),
	    // which sums to 375 and gets white text. Slot 9 gives (180,180,255), which sums to 615 and
	    // gets black, as does grey at exactly 384.
	    if( c.getRed() + c.getBlue() + c.getGreen() < 384 ) btn.setForeground(Color.white);
	    else                                                      btn.setForeground(Color.black);
	    btn.setBackground(c);
	}
	
	public Action alignmentDialogAction = new AlignmentDialogAction();
	
	public void hide() {
		// Requires the widget map to hold the dialog under the "dialog" key.
		JDialog dialog = (JDialog)idMap.get("dialog");
		dialog.setVisible(false);
	}
	
  public void alert(String message) {
      JOptionPane.showMessageDialog(null,
		      message,
		      "Draw - alert",
		      JOptionPane.INFORMATION_MESSAGE);    
  }

  public static AlignmentDialog getInstance() {
	  if(instance == null)
	     instance = new AlignmentDialog();
	  return instance;
  }
}
