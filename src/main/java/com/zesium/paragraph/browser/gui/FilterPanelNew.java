/*
 * The "Filter" tab of the settings dialog: which document types (left) and which document scopes
 * (right) the program shows. Each side has its own switch; with a switch on, only the ticked
 * entries show. saveFilters stores FilterDocumentTypeOn/FilterDocumentTypes,
 * FilterDocumentScopeOn/FilterDocumentScopes (comma-separated ids) and FiltarEnabled (either
 * switch on), which DocumentFlags and the navigation's filter button read; applyFilters brings the
 * filter button and the search tab's types up to date. A side that is on with nothing ticked
 * would hide everything, so hasValidFilters refuses it.
 */
package com.zesium.paragraph.browser.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

import unnamed.ConfigStore;
import unnamed.Database;
import unnamed.DocumentFlags;
import unnamed.UpdatingIntervalDialog;

@SuppressWarnings("serial")
public class FilterPanelNew extends JPanel {
	private static final Logger log = Logger.getLogger(FilterPanelNew.class);
	/**
	 * Set by any change; the dialog saves only a modified filter.
	 */
	public boolean modified = false;
	private final UpdatingIntervalDialog dialog;
	private final Side types = new Side("Prikaži samo izabrane vrste dokumenata", "FilterDocumentTypeOn", "FilterDocumentTypes");
	private final Side scopes = new Side("Prikaži samo izabrane oblasti", "FilterDocumentScopeOn", "FilterDocumentScopes");
	private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, types, scopes);

	public FilterPanelNew(UpdatingIntervalDialog dialog) {
		super(new BorderLayout());
		this.dialog = dialog;
		add(splitPane, BorderLayout.CENTER);
	}

	public JSplitPane getSplitPane() {
		return splitPane;
	}

	/**
	 * Reads the subscribed document types and the scopes, ticked as the stored filter says.
	 */
	public void refresh() {
		Database db = new Database();
		try {
			types.clear();
			ResultSet rs = db.selectDocumentTypes();
			while (rs.next())
				if (DocumentFlags.getInstance().isEnabled(rs.getInt("ID")))
					types.add(rs.getInt("ID"), rs.getString("Name"));
			scopes.clear();
			rs = db.selectDocumentScopes();
			while (rs.next())
				scopes.add(rs.getInt("ID"), rs.getString("Title"));
		} catch (SQLException ex) {
			log.warn(ex);
		} finally {
			db.disconnect();
		}
		types.load();
		scopes.load();
		modified = false;
		revalidate();
	}

	public boolean hasValidFilters() {
		return types.isValidFilter() && scopes.isValidFilter();
	}

	public void saveFilters() {
		types.save();
		scopes.save();
		ConfigStore.getInstance().setParameter("FiltarEnabled",
				String.valueOf(types.onBox.isSelected() || scopes.onBox.isSelected()));
		ConfigStore.getInstance().saveConfig();
	}

	public void applyFilters() {
		dialog.navigationPanel.updateFilterColor();
		dialog.navigationPanel.searchPanel.loadComponents();
	}

	private void changed() {
		modified = true;
		dialog.setApplyEnabled(true);
	}

	/**
	 * One side of the filter: its switch and one box per entry, with the setting names it uses.
	 */
	private final class Side extends JPanel implements ActionListener {
		final JCheckBox onBox;
		final String onKey, listKey;
		final JPanel entries = new JPanel();
		final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		final List<Integer> ids = new ArrayList<Integer>();

		Side(String title, String onKey, String listKey) {
			super(new BorderLayout());
			this.onKey = onKey;
			this.listKey = listKey;
			onBox = new JCheckBox(title);
			onBox.addActionListener(this);
			entries.setLayout(new BoxLayout(entries, BoxLayout.Y_AXIS));
			setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			add(onBox, BorderLayout.NORTH);
			add(new JScrollPane(entries), BorderLayout.CENTER);
		}

		void clear() {
			entries.removeAll();
			boxes.clear();
			ids.clear();
		}

		void add(int id, String name) {
			JCheckBox box = new JCheckBox(name);
			box.addActionListener(this);
			boxes.add(box);
			ids.add(id);
			entries.add(box);
		}

		void load() {
			onBox.setSelected("true".equals(ConfigStore.getInstance().getParameter(onKey)));
			String list = ConfigStore.getInstance().getParameter(listKey);
			String shown = "," + (list == null ? "" : list.replace(" ", "")) + ",";
			for (int i = 0; i < boxes.size(); i++)
				boxes.get(i).setSelected(list == null || shown.contains("," + ids.get(i) + ","));
			enableBoxes();
		}

		void enableBoxes() {
			for (JCheckBox box : boxes)
				box.setEnabled(onBox.isSelected());
		}

		boolean isValidFilter() {
			if (!onBox.isSelected())
				return true;
			for (JCheckBox box : boxes)
				if (box.isSelected())
					return true;
			return false;
		}

		void save() {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < boxes.size(); i++)
				if (boxes.get(i).isSelected())
					list.append(list.length() == 0 ? "" : ",").append(ids.get(i));
			ConfigStore.getInstance().setParameter(onKey, String.valueOf(onBox.isSelected()));
			ConfigStore.getInstance().setParameter(listKey, list.toString());
		}

		public void actionPerformed(ActionEvent e) {
			enableBoxes();
			changed();
		}
	}
}
