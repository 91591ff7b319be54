/*
 * An ordered list of figures addressed by index, which add and insert report back to the caller.
 */
package drawing;

public interface FigureCollection {
// returns index of new figure
    public int addFigure(Figure f);
    public int insertFigure(int index, Figure f);
    public void deleteFigure(int index);
    public Figure getFigure(int index);
    public void swapFigures(int index1, int index2);
    public int size();
    public Figure[] getAll();
}
