/*
 * Handles the buttons and preset chooser of the new-drawing dialog, reading and writing its
 * widgets through the singleton dialog's id map. OK and Cancel set the dialog's isCanceled flag
 * and hide it. OK hides it only after validate has copied width, height, units per cm and the
 * origin choice into the dialog's public fields. Choosing a preset only fills the text fields, so
 * its values still pass through validate when OK is pressed.
 */
package actions;

import gui.NewDrawingDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NewDrawingDialogAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        NewDrawingDialog dlg = NewDrawingDialog.getInstance();
        String command = e.getActionCommand();
        if (command.equals("okaction") || command.equals("cancelaction")) {
            // Cancel hides at once, while OK leaves the dialog open with the validation message
            // showing when any field fails to parse.
            dlg.isCanceled = command.equals("cancelaction");
            if (dlg.isCanceled) {
                dlg.hide();
            } else if (validate()) {
                dlg.hide();
            }
        }
        if (command.equals("preset")) {
            JComboBox preset = (JComboBox) dlg.getIdMap().get("presets");
            JTextField xsize = (JTextField) dlg.getIdMap().get("xsize");
            JTextField ysize = (JTextField) dlg.getIdMap().get("ysize");
            JTextField dtpcm = (JTextField) dlg.getIdMap().get("dpcm");
            String text = (String) preset.getSelectedItem();
            String text1, text2;
            // The preset text is split at its first comma: the part before names the page size and
            // the part after names the unit scale.
            int idx = text.indexOf(",");
            text1 = text.substring(0, idx);
            text2 = text.substring(idx + 1);

            // A scale of 72 per inch becomes 72 / 2.54 ≈ 28.346 units per cm, and presets
            // containing "dimensionless" get 0 units per cm.
            if (text.indexOf("dimensionless") > 0) {
                dtpcm.setText("0");
            } else {
                if (text2.indexOf("10  = 1cm") >= 0) {
                    dtpcm.setText("10.0");
                }
                if (text2.indexOf("100 = 1cm") >= 0) {
                    dtpcm.setText("100.0");
                }
                if (text2.indexOf("72  = 1inch") >= 0) {
                    dtpcm.setText("28.346");
                }
            }
            // A4 and A5 get their ISO sizes in millimetres, and the other presets give square
            // sizes.
            if (text1.indexOf("A4") >= 0) {
                xsize.setText("210");
                ysize.setText("297");
            }
            if (text1.indexOf("A5") >= 0) {
                xsize.setText("148");
                ysize.setText("210");
            }
            if (text1.indexOf("600x600") >= 0) {
                xsize.setText("600");
                ysize.setText("600");
            }
            if (text1.indexOf("300x300") >= 0) {
                xsize.setText("300");
                ysize.setText("300");
            }
        }
    }

    public boolean validate() {
        NewDrawingDialog dlg = NewDrawingDialog.getInstance();
        JLabel validation = (JLabel) dlg.getIdMap().get("validation");
        JTextField xsize = (JTextField) dlg.getIdMap().get("xsize");
        JTextField ysize = (JTextField) dlg.getIdMap().get("ysize");
        JTextField dtpcm = (JTextField) dlg.getIdMap().get("dpcm");
        JRadioButton radio4 = (JRadioButton) dlg.getIdMap().get("radio4");
        // Fields are parsed in order and the first failure stops validation, so any field parsed
        // before it already holds its new value in the dialog.
        try {
            dlg.xsize = Integer.parseInt(xsize.getText());
        } catch (Exception e) {
            validation.setText("width must be an integer value");
            return false;
        }

        try {
            dlg.ysize = Integer.parseInt(ysize.getText());
        } catch (Exception e) {
            validation.setText("height must be an integer value");
            return false;
        }

        try {
            dlg.dtpcm = Double.parseDouble(dtpcm.getText());
        } catch (Exception e) {
            validation.setText("units per cm must be numeric");
            return false;
        }

        dlg.centerOrigin = radio4.isSelected();

        return true;
    }
}
