/*
 * Declares music playback control: load a tune by id, then play, stop or close it.
 */
package unnamed;

public interface GameEvents {

	public abstract void load(int tuneId);

	public abstract void play();

	public abstract void stop();

	public abstract void close();

}
