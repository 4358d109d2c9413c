/*
 * Two small dialogs of the main window: the find dialog finds the typed text in the page of the
 * engine it was given and says when it is not there; the notice after a copy turns itself off
 * through CopyPasteWarning when its box is ticked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javafx.concurrent.Worker;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both tests share one started toolkit and one configuration store; each loads its dialog's FXML
 * from the working directory that setUp filled, so the relative paths below depend on that copy.
 */
class FindAndCopyNoticeTest {

	@BeforeAll
	static void setUp() throws Exception {
		// The copy comes first so that the FXML files and conf/config.properties exist before the
		// store is reset and before any window is loaded.
		FxTestSupport.copyProgramFiles();
		ConfigStore.getInstance().reset2();
		FxTestSupport.startToolkit();
	}

	@Test
	void findSelectsTheTextOrSaysItIsMissing() throws Exception {
		WebView view = FxTestSupport.onFx(() -> new WebView());
		FxTestSupport.onFx(() -> {
			view.getEngine().loadContent("<html><body><p>Prvi stav</p><p>Drugi stav o porezu</p></body></html>");
			return null;
		});
		// loadContent returns before the page is parsed, so the load state is polled on the FX
		// thread up to 100 times at 50 ms (about 5 s); if it never succeeds the loop just ends and
		// the assertions below fail instead.
		for (int i = 0; i < 100 && FxTestSupport.onFx(() -> view.getEngine().getLoadWorker().getState()) != Worker.State.SUCCEEDED; i++) {
			Thread.sleep(50);
		}
		// The loader is returned rather than the controller because the test also needs its
		// namespace to reach the nodes by fx:id after the FX call ends.
		FXMLLoader loader = FxTestSupport.onFx(() -> {
			FXMLLoader fxml = new FXMLLoader(new File("Files/application/conf/fx/fxml/FindText.fxml").toURI().toURL());
			Stage page = new Stage();
			page.setScene(new Scene(new BorderPane(view)));
			page.show();
			Stage dialog = new Stage();
			dialog.setScene(new Scene(fxml.<BorderPane> load()));
			dialog.show();
			return fxml;
		});
		FindTextController find = loader.getController();
		TextField text = (TextField) loader.getNamespace().get("searchField");
		Label status = (Label) loader.getNamespace().get("statusLabel");
		// WebEngine and the controls may only be touched on the FX thread, so every step and
		// assertion runs in one call; onFx rethrows an AssertionError raised here.
		FxTestSupport.onFx(() -> {
			find.setEngine(view.getEngine());
			text.setText("porezu");
			assertTrue(find.find(false));
			assertEquals("porezu", view.getEngine().executeScript("window.getSelection().toString()"));
			assertEquals("", status.getText());
			text.setText("carina");
			// A word absent from both paragraphs must return false and put the message in the
			// status label, replacing the empty text left by the first search.
			assertFalse(find.find(false));
			assertEquals("Tekst nije pronađen.", status.getText());
			// Both stages are hidden so that windows from this test do not stay open for the next
			// one.
			view.getScene().getWindow().hide();
			text.getScene().getWindow().hide();
			return null;
		});
	}

	@Test
	void copyNoticeTurnsItselfOff() throws Exception {
		// The setting is forced to "yes" first, so a "no" read afterwards can only come from the
		// dialog.
		ConfigStore.getInstance().setParameter("CopyPasteWarning", "yes");
		FXMLLoader loader = FxTestSupport.onFx(() -> {
			FXMLLoader fxml = new FXMLLoader(new File("Files/application/conf/fx/fxml/InformationCopy.fxml").toURI().toURL());
			Stage stage = new Stage();
			stage.setScene(new Scene(fxml.<BorderPane> load()));
			stage.show();
			return fxml;
		});
		FxTestSupport.onFx(() -> {
			((CheckBox) loader.getNamespace().get("dontShowCheckBox")).setSelected(true);
			((Button) loader.getNamespace().get("okButton")).fire();
			return null;
		});
		// The value is read after reset2, so the dialog's choice has to survive that call for the
		// assertion to pass.
		ConfigStore.getInstance().reset2();
		assertEquals("no", ConfigStore.getInstance().getParameter("CopyPasteWarning"));
	}
}
