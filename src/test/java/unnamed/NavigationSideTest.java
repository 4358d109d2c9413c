/*
 * The JavaFX navigation side on a scratch copy of the shipped database holding five documents.
 * Search: the criteria are set in the pane's own controls, DocumentQueryBuilder turns them into
 * SQL, and the query must find exactly the documents that match; a keyword goes through the
 * full-text index, also when it narrows the rows shown, and one the index can't read stops the
 * search with a warning. Changing the document type shows only its criteria (all journals offer
 * the journals' authors), cancel empties them, no chosen type gives no query, and a searched
 * text is offered again after a restart. The "published documents" dialog lists a date range, of
 * all types or of one, and refuses a chosen date left empty. The bulletin tree shows publisher
 * type, year and issue; the relations panel offers the relations an act has and shows their
 * documents. Needs a display (xvfb-run -a).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * All tests share one static SearchPane and one seeded database. home() clears the search criteria
 * before each test, but the chosen document type and the index files stay from earlier tests.
 */
class NavigationSideTest {

	/**
	 * Created once on the FX thread in database(), and used only through fx calls or after them.
	 */
	static SearchPane pane;

	@BeforeAll
	static void database() throws Exception {
		ScratchDatabase.fresh();
		Database db = new Database();
		// The expected sets in the tests follow from these rows. For example, for validOn,
		// 2017-06-01 falls in the versions of documents 2 (2015 to 2018) and 5 (2010 to 2018),
		// while 2020-01-01 matches only document 1, whose version has no end date.
		for (String row : new String[] {
				"INSERT INTO ActType (ID, Title, Sort) VALUES (1, 'Zakon', 1), (2, 'Uredba', 2)",
				"INSERT INTO Act (ID, ActTypeID, StartDate, EndDate) VALUES (100, 1, '2019-01-01', NULL), (101, 2, '2015-01-01', '2018-12-31')",
				"INSERT INTO PublisherType (ID, Name, Mnemonic, Sort, PublisherGroup, BindToDocumentType) VALUES (5, 'Službeni glasnik RS', 'SG', 1, 4, 1)",
				"INSERT INTO Publisher (ID, PublisherTypeID, Date, Number) VALUES (10, 5, '2020-03-10', 5), (11, 5, '2021-01-01', 9)",
				"INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID, PackagePublishingDate) VALUES "
					+ "(1, '/Old/1/a.htm', 'Zakon o porezu na dobit', 5000, 2, '2020-03-10'), "
					+ "(2, '/Old/2/a.htm', 'Uredba o radnom vremenu', 5000, 44, '2021-01-01'), "
					+ "(3, '/Old/3/a.htm', 'Mišljenje o porezu na dodatu vrednost', 10000, 2, '2020-06-01'), "
					+ "(4, '/Old/4/a.htm', 'Model ugovora o radu', 25000, 44, '2020-07-01'), "
					+ "(5, '/Old/5/a.htm', 'Zakon o porezu na dobit (ranija verzija)', 5000, 2, '2010-01-01')",
				"INSERT INTO ActVersion (DocumentID, ActID, VersionStartDate, VersionEndDate) VALUES (1, 100, '2019-01-01', NULL), (2, 101, '2015-01-01', '2018-12-31'), "
					+ "(5, 100, '2010-01-01', '2018-12-31')",
				"INSERT INTO RelationActPart (SourceAct, SourceActVersion, DestinationAct, DestinationActVersion, DestinationActPart) VALUES (101, 2, 100, 1, 'čl. 5')",
				"INSERT INTO RelationHierarchy (SubActID, SuperActID) VALUES (101, 100)",
				"INSERT INTO RelationPublisherDocument (DocumentID, PublisherID) VALUES (1, 10), (2, 11)",
				"INSERT INTO OfficialAdvice (DocumentID, Number, CreationDate) VALUES (3, '12/2020', '2020-06-01')",
				"INSERT INTO Author (ID, Name, BindToDocumentType) VALUES (1, 'Petar Petrović', 536870912)",
				"INSERT INTO RelationEPressAuthor (ePressID, AuthorID, AuthorType) VALUES (6, 1, 5)" })
			db.update(row);
		db.disconnect();
		// Reloaded after the scratch database has been seeded, before the pane that uses the
		// document types is built.
		DocumentTypeRegistry.reload();
		FxTestSupport.startToolkit();
		// getInstance is called on the FX thread because it builds controls.
		pane = fx(SearchPane::getInstance);
	}

