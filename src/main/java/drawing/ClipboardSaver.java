package drawing;

import gui.Application;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.geom.Point2D;
import java.io.StringWriter;

/**
* Class that saves the current selection to the clipboard
* Class usage : 
*      ClipboardSaver saver = new ClipboardSaver();
*      saver.save(selection,offset);
*/
class ClipboardSaver {
/**
 * Method that saves the Selection to the clipboard
 * @param selection
 * @param offset - the offset is set to the current mouse location 
 */
	public void save(FigureCollection selection, Point2D.Double offset) {
		try {
			StringWriter writer = new StringWriter();
			XmlSaver saver = new XmlSaver();
			saver.saveFigureCollection(writer,selection,offset);
			writer.close();
			
			StringSelection ss = new StringSelection(writer.toString());
	        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			Application.getInstance().alert("Clipboard action failed!");
		}
	}
}
