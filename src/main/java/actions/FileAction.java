/*
 * Dispatches the file commands new, open, place, save, save as, PDF export, bitmap export and
 * exit. Each is sent to the Application singleton or to its current draw model. Three file
 * choosers, for SVG, PDF and bitmap files, are each built on first use and then kept, so a chooser
 * keeps its directory and filter between calls. Commands that choose a file act only when the
 * chooser returns APPROVE_OPTION.
 */
package actions;

import gui.Application;
import gui.BitmapFileFilter;
import gui.NewDrawingDialog;
import gui.PDFFileFilter;
import gui.SVGFileFilter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class FileAction extends AbstractAction {

	/**
	 * These stay null until first use. Go through the getter methods, which build and keep each
	 * chooser, rather than reading the fields directly.
	 */
	JFileChooser chooser = null;
	JFileChooser pdfchooser = null;
	JFileChooser bmchooser = null;

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("new")) {
			NewDrawingDialog dlg = NewDrawingDialog.getInstance();
			Application.getInstance().showDialog("/resources/newdrawingdialog.xml", dlg, true);
			// isCanceled is read right after showDialog. A new model is built from the dialog's
			// sizes, dtpcm and centerOrigin only when the dialog was not canceled.
			if (!dlg.isCanceled) Application.getInstance().newModel(dlg.xsize, dlg.ysize, dlg.dtpcm, dlg.centerOrigin);
		}
		else if (command.equals("open")) {
            JFileChooser chooser = getFileChooser();
            int returnVal = chooser.showOpenDialog(Application.getInstance().getFrame());
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                // A fresh model is created before opening, so the file replaces the current
                // drawing. place, by contrast, loads into the existing model.
                Application.getInstance().newModel();
                Application.getInstance().getDrawModel().open(chooser.getSelectedFile());
            }
		} 
		else if (command.equals("place")) {
            JFileChooser chooser = getFileChooser();
            int returnVal = chooser.showOpenDialog(Application.getInstance().getFrame());
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                Application.getInstance().getDrawModel().place(chooser.getSelectedFile());
            }
		} 
		else if (command.equals("saveas")) {
			JFileChooser chooser = getFileChooser();
			int returnVal = chooser.showSaveDialog(Application.getInstance().getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				Application.getInstance().getDrawModel().save(chooser.getSelectedFile());
			}
		} 
		else if (command.equals("save")) {
			boolean ret = Application.getInstance().getDrawModel().save();
			// When the argument-less save returns false, the command falls back to the save-as
			// flow and asks for a file first.
			if (ret == false) {
				JFileChooser chooser = getFileChooser();
				int returnVal = chooser.showSaveDialog(Application.getInstance().getFrame());
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					Application.getInstance().getDrawModel().save(chooser.getSelectedFile());
				}
			}
		} 
		else if (command.equals("exportPDF")) {
			JFileChooser chooser = getPDFFileChooser();
			int returnVal = chooser.showSaveDialog(Application.getInstance().getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				Application.getInstance().getDrawModel().exportToPDF(chooser.getSelectedFile());
			}
		}
		else if (command.equals("exportBitmap")) {
			JFileChooser chooser = getBitmapFileChooser();
			int returnVal = chooser.showSaveDialog(Application.getInstance().getFrame());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				Application.getInstance().getDrawModel().exportToBitmap(chooser.getSelectedFile());
			}
		} 
		else if (command.equals("exportBitmap2")) {
				// This export takes no file argument and shows no chooser here.
				Application.getInstance().getDrawModel().exportToBitmap2();
		} 
		else if (command.equals("exit")) {
			Application.getInstance().exit();
		}
	}

	/**
	 * Public, unlike the PDF and bitmap getters, so code outside this package can reuse the same
	 * SVG chooser and its state.
	 */
	public JFileChooser getFileChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
			SVGFileFilter filter = new SVGFileFilter();
			chooser.setFileFilter(filter);
		}
		return chooser;
	}
	JFileChooser getPDFFileChooser() {
		if (pdfchooser == null) {
			pdfchooser = new JFileChooser();
			PDFFileFilter filter = new PDFFileFilter();
			pdfchooser.setFileFilter(filter);
		}
		return pdfchooser;
	}
	JFileChooser getBitmapFileChooser() {
		if (bmchooser == null) {
			bmchooser = new JFileChooser();
			BitmapFileFilter filter = new BitmapFileFilter();
			bmchooser.setFileFilter(filter);
		}
		return bmchooser;
	}
}
