/*
 * Edits the grid layout of a page through one shared dialog state. setPage picks the page, and
 * bindModel copies the page layout's eight numbers into the text fields startx, starty, width,
 * height, paddingx, paddingy, gridwidth and gridheight, then blanks the validation label.
 * saveToPage copies the public int fields, not the text fields, back into the layout, so those
 * fields must already hold the user's values. setPage must also have been called first.
 */
package gui;

import actions.SetPageGridDialogAction;

import drawing.Page;
import drawing.PageLayout;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SetPageGridDialog implements DialogModel {
	
	private static SetPageGridDialog instance;
	private Map idMap;
	private JDialog dialog;
	private Page page;
    
    public boolean isCanceled = false;
    
    public int startX = 0;
    public int startY = 0;
    public int width = 0;
    public int height = 0;
    public int paddingX = 0;
    public int paddingY = 0;
    public int gridwidth = 0;
    public int gridheight = 0;
    
	private SetPageGridDialog() {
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
	
	public void setPage(Page page) {
		this.page = page;
	}
	
	public void bindGUI() {
	}
	
	public void bindModel() {
		// With no widgets or no page there is nothing to show yet.
		if(idMap == null || page == null) return;
		PageLayout layout = page.getLayout();
		setField("startx", layout.startX);
		setField("starty", layout.startY);
		setField("width", layout.width);
		setField("height", layout.height);
		setField("paddingx", layout.paddingX);
		setField("paddingy", layout.paddingY);
		setField("gridwidth", layout.gridWidth);
		setField("gridheight", layout.gridHeight);
		((JLabel)idMap.get("validation")).setText(" ");
	}
	
	/**
	 * Example: value 20 becomes the text "20".
	 */
	void setField(String name, int value) {
		((JTextField)idMap.get(name)).setText("" + value);
	}
	
	public void saveToPage() {
		// With no page set this throws NullPointerException, unlike bindModel, which returns
		// quietly.
		PageLayout layout = page.getLayout();
		layout.startX = startX;
		layout.startY = startY;
		layout.width = width;
		layout.height = height;
		layout.paddingX = paddingX;
		layout.paddingY = paddingY;
		layout.gridWidth = gridwidth;
		layout.gridHeight = gridheight;
	}
	
	public Action setPageGridDialogAction = new SetPageGridDialogAction();
	
	public void hide() {
		JDialog dialog = (JDialog)idMap.get("dialog");
		dialog.setVisible(false);
	}
	
  public static SetPageGridDialog getInstance() {
	  if(instance == null)
	     instance = new SetPageGridDialog();
	  return instance;
  }
}
