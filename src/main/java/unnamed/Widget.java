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
        this.paintAt(g, 0, 0, 0);
    }
    //Paint the widget at position
    public abstract void paintAt(final Graphics p0, final int p1, final int p2, final int p3);
    //Get width of widget at index
    public abstract int getItemWidth(final int p0);
    //Get height of widget at index
    public abstract int getItemHeight(final int p0);
    //Get width of widget
    public abstract int getWidth();
    //Get height of widget
    public abstract int getHeight();
    //Get count of items in the widget
    public abstract int getCount();
    
    public int getOffset(final int n, final int[] array, final int n2) {
        return 0;
    }
}
