/*
 * Shows the most recently rendered image of the drawing, which arrives through fireChanged, on a
 * grey background. Its minimum and preferred sizes follow that image so that an enclosing scroll
 * pane can size itself to it.
 */
package gui;

import drawing.DrawModelListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class DrawPanel extends JPanel implements DrawModelListener {
	BufferedImage buffer;
	private int minHeight = 600;
	private int minWidth = 600;
	
	public DrawPanel() {
	}
	
	/**
	 * Replaces the shown image. revalidate makes the layout re-read the size reported by
	 * getMinimumSize and getPreferredSize for the new image, and repaint redraws it.
	 */
	public void fireChanged(BufferedImage img) {
	      // set buffer
	      buffer = img;
	      minWidth = img.getWidth();
	      minHeight = img.getHeight();
	      revalidate();
	      repaint();
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	    try {			 
	    	  g.setColor(new Color(128, 128, 128));
	    	  // Fills the whole panel grey first, so any area outside the image stays grey.
	    	  g.fillRect(0, 0, this.getWidth(), this.getHeight());
			  if(buffer != null) g.drawImage(buffer, 0, 0, this);
	    } catch (Exception e) {
	        System.out.println("Graphics Context error: " + e);
	    }
	}
		

	public Dimension getMinimumSize() {
		// Minimum size fits the buffered image plus the insets.
		Insets insets = getInsets();
		if( buffer == null ) {
		    // With no image yet, reports the panel's current size.
		    return getSize();
		}
		else {
			System.out.println("MINIMUM SIZE: " + buffer.getWidth() + " , " + buffer.getHeight() );
			return new Dimension(buffer.getWidth() + insets.left + insets.right, buffer.getHeight() + insets.top + insets.bottom);
		}
	}
	
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		// Without an image, this falls back to the minimum size, which is the current size.
		if( buffer == null ) return getMinimumSize();
		else { 
			System.out.println("PREFFERED SIZE: " + buffer.getWidth() + " , " + buffer.getHeight() );
		    return new Dimension(buffer.getWidth() + insets.left + insets.right, buffer.getHeight() + insets.top + insets.bottom);
		}
	}
}