	@BeforeEach
	void home() throws Exception {
		// Clears only the criteria. typeShowsOnlyItsCriteria unchecks its own boxes at the end for
		// the same reason.
		fx(() -> { pane.clearSearch(); return null; });
	}

	@Test
	void titleWord() throws Exception {
		// Upper-case "POREZ" still matches "porez" in documents 1 and 5 of type 5000. With node 0,
		// over all types, document 3 matches too.
		assertEquals(Set.of(1, 5), search(5000, () -> title().getEditor().setText("POREZ")));
		assertEquals(Set.of(1, 3, 5), search(0, () -> title().getEditor().setText("porez")));
	}

	@Test
	void keywordThroughTheIndex() throws Exception {
		for (int id : new int[] {1, 3}) {
			// Only documents 1 and 3 get files and index entries, so keyword searches can return
			// no other ids.
			Path file = Path.of("Files/Old/" + id + "/a.htm");
			Files.createDirectories(file.getParent());
			Files.writeString(file, "<html><body><p>" + (id == 1 ? "Porez na dobit pravnih lica" : "Porez na dodatu vrednost") + "</p></body></html>");
		}
		LuceneIndex.openWriter(true);
		LuceneIndex.addToIndex(DocumentFactory.create(1, 5000));
		LuceneIndex.addToIndex(DocumentFactory.create(3, 10000));
		LuceneIndex.closeWriter();
		assertEquals(Set.of(1), keyword("dobit"));
		// The Cyrillic spelling of the same word is expected to find the Latin text of document 1.
		assertEquals(Set.of(1), keyword("добит"));
		assertEquals(Set.of(1, 3), keyword("porez"));
		// "-dobit" removes document 1 from the two "porez" hits, leaving 3. The quoted phrase
		// "porez na" together with "dobit" leaves only 1.
		assertEquals(Set.of(3), keyword("porez -dobit"));
		assertEquals(Set.of(1), keyword("dobit \"porez na\""));
	}

	@Test
	void unreadableKeywordStopsTheSearchWithAWarning() throws Exception {
		fx(() -> {
			// A scene is made only if the pane has none. A node that is already the root of
			// another scene would make new Scene throw IllegalArgumentException.
			if (pane.getScene() == null)
				new Scene(pane);
			((KeywordComponent) pane.getComponent(ComponentType.KEY_WORD)).getValueCombo().getEditor().setText("porez \"na");
			// Restarting the search service runs the pane's real search path, so the warning comes
			// from the running search and not from a direct call.
			pane.getSearchService().restart();
			return null;
		});
		DialogPane shown = warning();
		assertTrue(shown != null && "Upozorenje".equals(shown.getHeaderText()));
		// The dialog is closed, so warning() in a later test cannot find it again.
		fx(() -> { ((Button) shown.lookupButton(ButtonType.OK)).fire(); return null; });
	}

	@Test
	void searchInResultsNarrowsThem() throws Exception {
		keywordThroughTheIndex();
		Set<Integer> narrowed = fx(() -> {
			pane.clearSearch();
			title().getEditor().setText("zakon");
			// The first query lists titles containing "zakon": documents 1 and 5. The index gives
			// 1 and 3 for "porez", filterDocumentIds keeps only those among the rows shown, and
			// that leaves 1.
			ObservableList<DocumentRef> shown = rs.paragraf.browser.gui.List.searchList(new DocumentQueryBuilder(pane).buildQuery(), null);
			// the search-in-results path: the index hits among the rows shown, then the query again
			title().getEditor().setText("");
			((KeywordComponent) pane.getComponent(ComponentType.KEY_WORD)).getValueCombo().getEditor().setText("porez");
			Set<Integer> ids = new TreeSet<>();
			for (DocumentRef row : rs.paragraf.browser.gui.List.searchList(new DocumentQueryBuilder(pane).buildQuery(),
					DocumentQueryBuilder.filterDocumentIds(LuceneIndex.search(pane.generateKeyWordQuery()), shown)))
				ids.add(row.getID());
			return ids;
		});
		assertEquals(Set.of(1), narrowed);
	}

