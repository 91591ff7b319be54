/*
 * Holds one path step as a mode code plus integer coordinates. MOVE_TO and LINE_TO use only x1,y1,
 * while CURVE_TO fills all three points, and each constructor asserts its allowed modes.
 */
package drawing;

class FigureSegment {
    int mode = 0;
    int x1, y1;
    int x2, y2;
    int x3, y3;

    public final static int MOVE_TO = 0;
    public final static int LINE_TO = 1;
    public final static int CURVE_TO = 2;

    FigureSegment(int mode, int x1, int y1) {
        assert(mode == MOVE_TO || mode == LINE_TO);
        this.mode = mode;
        this.x1 = x1;
        this.y1 = y1;
    }

    FigureSegment(int mode, int x1, int y1, int x2, int y2, int x3, int y3) {
        assert(mode == CURVE_TO);
        this.mode = mode;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }
}
