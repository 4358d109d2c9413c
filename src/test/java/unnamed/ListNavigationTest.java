/*
 * Previous and next of the list tab: the list moves its selection one row (starting at the first
 * row, staying at either end) and gives the document of the selected row; an empty list keeps the
 * current document. The list is also given out as an HTML table and as text, all rows or the
 * selected ones. An item of the My Lists menu adds the selected rows on the list tab and the open
 * document on the other tabs. A document in two issues is listed once. Expanding the search or
 * bulletin view shows its documents in the list tab again, the bulletin's also after another list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every test uses the one main window loaded in setUp and reaches its parts through the static
 * ParagrafLex.controller, so tests that change the list or the tree clear them at their end.
 */
class ListNavigationTest {

	/**
	 * Kept so that a test can apply CSS to the window's root before it works with the tree.
	 */
	static Scene window;

	@BeforeAll
	static void setUp() throws Exception {
		FxTestSupport.copyProgramFiles();
		// A fresh database is made before the window is loaded, so whatever the window reads at
		// startup comes from it.
		ScratchDatabase.fresh();
		FxTestSupport.startToolkit();
		FxTestSupport.onFx(() -> {
			FXMLLoader loader = new FXMLLoader(new File("Files/application/conf/fx/fxml/ParagrafLex.fxml").toURI().toURL());
			window = new Scene(loader.<SplitPane> load());
			return null;
		});
	}

	@Test
	void previousAndNextWalkTheListAndStopAtItsEnds() throws Exception {
		rs.paragraf.browser.gui.List list = rs.paragraf.browser.gui.ParagrafLex.controller.contentController.getListPane().getDocumentList();
		FxTestSupport.onFx(() -> {
			// Asserted before any items are set, so it shows what the list gives while it is still
			// empty.
			assertEquals(10000, list.getNextDocument().getId());
			list.getItems().setAll(List.of(new DocumentRef(7, 5000, "Zakon o radu", "Sl. glasnik 24/2005", null),
					new DocumentRef(8, 5000, "Zakon o <porezu>", "", null), new DocumentRef(9, 10000, "Mišljenje", "", null)));
			// Trace: the first next selects row 0 (7), then rows 1 and 2 (8, 9); at the end it
			// stays on 9; previous goes to 8 and 7 and stays on 7.
			assertEquals(7, list.getNextDocument().getId());
			assertEquals(8, list.getNextDocument().getId());
			assertEquals(9, list.getNextDocument().getId());
			assertEquals(9, list.getNextDocument().getId());
			assertEquals(8, list.getPreviousDocument().getId());
			assertEquals(7, list.getPreviousDocument().getId());
			assertEquals(7, list.getPreviousDocument().getId());
			// After staying on row 0, next moves to row 1, id 8, whose code is 5000.
			assertEquals(5000, list.getNextDocument().getCode());

			// With false every row is written under the title in h3, and the HTML escapes the
			// angle brackets of row 8's title.
			String all = list.buildHtml("Rezultat", false);
			assertTrue(all.contains("<h3>Rezultat</h3>") && all.contains("Zakon o radu") && all.contains("Zakon o &lt;porezu&gt;"));
			// Row 8 is the only selected row; the text form gives its title unescaped, then
			// tab-separated empty fields for the empty source and the null last value, then one
			// line separator.
			assertEquals("Zakon o <porezu>\t\t" + System.lineSeparator(), list.buildData(true));
			// Only selected rows are written here, so row 7's title is left out.
			assertFalse(list.buildHtml("", true).contains("Zakon o radu"));
			return null;
		});
	}

	@Test
	void myListsItemAddsTheOpenDocumentOutsideTheListTab() throws Exception {
		// The connection is closed before the UI reloads its lists, and a new Database is opened
		// for the count below.
		Database db = new Database();
		int listId = db.createList("Moja lista");
		db.disconnect();
		ContentController cc = rs.paragraf.browser.gui.ParagrafLex.controller.contentController;
		FavoritesView favorites = rs.paragraf.browser.gui.ParagrafLex.controller.navigationController.navigationTree.getFavorites();
		favorites.reload();
		// reload fills the menu items asynchronously, so the loop waits up to 10 s until the items
		// exist.
		for (int i = 0; i < 100 && FxTestSupport.onFx(() -> favorites.getContextItems().isEmpty()); i++) {
			Thread.sleep(100);
		}
		FxTestSupport.onFx(() -> {
			// Tab 0 is not the list tab, so firing the first item must add the open document 41
			// instead of any selected rows.
			cc.getContentTabs().getSelectionModel().select(0);
			cc.getBrowserState().setCurrentDocument(new Document2(41));
			favorites.getContextItems().iterator().next().fire();
			return null;
		});
		db = new Database();
		try {
			assertEquals(1, db.countListDocuments(listId));
		} finally {
			db.disconnect();
		}
	}