	/** The search pane's path for a keyword: the index gives the ids the list query keeps. */
	static Set<Integer> keyword(String text) throws Exception {
		return fx(() -> {
			pane.clearSearch();
			((KeywordComponent) pane.getComponent(ComponentType.KEY_WORD)).getValueCombo().getEditor().setText(text);
			String sql = new DocumentQueryBuilder(pane).buildQuery();
			Set<Integer> ids = new TreeSet<>();
			// The index hits for the keyword are passed as the second argument, and the ids of the
			// rows returned are collected in sorted order.
			for (DocumentRef row : rs.paragraf.browser.gui.List.searchList(sql, LuceneIndex.search(pane.generateKeyWordQuery())))
				ids.add(row.getID());
			return ids;
		});
	}

	@Test
	void scopeAndActType() throws Exception {
		// Document 4 is also in scope 44 but has type 25000, so under type 5000 only document 2 is
		// left. Act type 2 reaches document 2 through act 101.
		assertEquals(Set.of(2), search(5000, () -> choose(pane.getComponent(ComponentType.SCOPE), 44)));
		assertEquals(Set.of(2), search(5000, () -> choose(pane.getComponent(ComponentType.ACT_TYPE), 2)));
	}

	@Test
	void validOnDay() throws Exception {
		assertEquals(Set.of(2, 5), search(5000, () -> validOn(LocalDate.of(2017, 6, 1))));
		assertEquals(Set.of(1), search(5000, () -> validOn(LocalDate.of(2020, 1, 1))));
	}

	@Test
	void publisherYearAndNumber() throws Exception {
		// Issue 5 of 2020 is publisher 10, linked to document 1. There is no issue 6, so that
		// search returns nothing.
		assertEquals(Set.of(1), search(5000, () -> publisher(false, 2020, 5, 0, 0)));
		assertEquals(Set.of(), search(5000, () -> publisher(false, 2020, 6, 0, 0)));
		// up to issue 3 of 2021: the issue 9 of 1 January 2021 is after it
		assertEquals(Set.of(1), search(5000, () -> publisher(true, 2020, 1, 2021, 3)));
	}

	@Test
	void publishedDateRangeAndNumberOverAllTypes() throws Exception {
		// all types: models have no date and no number column, so they add no term
		assertEquals(Set.of(1, 3), search(0, () -> {
			// The second radio option turns on the date range. The first check box with picker 1
			// sets the start, and the second check box with picker 2 sets the end. Only documents
			// 1 and 3 have dates in 2020.
			expandSearchMore();
			Node panel = (Node) pane.getComponent(ComponentType.DATE_PUBLISHED);
			all(panel, RadioButton.class).get(1).setSelected(true);
			all(panel, CheckBox.class).get(0).setSelected(true);
			all(panel, DatePicker.class).get(1).setValue(LocalDate.of(2020, 1, 1));
			all(panel, CheckBox.class).get(1).setSelected(true);
			all(panel, DatePicker.class).get(2).setValue(LocalDate.of(2020, 12, 31));
		}));
		// "12" is expected to match document 3's OfficialAdvice number "12/2020".
		assertEquals(Set.of(3), search(0, () -> all((Node) pane.getComponent(ComponentType.NUMBER),
			javafx.scene.control.TextField.class).get(0).setText("12")));
	}

	@Test
	void typeShowsOnlyItsCriteria() throws Exception {
		// selectNode alone does not change the criteria. load is what applies the chosen type to
		// the components.
		fx(() -> { pane.documentTypeComponent.selectNode(10000); pane.documentTypeComponent.load(); return null; });
		assertTrue(pane.getComponent(ComponentType.NUMBER).isActive());
		assertFalse(pane.getComponent(ComponentType.VALID_AT_DAY).isActive());
		assertFalse(pane.getContentBox().getChildren().contains((Node) pane.getComponent(ComponentType.ACT_TYPE)));
		fx(() -> { pane.documentTypeComponent.selectNode(5000); pane.documentTypeComponent.load(); return null; });
		assertTrue(pane.getComponent(ComponentType.VALID_AT_DAY).isActive());
		assertFalse(pane.getComponent(ComponentType.NUMBER).isActive());
		// free choice of types: only the criteria every checked type has
		fx(() -> { pane.documentTypeComponent.selectNode(100); pane.documentTypeComponent.load(); box(5000).setSelected(true); return null; });
		assertTrue(pane.getComponent(ComponentType.VALID_AT_DAY).isActive());
		fx(() -> { box(10000).setSelected(true); return null; });
		assertFalse(pane.getComponent(ComponentType.VALID_AT_DAY).isActive());
		assertFalse(pane.getComponent(ComponentType.NUMBER).isActive());
		// Both boxes are unchecked at the end, so the shared pane is not left with types checked.
		fx(() -> { box(5000).setSelected(false); box(10000).setSelected(false); return null; });
	}

