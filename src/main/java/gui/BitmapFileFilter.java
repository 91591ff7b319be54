/*
 * Lets a Swing file chooser list folders, so the user can browse, and files ending in .png, .jpg
 * or .bmp.
 */
package gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class BitmapFileFilter extends FileFilter {
	public boolean accept(File f) {
		// Lowercased first, so PHOTO.PNG matches too.
		String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".bmp");
	}

	public String getDescription() {
		return "Bitmaps (*.png, *.jpg, *.bmp)";
	}
}
