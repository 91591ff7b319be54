/*
 * Supplies five stroke-width choices to a combo box, as text.
 */
package gui;

import javax.swing.DefaultComboBoxModel;

public class ComboModelStrokeWidth extends DefaultComboBoxModel {
	public ComboModelStrokeWidth() {
		super(new Object[] { "2.0", "1.0", "0.5", "0.25", "0.125" });
	}
}
