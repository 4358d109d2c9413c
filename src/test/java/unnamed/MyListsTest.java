/*
 * The user's document lists in the Swing program, on a scratch copy of the shipped database:
 * a list is created, a document added to it shows in the content list when the list is chosen
 * (ListLoader), and a list that still holds documents is deleted after the user confirms; a list
 * is renamed in place in the tree. A court-practice document of holder 300058 shows the date of its
 * gazette (type 5) publication.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each test makes its own scratch copy of the database and its own frame. The frame is disposed
 * only when the test reaches its last line.
 */
class MyListsTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		// Runs even after a failed assertion, unlike the frame.dispose() calls at the end of each
		// test.
		SwingProgram.settle();
	}

	@Test
	void createFillAndDeleteList() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		// Row 901 is inserted straight into the scratch copy, so the list has a known title,
		// "Zakon o radu", to show.
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (901, '/Old/901/zakon.htm', 'Zakon o radu', 5000, 2)");
		MainFrame3 frame = SwingProgram.frame();
		FavoritesPanel favorites = frame.navigationPanel.favoritesPanel;

		// A lambda cannot assign a local variable, so this one-element array carries the result
		// out of invokeAndWait.
		int[] id = new int[1];
		// With null as the first and last arguments, the call creates a new list. The positive id
		// and the lookup by name confirm it.
		SwingUtilities.invokeAndWait(() -> id[0] = favorites.addOrRenameList(null, "Propisi", null));
		assertTrue(id[0] > 0);
		assertEquals(id[0], favorites.getListIdByName("Propisi"));
		// The document is added through the database, not the panel. The list only shows it if
		// selecting the list reads its contents from the database.
		db.addDocumentToList(id[0], 901);

		SwingUtilities.invokeAndWait(() -> favorites.selectList("Propisi"));
		List<DocumentList.DocumentEntry> rows = frame.contentPanel.listPanel.documentList.documents;
		// The rows fill in asynchronously, so they are polled. On timeout the message "list not
		// filled" is reported.
		assertTrue(SwingProgram.waitFor(() -> rows.size() == 1), "list not filled");
		assertEquals("Zakon o radu", rows.get(0).getTitle());
		assertEquals("Favoriti - Moje liste - Propisi", frame.contentPanel.listArea.titleLabel.getText());

		// The answerer is set up before deleteList, so it is ready to answer the confirmation
		// dialog with "Da". finish ends it once the call returns.
		SwingProgram.Answerer answerer = new SwingProgram.Answerer("Da");
		boolean[] deleted = new boolean[1];
		SwingUtilities.invokeAndWait(() -> deleted[0] = favorites.deleteList("Propisi"));
		answerer.finish();
		assertTrue(deleted[0]);
		// Exactly one message means the user was asked only once, even though the list still held
		// a document.
		assertEquals(1, answerer.messages.size());
		assertEquals(-1, favorites.getListIdByName("Propisi"));
		// Deleting the list removes both its row and its document links. For the old id,
		// countListDocuments gives 0.
		assertFalse(db.selectListByTitle("Propisi").next());
		assertEquals(0, db.countListDocuments(id[0]));
		db.disconnect();
		frame.dispose();
	}

	@Test
	void courtPracticeTakesItsHolderDate() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		// Document 905 is linked to holder 300058 and to publisher 905 of type 5, dated
		// 2025-06-30. The list then shows that date as "30/06/2025", day first.
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (905, '/Old/905/presuda.htm', 'Presuda', 15000, 2)");
		db.execute2("INSERT INTO RelationHolderDocument (DocumentID, HolderID) VALUES (905, 300058)");
		db.execute2("INSERT INTO Publisher (ID, PublisherTypeID, Date, Number) VALUES (905, 5, '2025-06-30', 7)");
		db.execute2("INSERT INTO RelationPublisherDocument (DocumentID, PublisherID) VALUES (905, 905)");
		MainFrame3 frame = SwingProgram.frame();
		FavoritesPanel favorites = frame.navigationPanel.favoritesPanel;
		int[] id = new int[1];
		SwingUtilities.invokeAndWait(() -> id[0] = favorites.addOrRenameList(null, "Presude", null));
		db.addDocumentToList(id[0], 905);
		SwingUtilities.invokeAndWait(() -> favorites.selectList("Presude"));
		List<DocumentList.DocumentEntry> rows = frame.contentPanel.listPanel.documentList.documents;
		assertTrue(SwingProgram.waitFor(() -> rows.size() == 1), "list not filled");
		assertEquals("30/06/2025", rows.get(0).getCreationDate());
		db.disconnect();
		frame.dispose();
	}

	@Test
	void recentlyViewedDocumentsShowWhenChosen() throws Exception {
		SwingProgram.scratchCopy();
		MainFrame3 frame = SwingProgram.frame();
		// Takes the first JTree found in the favorites panel and clicks its row 0.
		JTree tree = SwingProgram.find(frame.navigationPanel.favoritesPanel, JTree.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle row = tree.getRowBounds(0);
			// Dispatches a release and then a click, 5 pixels inside the row bounds, with no press
			// event before them.
			for (int type : new int[] { MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				tree.dispatchEvent(new MouseEvent(tree, type, 0, 0, row.x + 5, row.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// An empty invokeAndWait makes sure events queued by the click handlers have run before
		// the selected tab is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(frame.contentPanel.favoritesPanel, frame.contentPanel.tabbedPane.getSelectedComponent());
		frame.dispose();
	}

	@Test
	void renameInPlace() throws Exception {
		SwingProgram.scratchCopy();
		MainFrame3 frame = SwingProgram.frame();
		FavoritesPanel favorites = frame.navigationPanel.favoritesPanel;
		FavoritesTree tree = SwingProgram.find(favorites, FavoritesTree.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			favorites.addOrRenameList(null, "Propisi", null);
			// If several rows read "Propisi", the last one found is edited.
			TreePath path = null;
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Propisi"))
					path = tree.getPathForRow(i);
			tree.setSelectionPath(path);
			tree.startEditingAtPath(path);
			SwingProgram.find(tree, JTextField.class, f -> true).setText("Zakoni");
			// stopEditing commits the typed text, unlike cancelEditing. The lookups by name and in
			// the database after this confirm the rename.
			tree.stopEditing();
		});
		int id = favorites.getListIdByName("Zakoni");
		assertTrue(id > 0);
		Database db = new Database();
		assertTrue(db.selectListByTitle("Zakoni").next());
		assertFalse(db.selectListByTitle("Propisi").next());
		db.disconnect();
		frame.dispose();
	}
}
