/*
 * The value of a node in a navigation tree (the bulletin tree): its caption, its kind (0 root,
 * 2 publisher type, 3 year, 4 issue) and the database id behind it.
 */
package unnamed;

import org.apache.log4j.Logger;

public class NavigationNode {

	private static final Logger logger = Logger.getLogger(NavigationNode.class);

	private final String text;
	private final int type;
	private final int id;

	public NavigationNode(String text, int type, int id, Object data, Object data2) {
		this.text = text;
		this.type = type;
		this.id = id;
	}

	public NavigationNode(String text) {
		this(text, -1, 0, null, null);
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return text;
	}
}
