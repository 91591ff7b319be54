package drawing;

import java.util.ArrayList;

/**
 * Class that abstracts a default implementation of a FigureCollection
 */

public class DefaultFigureCollection {
	private ArrayList<Figure> figures = new ArrayList<Figure>();

	public DefaultFigureCollection() {
	}

	/**
	 * Adds a figure to the collection
	 * 
	 * @param f
	 *            - the figure
	 * @return the index this figure got (which is after all the previous
	 *         figures)
	 */
	public int addFigure(Figure f) {
		figures.add(f);
		return figures.size() - 1;
	}

	/**
	 * Inserts a figure at the given index, that way, other figures get a new
	 * index
	 * 
	 * @param index
	 *            - the index to put the figure
	 * @param f
	 *            - the figure
	 * @return the index
	 */
	public int insertFigure(int index, Figure f) {
		figures.add(index, f);
		return index;
	}

	/**
	 * Removes a figure at the given index, that way, all figures with a larger
	 * index get a smaller one
	 * 
	 * @param index
	 *            - the index of the figure
	 */
	public void deleteFigure(int index) {
		figures.remove(index);
	}

	/**
	 * Reads the figure at the given index
	 * 
	 * @param index
	 *            - the index we want to read
	 * @return the figure
	 */
	public Figure getFigure(int index) {
		return figures.get(index);
	}

	/**
	 * Swaps two figures at the given indexes
	 * 
	 * @param index1
	 *            - a figure
	 * @param index2
	 *            - another figure
	 */
	public void swapFigures(int index1, int index2) {
		Figure f = figures.get(index2);
		figures.set(index2, figures.get(index1));
		figures.set(index1, f);
	}

	/**
	 * Retrieves the size of this FigureCollection
	 * 
	 * @return the size of this FigureCollection
	 */
	public int size() {
		return figures.size();
	}

	/**
	 * Retrieves all the figures in this FigureCollection
	 * 
	 * @return an array of figures that are in this FigureCollection
	 */
	public Figure[] getAll() {
		return figures.toArray(new Figure[0]);
	}
}
