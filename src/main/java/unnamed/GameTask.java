package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/*
 * The music player: plays one tune of the resource packs, looping, while the
 * game asks for it (GameEngine's music calls) and the screen is shown.
 */
public final class GameTask implements GameEvents {

	private final GameScreen screen;
	Player player;
	private boolean playing;

	public GameTask(GameScreen screen) {
		this.screen = screen;
		// The task registers itself on the screen, so close() can tell whether it is still the
		// screen's player.
		screen.music = this;
	}

	// Loads the tune with the given resource id
	public final void load(int tuneId) {
		// The previous tune's player is closed before a new one takes its place. A failed load
		// leaves player null, so play() and run() do nothing.
		if (player != null) {
			player.close();
		}
		try {
			InputStream tune = ResourceLoader.openStream(tuneId);
			player = Manager.createPlayer(tune, "audio/midi");
			player.realize();
			player.prefetch();
		} catch (Exception e) {
			player = null;
		}
	}

	// Plays the tune
	public final void play() {
		playing = true;
		run();
	}

	// Stops the tune
	public final void stop() {
		playing = false;
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {}
	}

	// Closes the player
	public final void close() {
		shutdown();
		// The reference is cleared only if no other task has replaced this one since.
		if (screen.music == this) {
			screen.music = null;
		}
	}

	// Called each frame: starts the tune again when it ended while it should play
	public final void run() {
		try {
			// The state check keeps start() off a running player. A player error is swallowed so
			// the frame goes on.
			if (playing && player != null && player.getState() != Player.STARTED) {
				player.start();
			}
		} catch (Exception e) {}
	}

	// The screen was hidden or is coming back: silence until the game resumes the tune
	public final void onVisibilityChanged() {
		stop();
	}

	public final void shutdown() {
		playing = false;
		if (player != null) {
			player.close();
		}
	}
}
