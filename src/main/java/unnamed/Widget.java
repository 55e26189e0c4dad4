package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *
 * Basic widget
 *
 */
public abstract class Widget
{
    //Non-parameter constructor
    protected Widget()
    {
    }
    //Paint the widget
    public void paint(final Graphics g)
    {
        // Draws at the origin with flip 0.
        this.paintAt(g, 0, 0, 0);
    }
    //Paint the widget at position
    public abstract void paintAt(final Graphics g, final int x, final int y, final int flip);
    //Get the draw offset x of the widget under the flip
    public abstract int getOffsetX(final int flip);
    //Get the draw offset y of the widget under the flip
    public abstract int getOffsetY(final int flip);
    //Get width of widget
    public abstract int getWidth();
    //Get height of widget
    public abstract int getHeight();
    //Get the kind of widget: 0 a sheet frame, 1 a bank frame, 2 an animation
    public abstract int getKind();
    
    /**
     * By default reports no boxes: returns 0 and leaves out untouched.
     */
    public int getBoxes(final int flip, final int[] out, final int type) {
        return 0;
    }
}