	@Test
	void allJournalsOfferTheirAuthors() throws Exception {
		// The author combo is expected to list the author seeded with BindToDocumentType 536870912
		// and linked in RelationEPressAuthor.
		fx(() -> { pane.documentTypeComponent.selectNode(94204); pane.documentTypeComponent.load(); return null; });
		assertTrue(fx(() -> all((Node) pane.getComponent(ComponentType.AUTHOR), ComboBox.class).get(0).getItems().toString()).contains("Petar Petrović"));
	}

	/**
	 * Finds the check box for one type id. get() throws if the type is not offered.
	 */
	static ExtendedCheckBox box(int typeId) {
		return all(pane.documentTypeComponent, ExtendedCheckBox.class).stream().filter(b -> b.getTypeId() == typeId).findFirst().get();
	}

	@Test
	void cancelEmptiesTheCriteriaAndKeepsTheType() throws Exception {
		fx(() -> {
			pane.documentTypeComponent.selectNode(5000);
			pane.documentTypeComponent.load();
			title().getEditor().setText("porez");
			// The first button found in the pane is taken to be the cancel button, so this depends
			// on the order of the pane's buttons.
			all(pane, Button.class).get(0).fire();
			return null;
		});
		assertEquals("", ((KeywordValue) pane.getComponent(ComponentType.TITLE).getValue()).getText());
		assertEquals(5000, pane.documentTypeComponent.getSelectedNodeId());
	}

	@Test
	void noTypeCheckedGivesNoQuery() throws Exception {
		// With node 100 and no box checked, the builder returns an empty string rather than a
		// query over all documents.
		String sql = fx(() -> {
			pane.documentTypeComponent.selectNode(100);
			pane.documentTypeComponent.load();
			return new DocumentQueryBuilder(pane).buildQuery();
		});
		assertEquals("", sql);
	}

	@Test
	void searchedTextIsOfferedAgainAfterRestart() throws Exception {
		fx(() -> {
			ValueCombo keyword = ((KeywordComponent) pane.getComponent(ComponentType.KEY_WORD)).getValueCombo();
			keyword.setValue("ugovor o radu");
			// Stores the value typed into the keyword combo in its history. The checks below show
			// that a new KeywordComponent offers it and a new SecondKeywordComponent does not.
			SearchPane.addValueToCombo(keyword, 3);
			return null;
		});
		// a new pane's components read the history as at the next start
		assertTrue(fx(() -> new KeywordComponent(pane, 0).getValueCombo().getItems()).contains("ugovor o radu"));
		assertFalse(fx(() -> new SecondKeywordComponent(pane, 0).getValueCombo().getItems()).contains("ugovor o radu"));
	}

	@Test
	void publishedDocumentsDialogListsATypeInADateRange() throws Exception {
		// The project.root system property must be set, or Path.of gets a null first part.
		FXMLLoader loader = new FXMLLoader(Path.of(System.getProperty("project.root"),
			"Files/application/conf/fx/fxml/RedactionUpdate.fxml").toUri().toURL());
		PublishedHistoryController dialog = fx(() -> { loader.load(); return loader.getController(); });
		Set<Integer> all = fx(() -> {
			dialog.calendarFrom.setValue(LocalDate.of(2020, 1, 1));
			dialog.calendarTo.setValue(LocalDate.of(2020, 12, 31));
			return ids(dialog.buildQuery());
		});
		// The rows whose PackagePublishingDate lies in 2020 are documents 1, 3 and 4. Document 2
		// (2021) and document 5 (2010) fall outside.
		assertEquals(Set.of(1, 3, 4), all);
		Set<Integer> acts = fx(() -> {
			// Firing the type radio button and choosing type 5000 leaves only document 1 of those
			// three.
			dialog.selectRadioButton.fire();
			for (ComboItem item : dialog.documentTypeComboBox.getItems())
				if (item.getId() == 5000)
					dialog.documentTypeComboBox.getSelectionModel().select(item);
			return ids(dialog.buildQuery());
		});
		assertEquals(Set.of(1), acts);
	}

