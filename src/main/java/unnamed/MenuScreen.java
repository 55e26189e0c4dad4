/*
 * A single `Scene` drives the whole menu system as a state machine keyed on `state`. The
 * constructor picks soft keys, `loadAssets` builds a foreground `Layer` per state, and
 * `initLayout` fills a `MenuList` overlay with string ids, text panels and header labels. Each
 * frame, `update` reads actions: 14 and 15 move the selection, 18 or 13 selects, and 12 goes back.
 * A move changes `state` and the soft keys, then calls `reload()`. Choosing a level or account
 * action leaves this scene through `ScreenManager.instance.setState`. Menu entries are string ids
 * that `update` matches against `getSelected()`, and id 43 stands for a locked entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu screen whose layout and input handling depend on its state.
 *
 * States:
 *   3      - Main menu
 *   4, 5   - Submenus of the main menu
 *   6, 7   - Text panels
 *   8      - Exit confirmation
 *   9-13   - Level list of one group
 *  14      - Group selection
 *  15      - Reset progress confirmation
 *  16      - Yes/no prompt, also shown on first launch
 *  39      - Difficulty selection
 *  40      - No content
 *  41, 45  - Account menus
 */
public final class MenuScreen extends Scene {
    /**
     * Current menu state. Direct assignments and `setState(int)` are interchangeable here; either
     * one takes effect on the next `reload()`.
     */
    private int state;

    /**
     * Copied from `GameEngine.firstLaunch` at construction. State 16 uses it to choose between
     * returning to the main menu or to the options menu.
     */
    private boolean firstVisit;

    
    // ── Construction and asset loading

    public MenuScreen(int state) {
        this.state = state;
        firstVisit = GameEngine.firstLaunch;
        
        // Account menus 41 and 45 get the (8, 12) pair and every other state gets (7, 12).
        if (this.state != 45 && this.state != 41) {
            setSoftKeys(7, 12);
        } else {
            setSoftKeys(8, 12);
        }
        
        // Overrides the pair set just above, giving the prompt the same (14, 13) keys as
        // confirmation states 8 and 15.
        if (this.state == 16) {
            setSoftKeys(14, 13);
        }
    }

    public final void loadAssets() {
        switch (state) {
            // Text panels get an empty, stopped layer with clear color 0 and no elements.
            case 6:
            case 7:
                foreground = new Layer();
                foreground.clearColor = 0;
                foreground.stopped = true;
                foreground.allocate(0);
                break;
                
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 40:
            case 41:
            case 42:
            case 43:
            case 45:
                foreground = new Layer();
                foreground.stopped = false;
                foreground.allocate(2);
                // Element 0's bounds later anchor the menu list in `initLayout`. Every state that
                // builds a list allocates it here.
                foreground.addStatic(2056, 2050, 189);
                foreground.addStatic(2057, 2051, 15);
                break;
                
            // These states allocate only the first element, which is enough because the list
            // anchors on element 0 alone.
            case 5:
            case 39:
                foreground = new Layer();
                foreground.stopped = false;
                foreground.allocate(1);
                foreground.addStatic(2056, 2050, 189);
                break;
                
            default:
                break;
        }
    }

    // ── Layout

