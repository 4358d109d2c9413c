/*
 * The Swing search tab: a word of a document's title, typed in the title field, lists that
 * document in the content side, under the search view counting it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SearchTabTest {

	@Test
	void titleWordFindsDocument() throws Exception {
		SwingProgram.scratchCopy();
		Database db = new Database();
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (902, '/Old/902/zakon.htm', 'Zakon o porezu na dohodak', 5000, 2)");
		db.execute2("INSERT INTO Document (ID, Path, Title, DocumentTypeID, DocumentScopeID) VALUES (903, '/Old/903/zakon.htm', 'Zakon o radu', 5000, 2)");
		db.disconnect();
		MainFrame3 frame = SwingProgram.frame();
		SearchPanel search = frame.navigationPanel.searchPanel;
		SwingUtilities.invokeAndWait(() -> {
			SwingProgram.find(search, JTextField.class, f -> true).setText("Porezu");
			SwingProgram.find(search, JButton.class, b -> true).doClick();
		});
		List<DocumentList.DocumentEntry> rows = frame.contentPanel.listPanel.documentList.documents;
		assertTrue(SwingProgram.waitFor(() -> rows.size() == 1), "nothing found");
		assertEquals(902, rows.get(0).getId());
		assertTrue(SwingProgram.waitFor(() -> frame.contentPanel.getCurrentView().countLabel.getText().endsWith(": 1")),
				frame.contentPanel.getCurrentView().countLabel.getText());
		frame.dispose();
	}
}
