package gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hands clicks on the canvas to the draw model and gives the canvas the keyboard focus.
 */
public class DrawPanelMouseHandler extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
		e.getComponent().requestFocus();
		Application.getInstance().getDrawModel().mouseClicked(e.getX(), e.getY(), e.isShiftDown());
	}
}