    public final void initLayout() {
        // Font metrics stored by `GameEngine.loadAssets`. They size and center the dialog boxes
        // below.
        int charW = TextInput.charWidth;
        int charH = TextInput.charHeight;
        boolean hasMenu = false;
        // Stays empty unless a list state replaces it, and `hasMenu` decides whether a list is
        // built at all.
        int[] items = new int[0];

        overlay = new MenuList();
        
        switch (state) {
            case 3:
                hasMenu = true;
                // String ids that double as selection keys; `update` branches on these same
                // values.
                items = new int[]{
                    1, 179, 4, 5, 6, 10
                };
                break;
                
            case 4:
                hasMenu = true;
                items = new int[]{
                    3, 2
                };
                break;
                
            case 5:
                hasMenu = true;
                items = new int[]{
                    162, 163
                };
                break;
                
            case 6:
                // Fixed panel at (11, 20), 154 by 164. The text sits 11 px further in at (22, 25).
                overlay.setBounds(11, 20, 154, 164);
                overlay.setText(owner.getString(176), 22, 25, 132, 153);
                break;
                
            case 7:
                overlay.setBounds(11, 20, 154, 164);
                overlay.setText("Infected\nv1.0.23\n\n" + owner.getString(177), 22, 25, 132, 153);
                break;
                
            case 8:
                // Vertically centered in a 204-high area. With `charH` 12 the text y is (204 - 12)
                // / 2 = 96, the box top is 84 and the height is 25 + 24 = 49. The text x centers
                // it across a width of 176.
                overlay.setBounds(11, (204 - charH) / 2 - charH, 154, 25 + (charH << 1));
                overlay.setText(owner.getString(44), (176 - owner.getTextWidth(owner.getString(44))) / 2, (204 - charH) / 2, 154, 25);
                break;
                
            case 15:
                // Widened by one character on each side. With `charW` 8 the box starts at x 3 and
                // is 170 wide.
                overlay.setBounds(11 - charW, (204 - charH) / 2 - charH, 154 + (charW << 1), 25 + (charH << 1));
                overlay.setText(owner.getString(45), 11, (204 - charH) / 2, 154, 25);
                break;
                
            case 16:
                overlay.setBounds(11 - charW, (204 - charH) / 2 - charH, 154 + (charW << 1), 25 + (charH << 1));
                overlay.setText(owner.getString(68), 11, (204 - charH) / 2, 154, 25);
                break;
                
            case 9:
                hasMenu = true;
                // Each slot shows its level id when that level is unlocked and 43 otherwise. The
                // group 0 ids run 17 to 21, and the ids skipped between groups (22, 28, 34, 40)
                // are used by the group list in state 14.
                items = new int[]{
                    SaveData.unlocked[0][0] ? 17 : 43,
                    SaveData.unlocked[0][1] ? 18 : 43,
                    SaveData.unlocked[0][2] ? 19 : 43,
                    SaveData.unlocked[0][3] ? 20 : 43,
                    SaveData.unlocked[0][4] ? 21 : 43
                };
                break;
                
            case 10:
                hasMenu = true;
                items = new int[]{
                    SaveData.unlocked[1][0] ? 23 : 43,
                    SaveData.unlocked[1][1] ? 24 : 43,
                    SaveData.unlocked[1][2] ? 25 : 43,
                    SaveData.unlocked[1][3] ? 26 : 43,
                    SaveData.unlocked[1][4] ? 27 : 43
                };
                break;
                
            case 11:
                hasMenu = true;
                items = new int[]{
                    SaveData.unlocked[2][0] ? 29 : 43,
                    SaveData.unlocked[2][1] ? 30 : 43,
                    SaveData.unlocked[2][2] ? 31 : 43,
                    SaveData.unlocked[2][3] ? 32 : 43,
                    SaveData.unlocked[2][4] ? 33 : 43
                };
                break;
                
            case 12:
                hasMenu = true;
                items = new int[]{
                    SaveData.unlocked[3][0] ? 35 : 43,
                    SaveData.unlocked[3][1] ? 36 : 43,
                    SaveData.unlocked[3][2] ? 37 : 43,
                    SaveData.unlocked[3][3] ? 38 : 43,
                    SaveData.unlocked[3][4] ? 39 : 43
                };
                break;
                
            case 13:
                hasMenu = true;
                // The last group has only two levels.
                items = new int[]{
                    SaveData.unlocked[4][0] ? 41 : 43,
                    SaveData.unlocked[4][1] ? 42 : 43
                };
                break;
                
            case 14:
                hasMenu = true;
                // A group entry is shown only when the first level of that group is unlocked.
                items = new int[]{
                    SaveData.unlocked[0][0] ? 16 : 43,
                    SaveData.unlocked[1][0] ? 22 : 43,
                    SaveData.unlocked[2][0] ? 28 : 43,
                    SaveData.unlocked[3][0] ? 34 : 43,
                    SaveData.unlocked[4][0] ? 40 : 43
                };
                break;
                
            case 39:
                hasMenu = true;
                items = new int[]{
                    164, 165, 166
                };
                break;
                
            case 40:
                break;
                
            case 41:
                hasMenu = true;
                items = new int[]{
                    180, 181
                };
                break;
                
            case 45:
                hasMenu = true;
                items = new int[]{
                    182, 183
                };
                break;
                
            default:
                break;
        }

        if (hasMenu) {
            overlay.setItemCount(items.length);
            
            // Relies on `loadAssets` having added element 0 for this state.
            int[] rect = foreground.getBounds(0);
            overlay.setOrigin(rect[0], rect[1], rect[2], rect[3]);
            
            // The ids are assigned after the count is set and before `initGrid` builds the grid.
            overlay.items = items;
            overlay.initGrid();

            switch (state) {
                case 39:
                case 5:
                    overlay.initLabels();
                    StringBuffer sb = new StringBuffer();
                    
                    sb.append(owner.getString(163));
                    sb.append(": ");
                    // The id is offset by the difficulty, so difficulty 1 reads string 165, the
                    // same id as the matching entry in state 39.
                    sb.append(owner.getString(164 + GameEngine.difficulty));
                    String difficultyLabel = sb.toString();
                    
                    // Centered horizontally, two text heights above the list
                    overlay.addLabel(difficultyLabel, (176 - owner.getTextWidth(difficultyLabel)) / 2, rect[1] - (owner.getTextHeight("W") << 1));
                    overlay.active = true;
                    break;
                    
                case 41:
                case 45:
                    overlay.initLabels();
                    sb = new StringBuffer();
                    sb.append(owner.getString(189));
                    sb.append(": ");
                    // Shows the stored name unless `userId` equals "-1", in which case string 190
                    // is shown instead.
                    sb.append(SaveData.userId.compareTo("-1") != 0 ? SaveData.name : owner.getString(190));
                    String accountLabel = sb.toString();
                    
                    overlay.addLabel(accountLabel, (176 - owner.getTextWidth(accountLabel)) / 2, rect[1] - (owner.getTextHeight("W") << 1));
                    overlay.active = true;
                    break;
                    
                default:
                    // Only the options, difficulty and account lists set the overlay active,
                    // because they carry a header label.
                    overlay.active = false;
                    break;
            }
            
            overlay.gridMode = true;
        }
    }

