/*
 * The negotiation-chapter criterion for acts: a chapter and, below it, one of its sub-chapters;
 * 0 in either means all. The chapters are read from the database when the criterion is first
 * shown, the sub-chapters each time another chapter is chosen.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class NominationComponent extends VBox implements SearchComponent {

	private static final Logger logger = Logger.getLogger(NominationComponent.class);

	private final SearchPane owner;
	private final int index;
	private boolean selected = false;

	private final SearchCombo chapterBox = new SearchCombo();
	private final SearchCombo subChapterBox = new SearchCombo();

	public NominationComponent(SearchPane owner, int index) {
		this.owner = owner;
		this.index = index;
		chapterBox.setLabel("Pregovaračko poglavlje");
		subChapterBox.setLabel("Potpoglavlje");
		setSpacing(2);
		getChildren().addAll(chapterBox, subChapterBox);
		chapterBox.getCombo().setOnAction(e -> loadSubChapters());
	}

	private void loadChapters() {
		chapterBox.getCombo().getItems().clear();
		chapterBox.addItem(new ComboItem("(sva)", 0));
		Database db = new Database();
		try {
			ResultSet rs = db.query("SELECT * FROM NegotiationChapter WHERE ID NOT IN "
				+ "(SELECT ChildChapterID FROM NegotiationChapterTree WHERE ParentChapterID IS NOT NULL AND ParentChapterID<>0) ORDER BY Sort");
			while (rs.next())
				chapterBox.addItem(new ComboItem(rs.getString("Name"), rs.getInt("ID")));
		} catch (Exception e) {
			logger.warn(e);
		} finally {
			db.disconnect();
		}
		chapterBox.getCombo().getSelectionModel().select(0);
		loadSubChapters();
	}

	private void loadSubChapters() {
		subChapterBox.getCombo().getItems().clear();
		subChapterBox.addItem(new ComboItem("(sva)", 0));
		int chapter = chapterBox.getSelectedId();
		if (chapter > 0) {
			Database db = new Database();
			try {
				ResultSet rs = db.selectChildNegotiationChapters(chapter);
				while (rs.next())
					subChapterBox.addItem(new ComboItem(rs.getString("Name"), rs.getInt("ID")));
			} catch (Exception e) {
				logger.warn(e);
			} finally {
				db.disconnect();
			}
		}
		subChapterBox.getCombo().getSelectionModel().select(0);
		subChapterBox.setDisable(subChapterBox.getCombo().getItems().size() <= 1);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.NEGOTIATIONCHAPTER;
	}

	@Override
	public Object getValue() {
		return new int[] {chapterBox.getSelectedId(), subChapterBox.getSelectedId()};
	}

	@Override
	public boolean isActive() {
		return selected;
	}

	@Override
	public void refresh() {
		clear();
		if (chapterBox.getCombo().getItems().isEmpty())
			loadChapters();
		selected = true;
		int size = owner.getContentBox().getChildren().size();
		owner.getContentBox().getChildren().add(Math.min(index, size), this);
	}

	@Override
	public void clear() {
		selected = false;
		owner.getContentBox().getChildren().remove(this);
	}

	@Override
	public void resetValue() {
		chapterBox.getCombo().getSelectionModel().select(0);
		loadSubChapters();
	}
}
