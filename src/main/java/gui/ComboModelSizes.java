/*
 * Supplies six fixed entries for a page-size combo box, each pairing a page or pixel size with its
 * unit scale.
 */
package gui;

import javax.swing.DefaultComboBoxModel;

public class ComboModelSizes extends DefaultComboBoxModel {
	public ComboModelSizes() {
		super(new Object [] { "A4, 10  = 1cm", 
		                      "A4, 72  = 1inch", 
		                      "A5, 10  = 1cm", 
		                      "A5, 72  = 1inch", 
		                      "600x600, dimensionless", 
		                      "300x300, dimensionless" });
	}
}