    private void setState(int newState) {
        // Only records the menu state. Unlike `ScreenManager.instance.setState`, it does not
        // switch screens.
        state = newState;
    }

    // ── State machine update

    public final void update() {
        // The base scene update runs before this state's actions are read.
        super.update();
        
        switch (state) {
            case 3: {
                // Main menu
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                // Nothing below runs unless select (18 or 13) was pressed this frame.
                if (!wasActionPressed(18) && !wasActionPressed(13)) break;
                
                switch (overlay.getSelected()) {
                    case 1:
                        state = 4;
                        setSoftKeys(8, 12);
                        break;
                    case 4:
                        state = 5;
                        setSoftKeys(8, 12);
                        break;
                    case 5:
                        state = 6;
                        setSoftKeys(8, 7);
                        break;
                    case 6:
                        state = 7;
                        setSoftKeys(8, 7);
                        break;
                    case 10:
                        state = 8;
                        setSoftKeys(14, 13);
                        break;
                    case 179:
                        // The account entry opens the account options (45) when `SaveData.email`
                        // is not empty, and the login menu (41) otherwise.
                        state = (SaveData.email.compareTo("") != 0) ? 45 : 41;
                        setSoftKeys(8, 12);
                        break;
                    default:
                        break;
                }
                // Runs after any selection, including an id that matched no case.
                reload();
                break;
            }
            
            case 4: {
                // Play menu
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                // Back is checked here only when select was not pressed.
                if (!wasActionPressed(18) && !wasActionPressed(13)) {
                    if (wasActionPressed(12)) {
                        state = 3;
                        setSoftKeys(7, 12);
                        reload();
                    }
                    break;
                }
                
                switch (overlay.getSelected()) {
                    case 2:
                        state = 15;
                        setSoftKeys(14, 13);
                        reload();
                        break;
                    case 3:
                        state = 14;
                        setSoftKeys(8, 12);
                        reload();
                        break;
                    default:
                        break;
                }
                
                // When select and back arrive in the same frame, this later check wins. Example:
                // selecting entry 2 goes to state 15 and reloads, then back sets state 3 and
                // reloads again.
                if (wasActionPressed(12)) {
                    state = 3;
                    setSoftKeys(7, 12);
                    reload();
                }
                break;
            }
            
            case 5: {
                // Options menu
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                if (!wasActionPressed(18) && !wasActionPressed(13)) {
                    if (wasActionPressed(12)) {
                        setState(3);
                        setSoftKeys(7, 12);
                        reload();
                    }
                    break;
                }
                
                switch (overlay.getSelected()) {
                    // 162 opens the yes/no prompt in state 16, which turns music on or off. 163
                    // opens difficulty selection.
                    case 162:
                        setState(16);
                        setSoftKeys(14, 13);
                        reload();
                        break;
                    case 163:
                        setState(39);
                        setSoftKeys(8, 12);
                        reload();
                        break;
                    default:
                        break;
                }
                
                if (wasActionPressed(12)) {
                    setState(3);
                    setSoftKeys(7, 12);
                    reload();
                }
                break;
            }
            
            case 6: {
                // Text panel
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                if (wasActionPressed(12)) {
                    state = 3;
                    setSoftKeys(7, 12);
                    reload();
                }
                break;
            }
            
            case 7:
                handleAbout();
                break;
                
            case 8:
                handleExit();
                break;
                
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                // Level list of one group
                if (overlay.getSelected() == 43) {
                    setSoftKeys(8, 7);
                } else {
                    setSoftKeys(8, 12);
                }
                
                // The level lists move with `selectPrevious`/`selectNext` rather than
                // `moveUp`/`moveDown`.
                if (wasActionPressed(14)) overlay.selectPrevious();
                if (wasActionPressed(15)) overlay.selectNext();
                if (wasActionPressed(18) || wasActionPressed(13)) {
                    switch (overlay.getSelected()) {
                        // Entry ids map to consecutive screen states 17 to 38. For example, 23 to
                        // 27 become 22 to 26 and 35 becomes 32. The locked id 43 matches no case,
                        // so nothing starts.
                        case 17: ScreenManager.instance.setState((short) 17); break;
                        case 18: ScreenManager.instance.setState((short) 18); break;
                        case 19: ScreenManager.instance.setState((short) 19); break;
                        case 20: ScreenManager.instance.setState((short) 20); break;
                        case 21: ScreenManager.instance.setState((short) 21); break;
                        case 23: ScreenManager.instance.setState((short) 22); break;
                        case 24: ScreenManager.instance.setState((short) 23); break;
                        case 25: ScreenManager.instance.setState((short) 24); break;
                        case 26: ScreenManager.instance.setState((short) 25); break;
                        case 27: ScreenManager.instance.setState((short) 26); break;
                        case 29: ScreenManager.instance.setState((short) 27); break;
                        case 30: ScreenManager.instance.setState((short) 28); break;
                        case 31: ScreenManager.instance.setState((short) 29); break;
                        case 32: ScreenManager.instance.setState((short) 30); break;
                        case 33: ScreenManager.instance.setState((short) 31); break;
                        case 35: ScreenManager.instance.setState((short) 32); break;
                        case 36: ScreenManager.instance.setState((short) 33); break;
                        case 37: ScreenManager.instance.setState((short) 34); break;
                        case 38: ScreenManager.instance.setState((short) 35); break;
                        case 39: ScreenManager.instance.setState((short) 36); break;
                        case 41: ScreenManager.instance.setState((short) 37); break;
                        case 42: ScreenManager.instance.setState((short) 38); break;
                        default: break;
                    }
                }
                
                // Back from any group's level list returns to group selection.
                if (wasActionPressed(12)) {
                    setState(14);
                    setSoftKeys(8, 12);
                    reload();
                }
                break;
            }
            
            case 14: {
                // Group selection
                if (overlay.getSelected() == 43) {
                    setSoftKeys(8, 7);
                } else {
                    setSoftKeys(8, 12);
                }
                
                if (wasActionPressed(14)) overlay.selectPrevious();
                if (wasActionPressed(15)) overlay.selectNext();
                if (wasActionPressed(18) || wasActionPressed(13)) {
                    switch (overlay.getSelected()) {
                        // Each group entry opens its level list, states 9 to 13 in order.
                        case 16: state = 9; reload(); break;
                        case 22: state = 10; reload(); break;
                        case 28: state = 11; reload(); break;
                        case 34: state = 12; reload(); break;
                        case 40: state = 13; reload(); break;
                        default: break;
                    }
                }
                
                if (wasActionPressed(12)) {
                    setState(4);
                    setSoftKeys(8, 12);
                    reload();
                }
                break;
            }
            
            case 15:
                // Reset progress confirmation
                if (wasActionPressed(13) || wasActionPressed(12)) {
                    if (wasActionPressed(13)) {
                        SaveData.resetUnlocks();
                        setState(9);
                    } else {
                        setState(4);
                    }
                    setSoftKeys(8, 12);
                    reload();
                }
                break;
                
            case 16:
                // Yes/no prompt, also shown on first launch
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                
                // 13 turns music on under state 100, which is not in `openMusic`'s special list.
                // If a track is already open, only the state is recorded and playback resumes. 12
                // closes the track.
                if (wasActionPressed(13) || wasActionPressed(12)) {
                    if (wasActionPressed(13)) {
                        GameEngine.instance.openMusic(100);
                        GameEngine.instance.playMusic();
                    } else {
                        GameEngine.instance.closeMusic();
                    }
                    
                    // The first launch goes to the main menu and clears both flags, so later
                    // visits return to the options menu.
                    if (firstVisit) {
                        GameEngine.firstLaunch = false;
                        firstVisit = false;
                        state = 3;
                        setSoftKeys(7, 12);
                    } else {
                        state = 5;
                        setSoftKeys(8, 12);
                    }
                    reload();
                }
                break;
                
            case 39:
                // Difficulty selection
                handleDifficulty();
                break;
                
            case 41:
                // Login menu
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                
                if (wasActionPressed(18) || wasActionPressed(13)) {
                    switch (overlay.getSelected()) {
                        // Login actions hand off to screen states 42 and 43.
                        case 180: ScreenManager.instance.setState((short) 42); break;
                        case 181: ScreenManager.instance.setState((short) 43); break;
                        default: break;
                    }
                }
                
                if (wasActionPressed(12)) {
                    state = 3;
                    setSoftKeys(7, 12);
                    reload();
                }
                break;
                
            case 45:
                // Account options
                if (wasActionPressed(14)) overlay.moveUp();
                if (wasActionPressed(15)) overlay.moveDown();
                
                if (wasActionPressed(18) || wasActionPressed(13)) {
                    switch (overlay.getSelected()) {
                        // Account actions hand off to screen states 46 and 44.
                        case 182: ScreenManager.instance.setState((short) 46); break;
                        case 183: ScreenManager.instance.setState((short) 44); break;
                        default: break;
                    }
                }
                
                if (wasActionPressed(12)) {
                    state = 3;
                    setSoftKeys(7, 12);
                    reload();
                }
                break;
                
            default:
                break;
        }
    }

    
    // ── event handlers
    public final void initEntities() {}
    public final void paint(Graphics g) {}

    /**
     * Entries 164 to 166 map to difficulties 0 to 2, and any select returns to the options menu.
     * If back is also pressed in the same frame, `reload()` runs twice.
     */
    private void handleDifficulty() {
        if (wasActionPressed(14)) overlay.moveUp();
        if (wasActionPressed(15)) overlay.moveDown();
        
        if (wasActionPressed(18) || wasActionPressed(13)) {
            switch (overlay.getSelected()) {
                case 164: GameEngine.setDifficulty(0); break;
                case 165: GameEngine.setDifficulty(1); break;
                case 166: GameEngine.setDifficulty(2); break;
                default: break;
            }
            state = 5;
            setSoftKeys(8, 12);
            reload();
        }
        
        if (wasActionPressed(12)) {
            state = 5;
            setSoftKeys(8, 12);
            reload();
        }
    }

    /**
     * The text panel only scrolls and returns to the main menu; it has no select action.
     */
    private void handleAbout() {
        if (wasActionPressed(14)) overlay.moveUp();
        if (wasActionPressed(15)) overlay.moveDown();
        
        if (wasActionPressed(12)) {
            state = 3;
            setSoftKeys(7, 12);
            reload();
        }
    }

    private void handleExit() {
        // Confirming saves unlocks before handing code 3 to `owner.handleVisibility`.
        if (wasActionPressed(13)) {
            GameEngine.saveProgress();
            owner.handleVisibility(3);
        }
        
        if (wasActionPressed(12)) {
            state = 3;
            setSoftKeys(7, 12);
            reload();
        }
    }
}
