/*
 * Lets a Swing file chooser list folders and files whose name ends in .pdf, in any case.
 */
package gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PDFFileFilter extends FileFilter {
	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".pdf");
	}

	public String getDescription() {
		return "PDF documents (*.pdf)";
	}
}
