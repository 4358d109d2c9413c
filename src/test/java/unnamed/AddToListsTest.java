/*
 * Adding documents to the user's lists in the Swing program: rows chosen in the content list go
 * to the list picked in the "add to my lists" dialog, and its "Nova lista" button creates a list
 * that the dialog then offers, selected; on the document tab the open document goes to the list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AddToListsTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

	@Test
	void selectedRowsAndNewList() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (905, '/Old/905/zakon.htm', 'Zakon o radu', 5000, 2)");
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (906, '/Old/906/zakon.htm', 'Zakon o porezu', 5000, 2)");
		MainFrame3 frame = SwingProgram.frame();
		FavoritesPanel favorites = frame.navigationPanel.favoritesPanel;
		DocumentList list = frame.contentPanel.listPanel.documentList;
		SwingUtilities.invokeAndWait(() -> {
			favorites.addOrRenameList(null, "Propisi", null);
			favorites.showQueryResults(SearchPanel.documentsById(Arrays.asList(905, 906)), "Pretraga");
		});
		assertTrue(SwingProgram.waitFor(() -> list.getRowCount() == 2), "list not filled");

		SwingUtilities.invokeAndWait(() -> {
			list.setRowSelectionInterval(0, 1);
			AddToFavoritesDialog dialog = new AddToFavoritesDialog();
			dialog.initialize();
			JTree tree = SwingProgram.find(dialog.getContentPane(), JTree.class, t -> true);
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Propisi"))
					tree.setSelectionRow(i);
			SwingProgram.find(dialog.getContentPane(), JButton.class, b -> "Dodaj".equals(b.getText())).doClick();
		});
		assertEquals(2, db.countListDocuments(favorites.getListIdByName("Propisi")));

		SwingProgram.Answerer answerer = new SwingProgram.Answerer("U redu");
		String[] chosen = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			AddToFavoritesDialog dialog = new AddToFavoritesDialog();
			dialog.initialize();
			SwingProgram.find(dialog.getContentPane(), JButton.class, b -> "Nova lista".equals(b.getText())).doClick();
			chosen[0] = String.valueOf(SwingProgram.find(dialog.getContentPane(), JTree.class, t -> true).getLastSelectedPathComponent());
			dialog.dispose();
		});
		answerer.finish();
		assertTrue(favorites.getListIdByName("Nova lista") > 0);
		assertEquals("Nova lista", chosen[0]);

		// on the document tab the open document is added, not the rows still selected in the list
		SwingUtilities.invokeAndWait(() -> {
			frame.contentPanel.setDocument(DocumentFactory.createById(906));
			AddToFavoritesDialog dialog = new AddToFavoritesDialog();
			dialog.initialize();
			JTree tree = SwingProgram.find(dialog.getContentPane(), JTree.class, t -> true);
			for (int i = 0; i < tree.getRowCount(); i++)
				if (tree.getPathForRow(i).getLastPathComponent().toString().equals("Nova lista"))
					tree.setSelectionRow(i);
			SwingProgram.find(dialog.getContentPane(), JButton.class, b -> "Dodaj".equals(b.getText())).doClick();
		});
		assertEquals(1, db.countListDocuments(favorites.getListIdByName("Nova lista")));
		db.disconnect();
		frame.dispose();
	}
}
