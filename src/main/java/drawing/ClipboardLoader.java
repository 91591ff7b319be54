package drawing;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.io.StringReader;

/**
* Class that loads the figures that ClipboardSaver put on the clipboard
* Class usage : 
*      ClipboardLoader loader = new ClipboardLoader();
*      GroupedFigure figures = loader.load(startPoint);
*/
class ClipboardLoader {
/**
 * Reads the clipboard's text as a drawing
 * @param startPoint - where to paste, null for the copied coordinates
 * @return the figures in a group, or null when the clipboard holds no drawing
 */
	public GroupedFigure load(Point2D.Double startPoint) {
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t == null || !t.isDataFlavorSupported(DataFlavor.stringFlavor)) return null;
			String s = (String)t.getTransferData(DataFlavor.stringFlavor);
			GroupedFigure group = new GroupedFigure();
			XmlLoader loader = new XmlLoader();
			loader.loadFigureCollection(group, new StringReader(s), startPoint);
			return group;
		} catch (Exception ex) {
			return null;
		}
	}
}
