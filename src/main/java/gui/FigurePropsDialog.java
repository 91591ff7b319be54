/*
 * Backs the figure properties dialog and follows figure selection as a listener. fireChanged
 * stores the selected and default figures and calls bindModel. bindModel reads text, font,
 * text-only flag and alignment from a text container, or resets them for any other figure, and
 * updateGui pushes these values into the dialog's label, checkbox and radio buttons. Nothing is
 * written to the widgets until the dialog has been rendered and its id map set, because bindModel
 * returns early while the map is null.
 */
package gui;

import actions.FigurePropsDialogAction;

import drawing.Figure;
import drawing.FigureSelectionListener;
import drawing.TextContainer;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class FigurePropsDialog implements DialogModel, FigureSelectionListener {
	
	private static FigurePropsDialog instance;
	private Map idMap;
	private JDialog dialog;
	private BufferedImage img;
	private DrawPanel panel;
    private TaskRunner taskRunner;
    private FigurePanelUpdater figurePanelUpdater;
    private Figure selectedFigure, defaultFigure;
    
    public boolean isShowing = false;
    private Font currentFont;
    private int balloonStyle;
    private int textAlignment;
    private boolean textOnly;
    
	private FigurePropsDialog() {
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
	
	public Font getCurrentFont() { return currentFont; }
	/**
	 * Changing the font refreshes the label at once, so the idMap must already be set.
	 */
	public void setCurrentFont(Font f) { 
		currentFont = f;
		
		updateGui();
		
	}
	
	public void bindGUI() {
		
	}
	
	public void bindModel() {
		// Selection events can arrive before the dialog is rendered; they are only stored until
		// then.
		if(idMap == null) return;
		
		Figure f;
	    // The selected figure wins; with no selection, the default figure's properties are shown.
	    if(selectedFigure != null) f = selectedFigure;
	    else                       f = defaultFigure;
	    
    	JTextArea textArea = (JTextArea)idMap.get("textArea");
	    if(f instanceof TextContainer) {
	    	TextContainer tc = (TextContainer)f;
	    	textArea.setText(tc.getText());
	    	currentFont = tc.getFont();
	    	textOnly = tc.isTextOnly();
	    	textAlignment = tc.getTextAlignment();
	    }
	    else {
	    	// Figures without text clear the text and font and fall back to left alignment.
	    	textArea.setText("");
	    	currentFont = null;
	    	textOnly = false;
	    	textAlignment = TextContainer.TEXTALIGN_LEFT;
	    }
	    
	    updateGui();
	}
	
	private void updateGui() {
		// The label reads like "Serif, 12pt", or is blank when no font is known.
		if(currentFont != null) {
	    	String text = currentFont.getName() + ", " + currentFont.getSize() + "pt";
	    	JLabel lbl = (JLabel)idMap.get("fontlabel");
	    	lbl.setText(text);
	    }
	    else ((JLabel)idMap.get("fontlabel")).setText("");
	    
        // text only
        JCheckBox txtOnly = (JCheckBox)idMap.get("text_only");
        txtOnly.setSelected(textOnly);
        
        // alignment
	    if(textAlignment == TextContainer.TEXTALIGN_LEFT) {
	    	JRadioButton rad = (JRadioButton)idMap.get("rad_textalign1");
	    	rad.setSelected(true);
	    }
	    if(textAlignment == TextContainer.TEXTALIGN_CENTER) {
	    	JRadioButton rad = (JRadioButton)idMap.get("rad_textalign2");
	    	rad.setSelected(true);
	    }
	    if(textAlignment == TextContainer.TEXTALIGN_RIGHT) {
	    	JRadioButton rad = (JRadioButton)idMap.get("rad_textalign3");
	    	rad.setSelected(true);
	    }
	}
	
	public Action figurePropsDialogAction = new FigurePropsDialogAction();
	
	/**
	 * The selection array and indexes are ignored; only the two figures are kept for bindModel.
	 */
	public void fireChanged(Figure selectedFigure, Figure defaultFigure, boolean[] selection, int anchor, int lead) {
		this.selectedFigure = selectedFigure;
		this.defaultFigure = defaultFigure;
		this.bindModel();
	}
	
	public void hide() {
		// Hides the component registered under the id "dialog", not the dialog field.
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
   * Created on first call; the same instance is also registered by Application as a selection
   * listener.
   */
  public static FigurePropsDialog getInstance() {
	  if(instance == null)
	     instance = new FigurePropsDialog();
	  return instance;
  }
}