	@Test
	void publishedDocumentsDialogRefusesAnEmptyDate() throws Exception {
		FXMLLoader loader = new FXMLLoader(Path.of(System.getProperty("project.root"),
			"Files/application/conf/fx/fxml/RedactionUpdate.fxml").toUri().toURL());
		PublishedHistoryController dialog = fx(() -> { loader.load(); return loader.getController(); });
		// The call does not wait for the FX thread. If the button's handler blocks while its
		// dialog is open, waiting here would stall until fx's twenty-second limit.
		Platform.runLater(() -> {
			dialog.calendarFrom.setValue(null);
			all(loader.getRoot(), Button.class).stream().filter(Button::isDefaultButton).findFirst().get().fire();
		});
		DialogPane shown = warning();
		// The message is matched only by its start, so text added after it does not break the
		// test.
		assertTrue(shown != null && shown.getContentText().startsWith("Izabrano polje za datum ne može ostati prazno."));
		fx(() -> { ((Button) shown.lookupButton(ButtonType.OK)).fire(); return null; });
	}

	@Test
	void bulletinTreeShowsTypeYearAndIssue() throws Exception {
		BiltenTreePanel bilten = fx(() -> {
			BiltenTreePanel panel = BiltenTreePanel.getInstance();
			new Scene(panel);
			panel.loadFromDb();
			return panel;
		});
		// The first child of the root is the only seeded publisher type.
		TreeItem<NavigationNode> type = bilten.getTree().getRoot().getChildren().get(0);
		assertEquals("Službeni glasnik RS", type.getValue().toString());
		fx(() -> { type.setExpanded(true); return null; });
		// The years are filled in after expanding, so the test polls up to about ten seconds for
		// both of them.
		for (int i = 0; i < 100 && fx(() -> type.getChildren().size() != 2); i++)
			Thread.sleep(100);
		// Years come newest first. Under 2020, the first issue is number 5 of publisher 10.
		assertEquals(List.of("2021", "2020"), fx(() -> type.getChildren().stream().map(y -> y.getValue().toString()).toList()));
		assertEquals("Broj: 5 iz 2020", fx(() -> type.getChildren().get(1).getChildren().get(0).getValue().toString()));
	}

	@Test
	void relationsPanelOffersTheRelationsOfAnAct() throws Exception {
		RelationsPanel2 relations = fx(() -> {
			RelationsPanel2 panel = RelationsPanel2.getInstance();
			panel.openDocument(DocumentFactory.create(1, 5000));
			return panel;
		});
		// Act 100 of document 1 has the history, documents and parts relations, but it is not a
		// sub-act in RelationHierarchy, so the hierarchy is not shown.
		assertTrue(relations.isHistoryVisible() && relations.isDocumentsVisible() && relations.isPartsVisible());
		assertFalse(relations.isHierarchyVisible());
		List<String> history = fx(() -> shown(relations, 0));
		// Act 100 has two versions, documents 1 and 5, so the history lists two rows.
		assertEquals(2, history.size());
		// The document relation leads to document 2 through act 101. The part relation adds "čl.
		// 5" from RelationActPart in front of its title.
		assertEquals(List.of("Uredba o radnom vremenu"), fx(() -> shown(relations, 1)));
		assertEquals(List.of("čl. 5 - Uredba o radnom vremenu"), fx(() -> shown(relations, 2)));
		fx(() -> { relations.openDocument(DocumentFactory.create(2, 5000)); return null; });
		// Act 101 is a sub-act of act 100, so opening document 2 shows the hierarchy. Its tree
		// lists document 5, the version of act 100 whose dates overlap act 101's.
		assertTrue(relations.isHierarchyVisible());
		assertEquals(List.of("Zakon o porezu na dobit (ranija verzija)"), fx(() -> {
			all(relations, NavigationButton.class).get(0).fire();
			return relations.getHierarchyPanel().getTree().getRoot().getChildren().stream().map(i -> i.getValue().toString()).toList();
		}));
	}

