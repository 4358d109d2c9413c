/*
 * The history relation of an act in the relations panel: every version of the open act, oldest
 * first, with the dates it was valid; the open version is marked. A double click opens a version.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;

public class HistoryPanel extends VBox {

	private static final Logger logger = Logger.getLogger(HistoryPanel.class);

	private Document2 document;
	private final ListView<ComboItem> list = new ListView<>();

	public HistoryPanel(Document2 document) {
		this.document = document;
		VBox.setVgrow(list, Priority.ALWAYS);
		getChildren().add(list);
		list.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			ComboItem item = list.getSelectionModel().getSelectedItem();
			if (event.getClickCount() == 2 && item != null)
				ParagrafLex.controller.contentController.openDocument(DocumentFactory.createById(item.getId()));
		});
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	public void load() {
		list.getItems().clear();
		Database db = new Database();
		try {
			ResultSet rs = db.selectActVersionsByDocument(document.getId());
			if (rs.next()) {
				rs = db.selectActVersionsByAct(rs.getInt("ActID"));
				while (rs.next()) {
					java.sql.Date start = rs.getDate("VersionStartDate");
					java.sql.Date end = rs.getDate("VersionEndDate");
					// an end of NULL or 0001-01-01 means the version is still valid
					String period = "od " + (start == null ? "?" : DateFormatUtil.format(start, "dd.MM.yyyy"))
						+ (end == null || end.toString().equals("0001-01-01") ? "" : " do " + DateFormatUtil.format(end, "dd.MM.yyyy"));
					int id = rs.getInt("DocumentID");
					list.getItems().add(new ComboItem((id == document.getId() ? "» " : "") + period, id));
				}
			}
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
	}
}
