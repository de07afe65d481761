/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
	public static final int ANTIALIAS = 2;
	public static final int OVERWRITE = 16;

	private static Graphics3D instance;

	Graphics target;

	public static Graphics3D getInstance() {
		if (instance == null)
			instance = new Graphics3D();
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
		this.target = (Graphics) target;
	}

	/** Clears the bound target to the world background colour; no geometry is drawn. **/
	public void render(World world) {
		// With no bound target this throws NullPointerException, not M3G's IllegalStateException.
		target.setColor(world.background == null ? 0 : world.background.color & 0xffffff);
		target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
	}

	public void releaseTarget() {
		target = null;
	}
}
