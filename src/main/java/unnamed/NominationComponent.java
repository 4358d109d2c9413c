/*
 * The negotiation-chapter criterion for acts: a chapter and, below it, one of its sub-chapters;
 * 0 in either means all. The chapters are read from the database when the criterion is first
 * shown, the sub-chapters each time another chapter is chosen.
 */
package unnamed;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class NominationComponent extends CriterionBox {

	private static final Logger logger = Logger.getLogger(NominationComponent.class);

	private final SearchCombo chapterBox = new SearchCombo();
	private final SearchCombo subChapterBox = new SearchCombo();

	public NominationComponent(SearchPane owner, int index) {
		super(owner, index);
		chapterBox.setLabel("Pregovaračko poglavlje");
		subChapterBox.setLabel("Potpoglavlje");
		setSpacing(2);
		getChildren().addAll(chapterBox, subChapterBox);
		chapterBox.getCombo().setOnAction(e -> loadSubChapters());
	}

	/**
	 * Fills the chapter combo with "(sva)" (id 0) followed by the chapters read from the database,
	 * then selects "(sva)" and rebuilds the sub-chapter combo to match it.
	 */
	private void loadChapters() {
		chapterBox.getCombo().getItems().clear();
		chapterBox.addItem(new ComboItem("(sva)", 0));
		Database db = new Database();
		try {
			// A chapter listed as the child of a parent other than null or 0 is left out, so only
			// top-level chapters appear, in their Sort order.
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

	/**
	 * The combo always starts with "(sva)"; children are read only for a real chapter (id above
	 * 0).
	 */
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
		// With only "(sva)" present, as for chapter 0 or a chapter without children, the box is
		// disabled.
		subChapterBox.setDisable(subChapterBox.getCombo().getItems().size() <= 1);
	}

	@Override
	public ComponentType getType() {
		return ComponentType.NEGOTIATIONCHAPTER;
	}

	@Override
	public Object getValue() {
		// For example, {0, 0} means all chapters, and {chapter, 0} means that chapter with every
		// sub-chapter.
		return new int[] {chapterBox.getSelectedId(), subChapterBox.getSelectedId()};
	}

	@Override
	protected boolean prepare() {
		// Chapters are read on the first show only, while the combo is still empty.
		if (chapterBox.getCombo().getItems().isEmpty())
			loadChapters();
		return true;
	}

	@Override
	public void resetValue() {
		chapterBox.getCombo().getSelectionModel().select(0);
		loadSubChapters();
	}
}
