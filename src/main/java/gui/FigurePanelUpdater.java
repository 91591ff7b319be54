/*
 * Keeps the main window's property controls in step with the figure the user is working on. As a
 * figure selection listener, fireChanged takes the selected figure, or the default figure when
 * nothing is selected. It paints a 100×100 preview of its fill, stroke and any text colours into
 * one reused image and hands that image to the colour panel. It also colours the colour buttons
 * and sets the filled and closed checkboxes and the stroke width box. One instance is shared
 * through getInstance.
 */
package gui;

import drawing.Figure;
import drawing.FigureSelectionListener;
import drawing.TextContainer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class FigurePanelUpdater implements FigureSelectionListener {
	private static FigurePanelUpdater instance;
	/**
	 * Reused for every preview; each call clears and repaints it completely.
	 */
	private BufferedImage img;
	
	private FigurePanelUpdater() {
		img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
	}
	
	/**
	 * The selection array and the anchor and lead indexes are not used here; only the two figures
	 * matter.
	 */
	public void fireChanged(Figure selectedFigure, Figure defaultFigure, boolean[] selection, int anchor, int lead) {
	      // repaint buffer
	      JCheckBox chkFilled = (JCheckBox)Application.getInstance().getIdMap().get("chkFilled");
	      JCheckBox chkClosed = (JCheckBox)Application.getInstance().getIdMap().get("chkClosed");
	      Figure f;
	      if(selectedFigure != null) f = selectedFigure;
	      else                       f = defaultFigure;
	      Color c = f.getFill();
	      Color s = f.getStroke().getColor();
	      // For figures that hold no text, the text colours fall back to fill and stroke, but they
	      // are drawn only for text containers.
	      Color t = c;
	      Color t_bg = s;
	      if(f instanceof TextContainer) {
	    	  TextContainer txt = (TextContainer)f;
	    	  t = txt.getTextColor();
	    	  t_bg = txt.getTextBackground();
	      }
	    	  
	      Graphics2D g2d = img.createGraphics();
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          g2d.setBackground(new Color(255, 255, 255));
          // A white background with grey top-left and bottom-right quadrants forms a checkerboard,
          // so a translucent fill visibly shows what is behind it.
          g2d.clearRect(0, 0, 100, 100);
          g2d.setColor(new Color(128,128,128));
          g2d.fill(new Rectangle2D.Float(0, 0, 50, 50));
          g2d.fill(new Rectangle2D.Float(50, 50, 50, 50));
          g2d.setColor(c);
          // The upper box is filled with the fill colour and outlined with the stroke colour; a
          // text container adds a lower box with its text background and "TEXT" in its text
          // colour.
          g2d.fill(new Rectangle2D.Float(20, 10, 60, 30));
          g2d.setColor(s);
          g2d.draw(new Rectangle2D.Float(20, 10, 60, 30));
          
          setButtonColor("btnFill", c);
          setButtonColor("btnStroke", s);
          if(f instanceof TextContainer) {
        	  g2d.setColor(t_bg);
        	  g2d.fill(new Rectangle2D.Float(20, 60, 60, 30));
              g2d.setColor(s);
              g2d.draw(new Rectangle2D.Float(20, 60, 60, 30));
              g2d.setColor(t);
              g2d.drawString("TEXT", 40, 80);
        	  
        	  setButtonColor("btnTextBackground", t_bg);
              setButtonColor("btnTextFill", t);
          }
          else {
              // Without text, both text buttons are greyed to the checkerboard grey.
              setButtonColor("btnTextBackground", new Color(128, 128, 128));
              setButtonColor("btnTextFill", new Color(128, 128, 128));
          }
          g2d.dispose();
	      
	      DrawPanel colorPanel = (DrawPanel)Application.getInstance().getIdMap().get("colorPanel");
	      colorPanel.fireChanged(img);
	      
	      if(f.isFilled()) chkFilled.setSelected(true);
	      else chkFilled.setSelected(false);
	      
	      if(f.isClosed()) chkClosed.setSelected(true);
	      else             chkClosed.setSelected(false);
	      
	      JComboBox strokeWidthBox = (JComboBox)Application.getInstance().getIdMap().get("strokeWidth");
	      DefaultComboBoxModel model = (DefaultComboBoxModel)strokeWidthBox.getModel();
	      
	      // The width becomes its string form, and it must equal a combo entry exactly; a width
	      // whose string is not yet listed is appended and selected, so the list grows with each
	      // new width.
	      String wd = f.getStroke().getWidth() + "";
	      // showing the figure's width must not set it on the selected figures
	      String command = strokeWidthBox.getActionCommand();
	      strokeWidthBox.setActionCommand("");
	      boolean inList = false;
	      for(int i = 0; i < model.getSize(); i++) {
	    	  // if in list, set it
	    	  String item = (String)model.getElementAt(i);
	    	  if(item.equals(wd)) {
	    		  model.setSelectedItem(item);
	    		  inList = true;
	    		  break;
	    	  }
	      }
	      if(!inList) {
	    	  model.addElement(wd);
	    	  model.setSelectedItem(wd);
	      }
	      // The original command is restored after the selection changes, so user choices made
	      // later are handled again.
	      strokeWidthBox.setActionCommand(command);
	}

	void setButtonColor(String name, Color c) {
	    JButton btn = (JButton)Application.getInstance().getIdMap().get(name);
	    // A channel sum below 384, about half of the maximum 765, counts as dark and gets white
	    // text: for example (200, 100, 50) sums to 350, which gives white.
	    if( c.getRed() + c.getBlue() + c.getGreen() < 384 ) btn.setForeground(Color.white);
	    else                                                      btn.setForeground(Color.black);
	    btn.setBackground(c);
	}
	
	/**
	 * Synchronized lazy creation of the single shared instance.
	 */
	public synchronized static FigurePanelUpdater getInstance() {
		if(instance == null) instance = new FigurePanelUpdater();
		return instance;
	}
}
