/*
 * Holds the game's session state in static fields and forwards the frame loop to whichever screen
 * `ScreenManager.current` points at. The constructor registers the single instance, creates the
 * server client, save data, stage and level render state, and starts at phase 1 on difficulty 1.
 * `update`, `render`, `pause` and `resume` each forward to the current screen once a
 * `ScreenManager` exists. One music track is kept open or closed through the `musicOn`,
 * `musicPlaying` and `musicState` flags. A server reply passes through `handleResponse`, which
 * stores its status for `takeAnswer` to read once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameEngine {

    // ── Singleton

    public static GameEngine instance = null;
    public static GameScreen display;
    private static ScreenManager screens;
    public static GlRenderState levelData;

    // ── Session state
    public static int scrollSpeed;
    public static int difficulty;
    public static int phase;
    private SpriteFrame[] glyphs;
    private boolean paused;
    public static boolean firstLaunch;

    // ── Server communication
    public static ServerApi server;
    /**
     * Status of the last server reply, or -1 when there is none or `takeAnswer` has already
     * consumed it.
     */
    private static int answer;

    // ── Music

    private static int musicState;
    private static boolean musicOn;
    private static boolean musicPlaying;
    private GameEvents music;


    /**
     * `display` is assigned first because `ServerApi` is built from it. `setDifficulty(1)` leaves
     * `Player.defaultHits` at 5.
     */
    public GameEngine(GameScreen gameDisplay) {
        display = gameDisplay;
        GameEngine.instance = this;
        server = new ServerApi(display);
        new SaveData();
        new Stage();
        levelData = new GlRenderState();
        phase = 1;
        setDifficulty(1);
        paused = false;
        firstLaunch = true;
        answer = -1;
        musicOn = false;
    }

    public final void update() {
        if (!paused) {
            // The manager is created lazily on the first unpaused tick, so that tick updates no
            // screen; forwarding starts on the next one.
            if (screens == null) {
                screens = new ScreenManager();
            } else if (ScreenManager.current != null) {
                ScreenManager.current.update();
            }
        }
    }

    public final void loadAssets() {
        if (glyphs == null) {
            glyphs = ResourceLoader.loadSprites(1024);
            display.setFonts(glyphs);
        }
        phase = 0;
        // Read after `setFonts`, so the metrics come from the loaded glyphs; `phase` is reset to 0
        // on every call, even when glyphs are already loaded.
        TextInput.charWidth = display.getTextWidth("m");
        TextInput.charHeight = display.getFontLeading();
    }

    public final void pause() {
        paused = true;
        if (screens != null && ScreenManager.current != null) {
            ScreenManager.current.onPause();
        }
    }

    public final void resume() {
        paused = false;
        if (screens != null && ScreenManager.current != null) {
            ScreenManager.current.onResume();
        }
    }

    public static void release() {
        display = null;
        screens = null;
        levelData = null;
        server = null;
    }

    public static void render(Graphics graphics) {
        if (screens != null && ScreenManager.current != null) {
            ScreenManager.current.paintAll(graphics);
        }
    }

    public final void openMusic(int state) {
        // When a track is already open, only `musicState` changes and the loaded track stays. A
        // new track starts stopped, so it stays silent until `playMusic` is called.
        if (music == null) {
            music = new GameTask(display);
            switch (state) {
                case 21:
                case 26:
                case 31:
                case 36:
                case 38:
                    music.load(9218);
                    break;
                default:
                    music.load(9216);
                    break;
            }
            musicOn = true;
            musicPlaying = false;
        }
        musicState = state;
    }

    public final void playMusic() {
        // The `musicPlaying` flag keeps repeated calls from restarting a track that is already
        // playing.
        if (musicOn && !musicPlaying) {
            music.play();
            musicPlaying = true;
        }
    }

    public final void stopMusic() {
        if (musicOn) {
            music.stop();
            musicPlaying = false;
        }
    }

    public final void closeMusic() {
        if (music != null) {
            music.close();
            music = null;
            musicOn = false;
        }
    }

    public final void switchMusic(int state) {
        if (musicOn) {
            // A new state closes and reopens the track, which leaves it stopped. For example,
            // going from `musicState` 100 to 26 loads 9218 but does not play it. The same state
            // only resumes playback.
            if (state != musicState) {
                closeMusic();
                openMusic(state);
            } else if (!musicPlaying) {
                playMusic();
            }
        }
    }


    public static void saveProgress() {
        SaveData.saveUnlocks();
    }



     // Stores the difficulty and sets the matching default hit count.
     public static void setDifficulty(int difficulty) {
        GameEngine.difficulty = difficulty;
        // Any value other than 0, 1 or 2 is still stored but keeps the previous
        // `Player.defaultHits`.
        switch (difficulty) {
            case 0:
                Player.defaultHits = 7;
                break;
            case 1:
                Player.defaultHits = 5;
                break;
            case 2:
                Player.defaultHits = 3;
                break;
            default:
                break;
        }
    }

    public static int handleResponse(int status, byte[] data) {
        byte result = ServerApi.handleResponse(status, data);
        
        // A negative status records no answer. Otherwise `answer` takes `ServerApi.status` as it
        // stands after that call has parsed the reply.
        if (status < 0) {
            answer = -1;
        } else {
            answer = ServerApi.status;
        }
        
        // A current screen must be set, since `onResponse` is called on it directly.
        ScreenManager.current.onResponse();
        return result;
    }

    public static int takeAnswer() {
        // One-shot read: a second call returns -1 until another reply arrives.
        int key = answer;
        answer = -1;
        return key;
    }
}
