/*
 * Scrolls the image scroll pane's viewport for the four pan commands and resets it for
 * "resetView". Each pan fetches the panel under "img" and the scroll pane under "img_scrollpane"
 * from the application's id map. It sizes the step as one fifteenth of the panel's minimum width
 * or height and writes the adjusted position back to the viewport. Commands matching none of the
 * five strings do nothing.
 */
package actions;

import gui.Application;
import gui.GraphicsPanel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class PanAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("panLeft")) {
            GraphicsPanel d = (GraphicsPanel) Application.getInstance().getIdMap().get("img");
            Dimension x = d.getMinimumSize();
            // The step is one fifteenth of the panel's minimum width: a width of 600 gives 40.0,
            // and setLocation rounds the double coordinates to whole pixels.
            double sx = x.getWidth() / 15;
            JScrollPane scrollPane = (JScrollPane) Application.getInstance().getIdMap().get("img_scrollpane");
            JViewport v = scrollPane.getViewport();
            Point p = v.getViewPosition();
            // Clamps at the left edge: from x = 25 with a step of 40, the view goes to 0 instead
            // of -15.
            if (p.getX() - sx < 0) {
                p.setLocation(0, p.getY());
            } else {
                p.setLocation(p.getX() - sx, p.getY());
            }
            v.setViewPosition(p);
        }
        if (command.equals("panRight")) {
            GraphicsPanel d = (GraphicsPanel) Application.getInstance().getIdMap().get("img");
            Dimension x = d.getMinimumSize();
            double sx = x.getWidth() / 15;
            JScrollPane scrollPane = (JScrollPane) Application.getInstance().getIdMap().get("img_scrollpane");
            JViewport v = scrollPane.getViewport();
            Point p = v.getViewPosition();
            // Steps right only while the view position plus the scroll pane's width is below the
            // panel's minimum width; otherwise the unchanged position is written back.
            if (p.getX() + scrollPane.getWidth() < x.getWidth()) {
                p.setLocation(p.getX() + sx, p.getY());
            }
            v.setViewPosition(p);
        }
        if (command.equals("panUp")) {
            GraphicsPanel d = (GraphicsPanel) Application.getInstance().getIdMap().get("img");
            Dimension x = d.getMinimumSize();
            double sy = x.getHeight() / 15;
            JScrollPane scrollPane = (JScrollPane) Application.getInstance().getIdMap().get("img_scrollpane");
            JViewport v = scrollPane.getViewport();
            Point p = v.getViewPosition();
            // This is the same clamp as for panLeft, applied at the top edge with the height-based
            // step.
            if (p.getY() - sy < 0) {
                p.setLocation(p.getX(), 0);
            } else {
                p.setLocation(p.getX(), p.getY() - sy);
            }
            v.setViewPosition(p);
        }
        if (command.equals("panDown")) {
            GraphicsPanel d = (GraphicsPanel) Application.getInstance().getIdMap().get("img");
            Dimension x = d.getMinimumSize();
            double sy = x.getHeight() / 15;
            JScrollPane scrollPane = (JScrollPane) Application.getInstance().getIdMap().get("img_scrollpane");
            JViewport v = scrollPane.getViewport();
            Point p = v.getViewPosition();
            if (p.getY() + scrollPane.getHeight() < x.getHeight()) {
                p.setLocation(p.getX(), p.getY() + sy);
            }
            v.setViewPosition(p);
        }
        if (command.equals("resetView")) {
            JScrollPane scrollPane = (JScrollPane) Application.getInstance().getIdMap().get("img_scrollpane");
            JViewport v = scrollPane.getViewport();
            // Returns the viewport to the top-left corner first, then lets the drawing model reset
            // its own view state.
            v.setViewPosition(new Point(0, 0));
            Application.getInstance().getDrawModel().resetView();
        }
    }
}
