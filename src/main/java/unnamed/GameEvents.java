package unnamed;

public interface GameEvents {

	public abstract void onCommand(int commandCode);

	public abstract void onShow();

	public abstract void onHide();

	public abstract void onUpdate();

}
