/*
 * Abstract base for one game screen, driven each frame through update and paintAll. update turns
 * the frame time into whole 40 ms steps. While a staged load is pending, it runs one load stage
 * per call; otherwise it advances the foreground and hud layers and scrolls and animates the
 * entities. paintAll either shows a loading screen or draws the layers in a fixed order around the
 * subclass's own paint. The input helpers turn action numbers into key codes checked on owner.
 * start and reload build the scene at once unless startLoading was called first, in which case
 * update builds it over later frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    /**
     * Set from GameEngine.display in the constructor; all drawing, text, strings, clipping and key
     * state go through it.
     */
    public GameScreen owner;
    /**
     * While true, update runs one load stage per call instead of the scene logic, and paintAll
     * shows only the progress screen.
     */
    public boolean loading = false;

    /**
     * Next load stage to run, from 0 to 3; paintAll shows it plus one, out of 4, as progress.
     */
    public int loadStep;
    /**
     * Running sum of elapsed since start last reset it to zero, so it grows in 40 ms steps.
     */
    public int timer = 0;
    /**
     * Rounded frame time from the latest update, passed to each entity's update.
     */
    public int elapsed;

    /**
     * Its map must be non-null for update to advance layers and entities; its offsetY, width and
     * height also set the clip and translation used when entities are painted.
     */
    public Layer foreground = null;
    public Layer hud = null;
    /**
     * update and paintAll index this up to GlRenderState.entityCount, so it must be at least that
     * long; null slots are skipped.
     */
    public Sprite[] entities;
    public MenuList overlay = null;
    public GlRenderState stage;
    
    public boolean active = true;

    /** Soft key label string ids, or -1 for none. */
    private int leftSoftKey  = -1;
    /**
     * Both start at -1, so drawSoftKeyBar shows no labels until setSoftKeys is called.
     */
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
        // A 15-pixel strip from y=189 reaches the bottom of the 176 by 204 area that paintAll
        // clears and clips to.
        g.fillRect(0, 189, 176, 15);
        // Two thin separator lines at the top of the bar
        g.setColor(0x426BAD);
        g.fillRect(0, 189, 176, 1);
        g.setColor(0xDCDCDC);
        g.fillRect(0, 190, 176, 1);
        // Key labels in light grey
        g.setColor(0xDCDCDC);
        // Centres the labels vertically in the bar; with a baseline of 11, labelY = 189 + (15 -
        // 11) / 2 = 191.
        int labelY = 189 + (15 - owner.getFontBaseline()) / 2;
        // Labels are drawn only when at least one id is set, and then both ids are passed to
        // getString.
        if (leftSoftKey != -1 || rightSoftKey != -1) {
            owner.drawText(g, owner.getString(leftSoftKey),  0,   labelY, Graphics.LEFT | Graphics.TOP);
            owner.drawText(g, owner.getString(rightSoftKey), 176, labelY, Graphics.RIGHT | Graphics.TOP);
        }
    }

    public void onPause() {}

    public void onResume() {}

    public Scene(){
        // GameEngine.display must already be set whenever a scene is constructed.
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
        this.elapsed = 40 * (owner.getFrameTime() / 40);
        this.timer += this.elapsed;
        if (this.loading) {
            // Loading is spread over several frames, one step per call
            switch (this.loadStep) {
                case 0:
                    this.loadAssets();
                    this.loadStep++;
                    return;
                case 1:
                    this.initEntities();
                    this.loadStep++;
                    return;
                case 2:
                    this.initLayout();
                    this.loadStep++;
                    return;
                case 3:
                    this.loading = false;
                    return;
                default:
                    return;
            }
        }
        // Scene logic runs only with a loaded foreground map. hud is then updated without a null
        // check, so it must be set whenever the map is.
        if (foreground != null && foreground.map != null) {
            foreground.update();
            hud.update();
            // A stopped foreground freezes the entities: neither the scroll shift nor their
            // animation is applied that frame.
            if (foreground.stopped) {
                return;
            }
            boolean scrolling = this.foreground != null && this.foreground.scrolling;
            int shift = 0;
            if (scrolling) {
                // The shift is a fixed amount per call and does not depend on elapsed.
                shift = GameEngine.scrollSpeed;
            }
            // Shift every entity by the scrolled amount and advance its animation
           for (int i = 0; i < GlRenderState.entityCount; ++i) {
                if (entities[i] != null) {
                    final Sprite sprite = entities[i];
                    sprite.posX -= shift;
                    entities[i].update(this.elapsed);
                }
                // The parallel entityX array is shifted at every index, including null slots,
                // which keeps it in step with the sprites' posX.
                GlRenderState.entityX[i] -= shift;
            }
        }
    }

    /**
     * Actions 0 to 11 each read one key. Actions 12 and 13 share keys 27 and 29 in an order set by
     * keyLayout. Actions 14 to 18 are true if any of their listed keys was pressed, and any other
     * action gives false. A key can serve several actions; for example, key 17 counts for actions
     * 1, 14 and 16.
     */
    public final boolean wasActionPressed(final int action) {
        switch (action) {
            case 0:  return this.owner.wasKeyPressed((byte) 16);
            case 1:  return this.owner.wasKeyPressed((byte) 17);
            case 2:  return this.owner.wasKeyPressed((byte) 18);
            case 3:  return this.owner.wasKeyPressed((byte) 19);
            case 4:  return this.owner.wasKeyPressed((byte) 20);
            case 5:  return this.owner.wasKeyPressed((byte) 21);
            case 6:  return this.owner.wasKeyPressed((byte) 22);
            case 7:  return this.owner.wasKeyPressed((byte) 23);
            case 8:  return this.owner.wasKeyPressed((byte) 24);
            case 9:  return this.owner.wasKeyPressed((byte) 25);
            case 10: return this.owner.wasKeyPressed((byte) 10);
            case 11: return this.owner.wasKeyPressed((byte) 3);
            case 12:
                if (Scene.keyLayout) {
                    return this.owner.wasKeyPressed((byte) 27);
                }
                return this.owner.wasKeyPressed((byte) 29);
            case 13:
                if (!Scene.keyLayout) {
                    return this.owner.wasKeyPressed((byte) 27);
                }
                if (action == 13) {
                    return this.owner.wasKeyPressed((byte) 29);
                }
                break;
            case 14:
                if (this.owner.wasKeyPressed((byte) 1) || this.owner.wasKeyPressed((byte) 30) || this.owner.wasKeyPressed((byte) 17) || this.owner.wasKeyPressed((byte) 18) || this.owner.wasKeyPressed((byte) 19)) {
                    return true;
                }
                return false;
            case 15:
                if (this.owner.wasKeyPressed((byte) 6) || this.owner.wasKeyPressed((byte) 31) || this.owner.wasKeyPressed((byte) 23) || this.owner.wasKeyPressed((byte) 24) || this.owner.wasKeyPressed((byte) 25)) {
                    return true;
                }
                return false;
            case 16:
                if (this.owner.wasKeyPressed((byte) 2) || this.owner.wasKeyPressed((byte) 32) || this.owner.wasKeyPressed((byte) 17) || this.owner.wasKeyPressed((byte) 20) || this.owner.wasKeyPressed((byte) 23)) {
                    return true;
                }
                return false;
            case 17:
                if (this.owner.wasKeyPressed((byte) 5) || this.owner.wasKeyPressed((byte) 33) || this.owner.wasKeyPressed((byte) 19) || this.owner.wasKeyPressed((byte) 22) || this.owner.wasKeyPressed((byte) 25)) {
                    return true;
                }
                return false;
            case 18:
                if (this.owner.wasKeyPressed((byte) 8) || this.owner.wasKeyPressed((byte) 34) || this.owner.wasKeyPressed((byte) 21)) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Uses the same mapping as wasActionPressed but checks held keys through owner.isKeyDown. It
     * adds action 19, which is true while key 4 or key 15 is held.
     */
    public final boolean isActionDown(final int action) {
        switch (action) {
            case 0:  return this.owner.isKeyDown((byte) 16);
            case 1:  return this.owner.isKeyDown((byte) 17);
            case 2:  return this.owner.isKeyDown((byte) 18);
            case 3:  return this.owner.isKeyDown((byte) 19);
            case 4:  return this.owner.isKeyDown((byte) 20);
            case 5:  return this.owner.isKeyDown((byte) 21);
            case 6:  return this.owner.isKeyDown((byte) 22);
            case 7:  return this.owner.isKeyDown((byte) 23);
            case 8:  return this.owner.isKeyDown((byte) 24);
            case 9:  return this.owner.isKeyDown((byte) 25);
            case 10: return this.owner.isKeyDown((byte) 10);
            case 11: return this.owner.isKeyDown((byte) 3);
            case 12:
                if (Scene.keyLayout) {
                    return this.owner.isKeyDown((byte) 27);
                }
                return this.owner.isKeyDown((byte) 29);
            case 13:
                if (!Scene.keyLayout) {
                    return this.owner.isKeyDown((byte) 27);
                }
                if (action == 13) {
                    return this.owner.isKeyDown((byte) 29);
                }
                break;
            case 14:
                if (this.owner.isKeyDown((byte) 1) || this.owner.isKeyDown((byte) 30) || this.owner.isKeyDown((byte) 17) || this.owner.isKeyDown((byte) 18) || this.owner.isKeyDown((byte) 19)) {
                    return true;
                }
                return false;
            case 15:
                if (this.owner.isKeyDown((byte) 6) || this.owner.isKeyDown((byte) 31) || this.owner.isKeyDown((byte) 23) || this.owner.isKeyDown((byte) 24) || this.owner.isKeyDown((byte) 25)) {
                    return true;
                }
                return false;
            case 16:
                if (this.owner.isKeyDown((byte) 2) || this.owner.isKeyDown((byte) 32) || this.owner.isKeyDown((byte) 17) || this.owner.isKeyDown((byte) 20) || this.owner.isKeyDown((byte) 23)) {
                    return true;
                }
                return false;
            case 17:
                if (this.owner.isKeyDown((byte) 5) || this.owner.isKeyDown((byte) 33) || this.owner.isKeyDown((byte) 19) || this.owner.isKeyDown((byte) 22) || this.owner.isKeyDown((byte) 25)) {
                    return true;
                }
                return false;
            case 18:
                if (this.owner.isKeyDown((byte) 8) || this.owner.isKeyDown((byte) 34) || this.owner.isKeyDown((byte) 21)) {
                    return true;
                }
                return false;
            case 19:
                if (this.owner.isKeyDown((byte) 4) || this.owner.isKeyDown((byte) 15)) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Checks the keys of actions 0 to 11 and the two keys of action 19; keys used only by actions
     * 12 to 18, such as 27 or 30, are not checked.
     */
    public final boolean wasAnyKeyReleased() {
        if (this.owner.isKeyReleased((byte) 16) || this.owner.isKeyReleased((byte) 17) || this.owner.isKeyReleased((byte) 18) || this.owner.isKeyReleased((byte) 19) || this.owner.isKeyReleased((byte) 20) || this.owner.isKeyReleased((byte) 21) || this.owner.isKeyReleased((byte) 22) || this.owner.isKeyReleased((byte) 23) || this.owner.isKeyReleased((byte) 24) || this.owner.isKeyReleased((byte) 25) || this.owner.isKeyReleased((byte) 10) || this.owner.isKeyReleased((byte) 3) || this.owner.isKeyReleased((byte) 15) || this.owner.isKeyReleased((byte) 4)) {
            return true;
        }
        return false;
    }

    /**
     * Must be called before start for a staged load; start then only resets timer, and update runs
     * the stages on the following frames.
     */
    public final void startLoading() {
        this.loading = true;
        this.loadStep = 0;
    }

    /**
     * With no staged load pending, all three stages run here in one call, in the same order update
     * uses.
     */
    public final void start() {
        this.timer = 0;
        if (!this.loading) {
            this.loadAssets();
            this.initEntities();
            this.initLayout();
        }
    }

    /**
     * Layers and overlay are released before rebuilding; if loading is still set, start leaves the
     * rebuild to update.
     */
    public final void reload() {
        dispose();
        this.start();
    }

    public void onResponse() {
    }

    public void paintAll(final Graphics g) {
        // The loading screen replaces the whole scene: a black 176 by 204 fill, then string 188
        // with an ellipsis at x=88, y=102. Below it is a count such as 2/4 while loadStep is 1.
        if (this.loading) {
            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 204);
            g.setColor(0xDCDCDC);
            final int cx = 88;
            final int ty = 102;
            this.owner.drawText(g, this.owner.getString(188) + "...", cx, ty, Graphics.TOP);
            this.owner.drawText(g, String.valueOf(this.loadStep + 1) + "/" + 4, cx, ty + this.owner.getFontBaseline(), Graphics.TOP);
            return;
        }
        
        // Drawing order is foreground, back entities, the subclass's paint, front entities, hud,
        // overlay, and finally the soft key bar on top.
        if (this.foreground != null)  this.foreground.draw(g);
        
        if (this.foreground != null) {
            // Entity positions are relative to the foreground's top edge, so the clip is limited
            // to the foreground's rectangle and the origin moves down by offsetY.
            this.owner.setClipRect(g, 0, this.foreground.offsetY, this.foreground.width, this.foreground.height);
            g.translate(0, this.foreground.offsetY);
        }

        // Entities drawn beneath the scene's own painting
        for (int i = 0; i < GlRenderState.entityCount; ++i)  if (this.entities[i] != null && this.entities[i].enabled && !this.entities[i].inFront)  this.entities[i].paint(g);

        if (this.foreground != null) {
            // Translation is undone and the full-screen clip restored so the subclass's paint
            // works in screen coordinates.
            g.translate(0, -this.foreground.offsetY);
        }
        this.owner.setClipRect(g, 0, 0, 176, 204);
        paint(g);

        if (this.foreground != null) {
            this.owner.setClipRect(g, 0, this.foreground.offsetY, this.foreground.width, this.foreground.height);
            g.translate(0, this.foreground.offsetY);
        }

        // Entities drawn above the scene's own painting
        for (int i = 0; i < GlRenderState.entityCount; ++i)  if (this.entities[i] != null && this.entities[i].enabled && this.entities[i].inFront)  this.entities[i].paint(g);

        if (this.foreground != null) {
            g.translate(0, -this.foreground.offsetY);
        }
        // hud, overlay and soft key bar draw with the full clip and no translation.
        this.owner.setClipRect(g, 0, 0, 176, 204);
        if (this.hud != null) {
            this.hud.draw(g);
        }
        if (this.overlay != null) {
            this.overlay.paint(g);
        }
        drawSoftKeyBar(g);
    }

    /**
     * Each layer is released and its field nulled so update and paintAll skip it; a second call
     * finds the fields null and does nothing.
     */
    public final void dispose() {
        if (this.foreground != null) {
            this.foreground.clear();
            this.foreground = null;
        }
        if (this.hud != null) {
            this.hud.clear();
            this.hud = null;
        }
        if (this.overlay != null) {
            this.overlay.releaseFrame();
            this.overlay = null;
        }
    }
}
