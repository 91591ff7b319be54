/*
 * Handles OK and Cancel for the page-grid dialog. On OK, validate parses eight text fields into
 * the singleton dialog's integer fields. Only when all eight succeed does saveToPage write them
 * out before the dialog is hidden, while Cancel hides the dialog without saving. The private
 * getFieldValueError flag carries parse failures from getFieldValue back to validate.
 */
package actions;

import gui.SetPageGridDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SetPageGridDialogAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
        SetPageGridDialog dlg = SetPageGridDialog.getInstance();
        String command = e.getActionCommand();
        if (command.equals("okaction") || command.equals("cancelaction")) {
            dlg.isCanceled = command.equals("cancelaction");
            if (dlg.isCanceled) {
                dlg.hide();
            } else if (validate()) {
                dlg.saveToPage();
                dlg.hide();
            }
        }
    }

    /**
     * This flag is set by getFieldValue on a parse failure and reset only at the start of
     * validate, so it must be checked after each call.
     */
    private boolean getFieldValueError = false;

    /**
     * The value argument only names the field in the error message; on failure that message goes
     * to the dialog's validation label and 0 is returned.
     */
    private int getFieldValue(String value, JTextField field) {
        try {
            return Integer.parseInt(field.getText());
        } catch (Exception e) {
            getFieldValueError = true;
            SetPageGridDialog dlg = SetPageGridDialog.getInstance();
            JLabel validation = (JLabel) dlg.getIdMap().get("validation");
            validation.setText(value + " must be an integer value");
            return 0;
        }
    }

    public boolean validate() {
        SetPageGridDialog dlg = SetPageGridDialog.getInstance();
        JTextField startX = (JTextField) dlg.getIdMap().get("startx");
        JTextField startY = (JTextField) dlg.getIdMap().get("starty");
        JTextField width = (JTextField) dlg.getIdMap().get("width");
        JTextField height = (JTextField) dlg.getIdMap().get("height");
        JTextField paddingX = (JTextField) dlg.getIdMap().get("paddingx");
        JTextField paddingY = (JTextField) dlg.getIdMap().get("paddingy");
        JTextField gridwidth = (JTextField) dlg.getIdMap().get("gridwidth");
        JTextField gridheight = (JTextField) dlg.getIdMap().get("gridheight");

        // Each field is checked right after parsing, so validation stops at the first bad one. The
        // label then shows only that field's message, and the fields before it keep their newly
        // parsed values.
        getFieldValueError = false;
        dlg.startX = getFieldValue("start X", startX);
        if (getFieldValueError) {
            return false;
        }
        dlg.startY = getFieldValue("start Y", startY);
        if (getFieldValueError) {
            return false;
        }
        dlg.width = getFieldValue("Width", width);
        if (getFieldValueError) {
            return false;
        }
        dlg.height = getFieldValue("Height", height);
        if (getFieldValueError) {
            return false;
        }
        dlg.paddingX = getFieldValue("paddingX", paddingX);
        if (getFieldValueError) {
            return false;
        }
        dlg.paddingY = getFieldValue("paddingY", paddingY);
        if (getFieldValueError) {
            return false;
        }
        dlg.gridwidth = getFieldValue("gridwidth", gridwidth);
        if (getFieldValueError) {
            return false;
        }
        dlg.gridheight = getFieldValue("gridheight", gridheight);
        if (getFieldValueError) {
            return false;
        }
        return true;
    }
}
