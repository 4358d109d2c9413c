/*
 * The Swing navigation tab of official gazettes and other publications: the publisher types of
 * every publisher group but the bulletins' (group 4, its own tab), each opening into years and
 * the issues of each year, newest first. It works as the bulletin tab does (BiltenPanel), with
 * the same list queries per node.
 */
package unnamed;

import java.sql.SQLException;

@SuppressWarnings("serial")
public class PublisherPanel extends BiltenPanel {
	/**
	 * The publisher groups other than the bulletins, as DatabaseUpdater's migration sets them.
	 */
	private static final int[] GROUPS = { 10, 11, 12, 13, 20, 21, 24 };

	public PublisherPanel(NavigationPanel navigationPanel) {
		super(navigationPanel);
	}

	@Override
	protected void addTopLevel(Database db) throws SQLException {
		for (int group : GROUPS)
			addTypeNodes(root, db.selectPublisherTypesByGroup(group));
	}
}
