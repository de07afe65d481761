/* Stand-in for the JSR-184 (M3G) renderer, which no Maven registry serves: it keeps what is set and draws no 3D. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
	Vector children = new Vector();

	public void addChild(Node child) {
		children.addElement(child);
	}
}
