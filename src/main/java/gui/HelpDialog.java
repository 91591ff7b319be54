/*
 * Shows help pages in an editor pane and keeps a browser-like history, where history holds page
 * names and position points at the one shown. showPage drops any pages after position, appends the
 * new name and shows it, while back and forward only move position. show reads
 * /resources/help/<name>.txt as UTF-8, turns its MiniText markup into HTML and puts it into the
 * widget stored under "page". For that reason setIdMap must come before any page is shown.
 */
package gui;

import actions.HelpDialogAction;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import utils.MiniText;

/**
 * Shows the help pages, resources written in MiniText markup, as HTML.
 */
public class HelpDialog implements DialogModel {
	
	private static HelpDialog instance;
	private Map idMap;
	private JDialog dialog;
	private ArrayList<String> history = new ArrayList<String>();
	/**
	 * -1 means the history is empty; after the first showPage("contents") it is 0.
	 */
	private int position = -1;
    
	private HelpDialog() {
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
		JEditorPane page = (JEditorPane)idMap.get("page");
		page.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// The link's href text is used as a page name, so href="drawing" opens
				// drawing.txt.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) showPage(e.getDescription());
			}
		});
	}
	
	public void bindModel() {
		if(idMap == null) return;
		contents();
	}
	
	public void contents() {
		showPage("contents");
	}
	
	public void back() {
		if(position > 0) {
			position--;
			show();
		}
	}
	
	public void forward() {
		if(position + 1 < history.size()) {
			position++;
			show();
		}
	}
	
	void showPage(String name) {
		while(history.size() > position + 1) history.remove(position + 1);
		history.add(name);
		position++;
		show();
	}
	
	private void show() {
		try {
			InputStream in = getClass().getResourceAsStream("/resources/help/" + history.get(position) + ".txt");
			String text = new String(in.readAllBytes(), "UTF-8");
			in.close();
			JEditorPane page = (JEditorPane)idMap.get("page");
			page.setText("<html><body>" + new MiniText().process(text) + "</body></html>");
			// Scrolls the new page back to its top.
			page.setCaretPosition(0);
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	
	public Action helpDialogAction = new HelpDialogAction();
	
	public void hide() {
		JDialog dialog = (JDialog)idMap.get("dialog");
		dialog.setVisible(false);
	}
	
  public static HelpDialog getInstance() {
	  if(instance == null)
	     instance = new HelpDialog();
	  return instance;
  }
}
