/*
 * Lets a Swing file chooser list folders and files whose name ends in .svg, in any case.
 */
package gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SVGFileFilter extends FileFilter {
	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".svg");
	}

	public String getDescription() {
		return "SVG drawings (*.svg)";
	}
}