	/** The dialog shown within ten seconds, or null. */
	static DialogPane warning() throws Exception {
		DialogPane warning = null;
		for (int i = 0; i < 100 && warning == null; i++) {
			Thread.sleep(100);
			// Any window whose scene root is a DialogPane counts. The windows are read on the FX
			// thread, and the test sleeps before each try.
			warning = fx(() -> Window.getWindows().stream().filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
				.map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
		}
		return warning;
	}

	/** Clicks the relation button at index and gives the rows its panel shows. */
	@SuppressWarnings("unchecked")
	static List<String> shown(RelationsPanel2 relations, int index) {
		// Reads the first ListView found after the click, so this relies on the clicked button's
		// list being the first list in the panel.
		all(relations, NavigationButton.class).get(index).fire();
		List<String> rows = new ArrayList<>();
		for (Object item : all(relations, ListView.class).get(0).getItems())
			rows.add(item.toString());
		return rows;
	}

	//=====================================================================

	/** Chooses the node, lets the criteria be set, and runs the built query. */
	static Set<Integer> search(int node, Runnable criteria) throws Exception {
		// The order matters: load decides which components are active, the criteria then fill
		// them, and clearing only happens before both. The SQL is built on the FX thread and run
		// on the test thread by ids.
		String sql = fx(() -> {
			pane.clearSearch();
			pane.documentTypeComponent.selectNode(node);
			pane.documentTypeComponent.load();
			criteria.run();
			return new DocumentQueryBuilder(pane).buildQuery();
		});
		return ids(sql);
	}

	/**
	 * Uses its own connection, reads the column named ID into a sorted set, and disconnects even
	 * when the query fails.
	 */
	static Set<Integer> ids(String sql) throws Exception {
		Set<Integer> ids = new TreeSet<>();
		Database db = new Database();
		try {
			ResultSet rs = db.query(sql);
			while (rs.next())
				ids.add(rs.getInt("ID"));
		} finally {
			db.disconnect();
		}
		return ids;
	}

	static ValueCombo title() {
		return ((SecondKeywordComponent) pane.getComponent(ComponentType.TITLE)).getValueCombo();
	}

	@SuppressWarnings("unchecked")
	static void choose(SearchComponent component, int id) {
		ComboBox<ComboItem> combo = all((Node) component, ComboBox.class).get(0);
		for (ComboItem item : combo.getItems())
			if (item.getId() == id)
				combo.getSelectionModel().select(item);
	}

	static void validOn(LocalDate day) {
		// The check box turns the criterion on before its date is set.
		Node panel = (Node) pane.getComponent(ComponentType.VALID_AT_DAY);
		all(panel, CheckBox.class).get(0).setSelected(true);
		all(panel, DatePicker.class).get(0).setValue(day);
	}

	@SuppressWarnings("unchecked")
	static void publisher(boolean range, int fromYear, int fromNumber, int toYear, int toNumber) {
		// Publisher item 1 is chosen. Spinners 0 and 1 hold the start year and issue, and 2 and 3
		// hold the end. The end values are set even when range is false, so they must have no
		// effect without the check box.
		expandSearchMore();
		Node panel = (Node) pane.getComponent(ComponentType.PUBLISHER);
		choose((SearchComponent) panel, 1);
		List<Spinner> fields = all(panel, Spinner.class);
		fields.get(0).getValueFactory().setValue(fromYear);
		fields.get(1).getValueFactory().setValue(fromNumber);
		all(panel, CheckBox.class).get(0).setSelected(range);
		fields.get(2).getValueFactory().setValue(toYear);
		fields.get(3).getValueFactory().setValue(toNumber);
	}

	static void expandSearchMore() {
		// publisher and the published-date test expand the first titled pane of the search-more
		// part before they set any values.
		all(pane.searchMoreComponent, TitledPane.class).get(0).setExpanded(true);
	}

	/**
	 * Depth-first search. TitledPane content and SplitPane items are walked as well, because a
	 * control's children list only holds what its skin has added, and that may not yet include
	 * them.
	 */
	static <T> List<T> all(Node node, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(node))
			found.add(type.cast(node));
		if (node instanceof Parent)
			for (Node child : ((Parent) node).getChildrenUnmodifiable())
				found.addAll(all(child, type));
		if (node instanceof TitledPane && ((TitledPane) node).getContent() != null)
			found.addAll(all(((TitledPane) node).getContent(), type));
		if (node instanceof SplitPane)
			for (Node item : ((SplitPane) node).getItems())
				found.addAll(all(item, type));
		return found;
	}

	/**
	 * Runs the call on the FX thread and waits up to 20 seconds. An exception from the call comes
	 * back as ExecutionException, and a timeout as TimeoutException. It must not be called from
	 * the FX thread itself.
	 */
	static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}
}
