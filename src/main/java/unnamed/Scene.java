package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    public GameScreen owner;
    public boolean transitioning = false;

    public int phase;
    public int timer = 0;
    public int scrollOffset;

    public Layer foreground = null;
    public Layer background = null;
    public Sprite[] entities;
    public MenuList overlay = null;
    public LevelData stage;
    
    public boolean active = true;

    /** Soft key label string ids, or -1 for none. */
    private int leftSoftKey  = -1;
    private int rightSoftKey = -1;

    /**
     * Sets the string ids shown on the two soft keys.
     */
    public final void setSoftKeys(int left, int right) {
        this.leftSoftKey  = left;
        this.rightSoftKey = right;
    }

    /**
     * Draw the dark soft-key bar at the bottom of the screen at y=189.
     */
    public void drawSoftKeyBar(Graphics g) {
        owner.resetClip(g);
        // Black background strip
        g.setColor(0x000000);
        g.fillRect(0, 189, 176, 15);
        // Two thin separator lines at the top of the bar
        g.setColor(0x426BAD);
        g.fillRect(0, 189, 176, 1);
        g.setColor(0xDCDCDC);
        g.fillRect(0, 190, 176, 1);
        // Key labels in light grey
        g.setColor(0xDCDCDC);
        int labelY = 189 + (15 - owner.getFontHeight()) / 2;
        if (leftSoftKey != -1 || rightSoftKey != -1) {
            owner.drawText(g, owner.getString(leftSoftKey),  0,   labelY, Graphics.LEFT | Graphics.TOP);
            owner.drawText(g, owner.getString(rightSoftKey), 176, labelY, Graphics.RIGHT | Graphics.TOP);
        }
    }

    public void onShow() {}

    public void onHide() {}

    public Scene(){
        owner = GameEngine.display;
    }

    protected abstract void loadAssets();

    protected abstract void paint(Graphics g);
    protected abstract void initEntities();

    protected abstract void initLayout();

    // Selects which of the keys 27 and 29 serves action 12 and which serves action 13
    private static boolean keyLayout = true;

    public void update() {
        // Frame time rounded down to whole 40 ms steps
        this.scrollOffset = 40 * (owner.getFrameTime() / 40);
        this.timer += this.scrollOffset;
        if (this.transitioning) {
            // Loading is spread over several frames, one step per call
            switch (this.phase) {
                case 0:
                    this.loadAssets();
                    this.phase++;
                    return;
                case 1:
                    this.initEntities();
                    this.phase++;
                    return;
                case 2:
                    this.initLayout();
                    this.phase++;
                    return;
                case 3:
                    this.transitioning = false;
                    return;
                default:
                    return;
            }
        }
        if (foreground != null && foreground.scroller != null) {
            foreground.update();
            background.update();
            if (foreground.visible) {
                return;
            }
            boolean hasBackgroundDecoLayer = this.foreground != null && this.foreground.scrolling;
            int shift = 0;
            if (hasBackgroundDecoLayer) {
                shift = GameEngine.difficulty;
            }
            // Shift every entity by the scrolled amount and advance its animation
           for (int i = 0; i < LevelData.entityCount; ++i) {
                if (entities[i] != null) {
                    final Sprite sprite = entities[i];
                    sprite.posX -= shift;
                    entities[i].setFrame2(this.scrollOffset);
                }
                LevelData.entityX[i] -= shift;
            }
        }
    }

    public final boolean isActionHeld(final int action) {
        switch (action) {
            case 0:  return this.owner.isKeyHeld((byte) 16);
            case 1:  return this.owner.isKeyHeld((byte) 17);
            case 2:  return this.owner.isKeyHeld((byte) 18);
            case 3:  return this.owner.isKeyHeld((byte) 19);
            case 4:  return this.owner.isKeyHeld((byte) 20);
            case 5:  return this.owner.isKeyHeld((byte) 21);
            case 6:  return this.owner.isKeyHeld((byte) 22);
            case 7:  return this.owner.isKeyHeld((byte) 23);
            case 8:  return this.owner.isKeyHeld((byte) 24);
            case 9:  return this.owner.isKeyHeld((byte) 25);
            case 10: return this.owner.isKeyHeld((byte) 10);
            case 11: return this.owner.isKeyHeld((byte) 3);
            case 12:
                if (Scene.keyLayout) {
                    return this.owner.isKeyHeld((byte) 27);
                }
                return this.owner.isKeyHeld((byte) 29);
            case 13:
                if (!Scene.keyLayout) {
                    return this.owner.isKeyHeld((byte) 27);
                }
                if (action == 13) {
                    return this.owner.isKeyHeld((byte) 29);
                }
                break;
            case 14:
                if (this.owner.isKeyHeld((byte) 1) || this.owner.isKeyHeld((byte) 30) || this.owner.isKeyHeld((byte) 17) || this.owner.isKeyHeld((byte) 18) || this.owner.isKeyHeld((byte) 19)) {
                    return true;
                }
                return false;
            case 15:
                if (this.owner.isKeyHeld((byte) 6) || this.owner.isKeyHeld((byte) 31) || this.owner.isKeyHeld((byte) 23) || this.owner.isKeyHeld((byte) 24) || this.owner.isKeyHeld((byte) 25)) {
                    return true;
                }
                return false;
            case 16:
                if (this.owner.isKeyHeld((byte) 2) || this.owner.isKeyHeld((byte) 32) || this.owner.isKeyHeld((byte) 17) || this.owner.isKeyHeld((byte) 20) || this.owner.isKeyHeld((byte) 23)) {
                    return true;
                }
                return false;
            case 17:
                if (this.owner.isKeyHeld((byte) 5) || this.owner.isKeyHeld((byte) 33) || this.owner.isKeyHeld((byte) 19) || this.owner.isKeyHeld((byte) 22) || this.owner.isKeyHeld((byte) 25)) {
                    return true;
                }
                return false;
            case 18:
                if (this.owner.isKeyHeld((byte) 8) || this.owner.isKeyHeld((byte) 34) || this.owner.isKeyHeld((byte) 21)) {
                    return true;
                }
                return false;
        }
        return false;
    }

    public final boolean isActionPressed(final int action) {
        switch (action) {
            case 0:  return this.owner.isKeyPressed((byte) 16);
            case 1:  return this.owner.isKeyPressed((byte) 17);
            case 2:  return this.owner.isKeyPressed((byte) 18);
            case 3:  return this.owner.isKeyPressed((byte) 19);
            case 4:  return this.owner.isKeyPressed((byte) 20);
            case 5:  return this.owner.isKeyPressed((byte) 21);
            case 6:  return this.owner.isKeyPressed((byte) 22);
            case 7:  return this.owner.isKeyPressed((byte) 23);
            case 8:  return this.owner.isKeyPressed((byte) 24);
            case 9:  return this.owner.isKeyPressed((byte) 25);
            case 10: return this.owner.isKeyPressed((byte) 10);
            case 11: return this.owner.isKeyPressed((byte) 3);
            case 12:
                if (Scene.keyLayout) {
                    return this.owner.isKeyPressed((byte) 27);
                }
                return this.owner.isKeyPressed((byte) 29);
            case 13:
                if (!Scene.keyLayout) {
                    return this.owner.isKeyPressed((byte) 27);
                }
                if (action == 13) {
                    return this.owner.isKeyPressed((byte) 29);
                }
                break;
            case 14:
                if (this.owner.isKeyPressed((byte) 1) || this.owner.isKeyPressed((byte) 30) || this.owner.isKeyPressed((byte) 17) || this.owner.isKeyPressed((byte) 18) || this.owner.isKeyPressed((byte) 19)) {
                    return true;
                }
                return false;
            case 15:
                if (this.owner.isKeyPressed((byte) 6) || this.owner.isKeyPressed((byte) 31) || this.owner.isKeyPressed((byte) 23) || this.owner.isKeyPressed((byte) 24) || this.owner.isKeyPressed((byte) 25)) {
                    return true;
                }
                return false;
            case 16:
                if (this.owner.isKeyPressed((byte) 2) || this.owner.isKeyPressed((byte) 32) || this.owner.isKeyPressed((byte) 17) || this.owner.isKeyPressed((byte) 20) || this.owner.isKeyPressed((byte) 23)) {
                    return true;
                }
                return false;
            case 17:
                if (this.owner.isKeyPressed((byte) 5) || this.owner.isKeyPressed((byte) 33) || this.owner.isKeyPressed((byte) 19) || this.owner.isKeyPressed((byte) 22) || this.owner.isKeyPressed((byte) 25)) {
                    return true;
                }
                return false;
            case 18:
                if (this.owner.isKeyPressed((byte) 8) || this.owner.isKeyPressed((byte) 34) || this.owner.isKeyPressed((byte) 21)) {
                    return true;
                }
                return false;
            case 19:
                if (this.owner.isKeyPressed((byte) 4) || this.owner.isKeyPressed((byte) 15)) {
                    return true;
                }
                return false;
        }
        return false;
    }

    public final boolean isAnyActionHeld() {
        if (this.owner.isKeyReleased((byte) 16) || this.owner.isKeyReleased((byte) 17) || this.owner.isKeyReleased((byte) 18) || this.owner.isKeyReleased((byte) 19) || this.owner.isKeyReleased((byte) 20) || this.owner.isKeyReleased((byte) 21) || this.owner.isKeyReleased((byte) 22) || this.owner.isKeyReleased((byte) 23) || this.owner.isKeyReleased((byte) 24) || this.owner.isKeyReleased((byte) 25) || this.owner.isKeyReleased((byte) 10) || this.owner.isKeyReleased((byte) 3) || this.owner.isKeyReleased((byte) 15) || this.owner.isKeyReleased((byte) 4)) {
            return true;
        }
        return false;
    }

    public final void startTransition() {
        this.transitioning = true;
        this.phase = 0;
    }

    public final void resetPhase() {
        this.timer = 0;
        if (!this.transitioning) {
            this.loadAssets();
            this.initEntities();
            this.initLayout();
        }
    }

    public final void getCount() {
        getHeight();
        this.resetPhase();
    }

    public void getWidth() {
    }

    public void paint2(final Graphics g) {
        if (this.transitioning) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0xDCDCDC);
            final int cx = 88;
            final int ty = 102;
            this.owner.drawText(g, this.owner.getString(188) + "...", cx, ty, Graphics.TOP);
            this.owner.drawText(g, String.valueOf(this.phase + 1) + "/" + 4, cx, ty + this.owner.getFontHeight(), Graphics.TOP);
            return;
        }
        
        if (this.foreground != null)  this.foreground.draw(g);
        
        if (this.foreground != null) {
            this.owner.setClipRect(g, 0, this.foreground.offsetY, this.foreground.width, this.foreground.height);
            g.translate(0, this.foreground.offsetY);
        }

        // Entities drawn beneath the scene's own painting
        for (int i = 0; i < LevelData.entityCount; ++i)  if (this.entities[i] != null && this.entities[i].enabled && !this.entities[i].looping)  this.entities[i].paint(g);

        if (this.foreground != null) {
            g.translate(0, -this.foreground.offsetY);
        }
        this.owner.setClipRect(g, 0, 0, 176, 204);
        paint(g);

        if (this.foreground != null) {
            this.owner.setClipRect(g, 0, this.foreground.offsetY, this.foreground.width, this.foreground.height);
            g.translate(0, this.foreground.offsetY);
        }

        // Entities drawn above the scene's own painting
        for (int i = 0; i < LevelData.entityCount; ++i)  if (this.entities[i] != null && this.entities[i].enabled && this.entities[i].looping)  this.entities[i].paint(g);

        if (this.foreground != null) {
            g.translate(0, -this.foreground.offsetY);
        }
        this.owner.setClipRect(g, 0, 0, 176, 204);
        if (this.background != null) {
            this.background.draw(g);
        }
        if (this.overlay != null) {
            this.overlay.paint(g);
        }
        drawSoftKeyBar(g);
    }

    public final void getHeight() {
        if (this.foreground != null) {
            this.foreground.clear();
            this.foreground = null;
        }
        if (this.background != null) {
            this.background.clear();
            this.background = null;
        }
        if (this.overlay != null) {
            this.overlay.releaseFrame();
            this.overlay = null;
        }
    }
}
