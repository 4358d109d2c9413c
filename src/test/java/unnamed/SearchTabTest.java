/*
 * The Swing search tab: a word of a document's title, typed in the title field, lists that
 * document in the content side, under the search view counting it. The JavaFX search pane runs a
 * search once: a search with no hits warns once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.SplitPane;
import javafx.stage.Window;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SearchTabTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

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

	@Test
	void fxSearchWithNoHitsWarnsOnce() throws Exception {
		FxTestSupport.copyProgramFiles();
		ConfigStore.getInstance().reset2();
		FxTestSupport.startToolkit();
		SearchPane pane = FxTestSupport.onFx(() -> {
			new Scene(new FXMLLoader(new File("Files/application/conf/fx/fxml/ParagrafLex.fxml").toURI().toURL()).<SplitPane> load())
				.getRoot().applyCss();
			return SearchPane.getInstance();
		});
		Button search = NavigationSideTest.all(pane, Button.class).get(1);
		FxTestSupport.onFx(() -> {
			((SecondKeywordComponent) pane.getComponent(ComponentType.TITLE)).getValueCombo().getEditor().setText("nema ga");
			search.fire();
			return null;
		});
		for (int i = 0; i < 100 && FxTestSupport.onFx(search::isDisabled); i++)
			Thread.sleep(100);
		assertEquals(1, FxTestSupport.onFx(() -> Window.getWindows().filtered(w -> w.getScene().getRoot() instanceof DialogPane).size()));
	}
}
