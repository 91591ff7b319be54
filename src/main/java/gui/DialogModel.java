/*
 * Contract shared by dialog models: a dialog, a name-to-widget map, and two binding steps.
 */
package gui;

import java.util.Map;

import javax.swing.JDialog;

public interface DialogModel {
    public void setJDialog(JDialog d);
    public JDialog getJDialog();
    public Map getIdMap();
    public void setIdMap(Map m);
    public void bindGUI();
    public void bindModel();
}
