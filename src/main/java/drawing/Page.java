/*
 * Keeps an ordered list of figures for one page of a parent drawing, plus the page's own layout,
 * with index-based add, insert, delete, swap and lookup.
 */
package drawing;

import java.util.ArrayList;

public class Page implements FigureCollection {
    private ArrayList<Figure> figures;
    private Drawing parent;
    private PageLayout layout;

    public Page(Drawing parent) {
        figures = new ArrayList();
        this.parent = parent;
        layout = new PageLayout();
    }

    public PageLayout getLayout() {
        return layout;
    }

// FigureCollection ////////////////////////////////////////////////////////////////
    public int addFigure(Figure f) {
        figures.add(f);
        // The new figure goes last, so its index is size minus one.
        return figures.size() - 1;
    }

    public int insertFigure(int index, Figure f) {
        figures.add(index, f);
        return index;
    }

    public void deleteFigure(int index) {
        figures.remove(index);
    }

    public Figure getFigure(int index) {
        // Out-of-range lookups give null here, while insert, delete and swap let the list throw.
        if (index>=0 && index<figures.size()) {
            return figures.get(index);
        }
        else {
            return null;
        }
    }

    public void swapFigures(int index1, int index2) {
        Figure f = figures.get(index2);
        figures.set(index2, figures.get(index1));
        figures.set(index1, f);
    }

    public int size() {
        return figures.size();
    }

    public Figure[] getAll() {
        // Returns a new array, so changing it does not reorder the page.
        return figures.toArray(new Figure[0]);
    }

// Extensions //////////////////////////////////////////////////////////////////////

    public Drawing getDrawing() {
        return parent;
    }
    
    public String toString() {
        // Names the page by its 1-based position in the parent, so index 0 gives "Page 1".
        int i = parent.locatePage(this);
        return "Page "+(i+1);
    }
}
