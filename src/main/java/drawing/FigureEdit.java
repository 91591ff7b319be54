/*
 * Picks the editor for a figure by testing its concrete type in turn and returning that editor
 * type's getInstance result. Any other figure type, such as GroupedFigure, gets null, so callers
 * must check for null before editing.
 */
package drawing;

class FigureEdit {
    public static FigureEditor get(Figure f) {
        if (f instanceof PathFigure) {
            return PathFigureEditor.getInstance((PathFigure)f);
        }
        if (f instanceof RectangleFigure) {
            return RectangleFigureEditor.getInstance((RectangleFigure)f);
        }
        if (f instanceof EllipseFigure) {
            return EllipseFigureEditor.getInstance((EllipseFigure)f);
        }
        if (f instanceof TextBoxFigure) {
            return TextBoxFigureEditor.getInstance((TextBoxFigure)f);
        }
        if (f instanceof BalloonFigure) {
            return BalloonFigureEditor.getInstance((BalloonFigure)f);
        }
        if (f instanceof ClipboxFigure) {
            return ClipboxFigureEditor.getInstance((ClipboxFigure)f);
        }
        return null;
    }
}