	@Test
	void aDocumentInTwoIssuesIsListedOnce() throws Exception {
		Database db = new Database();
		// Issues 900 and 901 share type 5, and document 950 is linked to both, so a plain join
		// would return it twice.
		db.execute2("INSERT INTO Publisher (ID, PublisherTypeID, Date, Number) VALUES (900, 5, '2026-01-10', 1), (901, 5, '2026-02-10', 2)");
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (950, '/Old/950/a.htm', 'Zakon o radu', 5000, 2)");
		db.execute2("INSERT INTO RelationPublisherDocument (DocumentID, PublisherID) VALUES (950, 900), (950, 901)");
		String sql = db.bulletinTypeDocumentsQuery(5);
		db.disconnect();
		rs.paragraf.browser.gui.List list = rs.paragraf.browser.gui.ParagrafLex.controller.contentController.getListPane().getDocumentList();
		list.loadQuery(sql);
		// Two relation rows still give one list entry.
		assertEquals(1, list.documents.size());
	}

	@Test
	void expandingTheSearchViewShowsTheLastSearchAgain() throws Exception {
		NavigationTree tree = rs.paragraf.browser.gui.ParagrafLex.controller.navigationController.navigationTree;
		rs.paragraf.browser.gui.List list = rs.paragraf.browser.gui.ParagrafLex.controller.contentController.getListPane().getDocumentList();
		FxTestSupport.onFx(() -> {
			// The static cache holds document 12 while the visible list shows 13; expanding pane 1
			// and then pane 0 must bring 12 back.
			rs.paragraf.browser.gui.List.cachedItems.setAll(new DocumentRef(12, 5000, "Zakon o radu", "", null));
			list.getItems().setAll(new DocumentRef(13, 5000, "Uredba", "", null));
			tree.setExpandedPane(tree.getPanes().get(1));
			tree.setExpandedPane(tree.getPanes().get(0));
			return null;
		});
		assertEquals(List.of(12), FxTestSupport.onFx(() -> list.getItems().stream().map(DocumentRef::getID).toList()));
		// The list is cleared so the next test starts from an empty list.
		FxTestSupport.onFx(() -> { list.getItems().clear(); return null; });
	}

	@Test
	void expandingTheBulletinViewShowsItsIssueAfterAnotherList() throws Exception {
		Database db = new Database();
		db.execute2("INSERT INTO Publisher (ID, PublisherTypeID, Date, Number) VALUES (902, 5, '2005-03-24', 24)");
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (952, '/Old/952/a.htm', 'Zakon o porezu', 5000, 2)");
		db.execute2("INSERT INTO RelationPublisherDocument (DocumentID, PublisherID) VALUES (952, 902)");
		db.disconnect();
		NavigationTree tree = rs.paragraf.browser.gui.ParagrafLex.controller.navigationController.navigationTree;
		rs.paragraf.browser.gui.List list = rs.paragraf.browser.gui.ParagrafLex.controller.contentController.getListPane().getDocumentList();
		TreeView<NavigationNode> bilten = BiltenTreePanel.getInstance().getTree();
		// Only 902, the issue inserted above, is given as an id; the node is added to the bulletin
		// tree's own root.
		TreeItem<NavigationNode> issue = new TreeItem<NavigationNode>(new NavigationNode("Broj: 24 iz 2005", 4, 902, null, null));
		FxTestSupport.onFx(() -> {
			tree.setExpandedPane(tree.getPanes().get(1));
			window.getRoot().applyCss();
			bilten.getRoot().getChildren().add(issue);
			bilten.getSelectionModel().select(issue);
			return null;
		});
		// Selecting the issue loads its documents asynchronously, so the list is polled up to 10 s
		// until it holds only 952.
		for (int i = 0; i < 100 && !FxTestSupport.onFx(() -> list.getItems().stream().map(DocumentRef::getID).toList()).equals(List.of(952)); i++) {
			Thread.sleep(100);
		}
		// Loading list 0 replaces the list's items with another list before the bulletin pane is
		// expanded again.
		tree.getFavorites().loadList(0);
		FxTestSupport.onFx(() -> {
			tree.setExpandedPane(tree.getPanes().get(0));
			tree.setExpandedPane(tree.getPanes().get(1));
			return null;
		});
		// After switching to pane 0 and back to pane 1 the issue's document must appear again,
		// although another list was shown in between.
		assertEquals(List.of(952), FxTestSupport.onFx(() -> list.getItems().stream().map(DocumentRef::getID).toList()));
		// The issue node, the expanded pane and the list's items are put back so the window is
		// left as the other tests expect it.
		FxTestSupport.onFx(() -> {
			bilten.getRoot().getChildren().remove(issue);
			tree.setExpandedPane(tree.getPanes().get(0));
			list.getItems().clear();
			return null;
		});
	}
}
