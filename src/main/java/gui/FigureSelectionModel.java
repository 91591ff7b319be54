package gui;

import drawing.Figure;
import drawing.FigureSelectionListener;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model of the figure list: shows the draw model's selection and
 * hands the user's selection in the list to the draw model.
 */
public class FigureSelectionModel extends DefaultListSelectionModel implements FigureSelectionListener {

	public void fireChanged(Figure selectedFigure, Figure defaultFigure, boolean[] selection, int anchor, int lead) {
		super.clearSelection();
		for (int i = 0; i < selection.length; i++) {
			if (selection[i]) super.addSelectionInterval(i, i);
		}
		setAnchorSelectionIndex(anchor);
		moveLeadSelectionIndex(lead);
	}

	public void setSelectionInterval(int index0, int index1) {
		changeSelection("set", index0, index1);
	}

	public void addSelectionInterval(int index0, int index1) {
		changeSelection("add", index0, index1);
	}

	public void removeSelectionInterval(int index0, int index1) {
		changeSelection("remove", index0, index1);
	}

	private void changeSelection(String operation, int index0, int index1) {
		Application.getInstance().getDrawModel().changeSelection(operation, Math.min(index0, index1), Math.max(index0, index1));
	}
}
