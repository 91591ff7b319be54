/*
 * Presents a drawing as a Swing tree. The root is the drawing and its children are its pages.
 * Below a figure collection, only those of its figures that are themselves collections appear.
 * Children are recomputed from the live drawing on every query, so the tree keeps no copy of them.
 * On a structure change it re-reads the drawing from DrawModel, puts the given figures into its
 * list model, and tells each tree listener that everything below the root changed.
 */
package gui;

import drawing.DrawModel;
import drawing.Drawing;
import drawing.DrawingStructureListener;
import drawing.Figure;
import drawing.FigureCollection;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

/**
 * Tree of the drawing, its pages and the figure collections inside them;
 * its list model holds the figures of the current selection root.
 */
public class SelectionTreeModel implements TreeModel, DrawingStructureListener {
	private Drawing drawing;
	private ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();
	private FigureListModel listModel = new FigureListModel();

	public SelectionTreeModel(Drawing drawing) {
		this.drawing = drawing;
	}

	public ListModel getListModel() {
		return listModel;
	}

	public void drawingStructureChanged(Figure[] figures) {
		// undo and redo replace the drawing
		drawing = DrawModel.getInstance().getDrawing();
		listModel.setFigures(figures);
		TreeModelEvent e = new TreeModelEvent(this, new Object[] { drawing });
		// Iterates over a copy so that a listener may add or remove listeners during the call.
		for (TreeModelListener l : new ArrayList<TreeModelListener>(listeners)) {
			l.treeStructureChanged(e);
		}
	}

	private ArrayList<Object> children(Object parent) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (parent instanceof Drawing) {
			Drawing d = (Drawing)parent;
			for (int i = 0; i < d.getPageSize(); i++) list.add(d.getPage(i));
		}
		else if (parent instanceof FigureCollection) {
			FigureCollection c = (FigureCollection)parent;
			for (int i = 0; i < c.size(); i++) {
				// Plain figures are left out, so a collection holding none of them is a leaf.
				if (c.getFigure(i) instanceof FigureCollection) list.add(c.getFigure(i));
			}
		}
		return list;
	}

	public Object getRoot() {
		return drawing;
	}

	public Object getChild(Object parent, int index) {
		return children(parent).get(index);
	}

	public int getChildCount(Object parent) {
		return children(parent).size();
	}

	public boolean isLeaf(Object node) {
		return children(node).isEmpty();
	}

	public int getIndexOfChild(Object parent, Object child) {
		// Gives -1 when child is not among the collection children of parent, as indexOf does.
		return children(parent).indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	class FigureListModel extends AbstractListModel {
		private Figure[] figures = new Figure[0];

		public int getSize() {
			return figures.length;
		}

		public Object getElementAt(int index) {
			return figures[index];
		}

		void setFigures(Figure[] f) {
			// Reports the range of the longer of the old and new arrays. Going from 5 figures to 2
			// marks indices 0..4 as changed; with both arrays empty, last is -1.
			int last = Math.max(figures.length, f.length) - 1;
			figures = f;
			fireContentsChanged(this, 0, last);
		}
	}
}
