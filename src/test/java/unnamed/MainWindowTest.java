/*
 * The JavaFX main window as ParagrafLex loads it: the theme's FXML gives MainFrame2 (or
 * WinEightMainFrame) with the navigation side left of the content side, the five content tabs with
 * their panes, the menu bar and the navigation views, and the shown text view as the one copy, find
 * and print work on, also after Home or the second view's close button has put the second view
 * away; the navigation side hides and comes back;
 * Home, back and forward move between the documents shown; the text size setting swaps the
 * stylesheet of the scene; the update-alarm polling meets the refused licence and the window goes
 * on; the shown document opens in the HTML editor, is changed and saved; the collection's
 * statistics page is written for the shipped, empty collection and stays shown; Ćirilica after
 * Home converts the cover page.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rs.paragraf.browser.gui.DocumentAboutActPane;
import rs.paragraf.browser.gui.DocumentAboutPane;
import rs.paragraf.browser.gui.DocumentDevelopmentPane;
import rs.paragraf.browser.gui.DocumentTextPane;
import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;
import updateserver.UpdateServerStandIn;

class MainWindowTest {

	/**
	 * Runs once for the whole class, and nothing resets state between tests. The configuration
	 * changes made by alarmPollingMeetsTheRefusedLicenceAndTheWindowGoesOn (FTP settings, saved)
	 * and textSizeSwapsTheStylesheet (ApplicationTextSize) stay in the store for any test that
	 * runs after them.
	 */
	@BeforeAll
	static void setUp() throws Exception {
		// Every load below reads FXML through a relative Files/... path, so the program files must
		// be copied before the first window is built.
		FxTestSupport.copyProgramFiles();
		ConfigStore.getInstance().reset2();
		FxTestSupport.startToolkit();
	}

	/**
	 * Builds a fresh window for each call. FXMLLoader runs on the FX thread because it creates
	 * controls. settle runs only after onFx returns, so the caller gets the controller once the
	 * load itself has finished.
	 */
	static MainFrame2 load(String fxml) throws Exception {
		MainFrame2 controller = FxTestSupport.onFx(() -> {
			FXMLLoader loader = new FXMLLoader(new File(fxml).toURI().toURL());
			SplitPane root = loader.load();
			// The scene is never stored and no Stage is made, so nothing is displayed. Building it
			// still attaches the root, which is why later getScene() calls on the window's nodes
			// return this 1000 by 600 scene.
			new Scene(root, 1000, 600);
			return loader.getController();
		});
		FxTestSupport.settle();
		return controller;
	}

	/**
	 * Only builds the object in memory, with no file behind it. For example, document(2) has title
	 * "Zakon 2", type 5000 and path "/Old/2/zakon.htm", following the same /Old/<id>/ layout as
	 * the page written in shownDocumentIsEditedAndSaved.
	 */
	static Document2 document(int id) {
		Document2 document = new Document2(id);
		document.setType(5000);
		document.setTitle("Zakon " + id);
		document.setPath("/Old/" + id + "/zakon.htm");
		return document;
	}

	@Test
	void shownDocumentIsEditedAndSaved() throws Exception {
		// Made absolute so page.toURI() gives a full file: URL that the web engine can load.
		File page = new File("Files/Old/44/zakon.htm").getAbsoluteFile();
		page.getParentFile().mkdirs();
		// The word "Staro" is the marker that the editor's text is checked for before it is
		// replaced with "Novo".
		java.nio.file.Files.writeString(page.toPath(), "<html><head><meta charset=\"utf-8\"></head><body><p>Staro</p></body></html>");
		ContentController cc = load("Files/application/conf/fx/fxml/ParagrafLex.fxml").contentController;
		FxTestSupport.onFx(() -> {
			// WebEngine may only be used on the FX thread, so the load goes through onFx like
			// every other call into the window.
			cc.getTextPane().getPrimaryDocView().getWebEngine().load(page.toURI() + "?_openInSameWindow");
			return null;
		});
		// primaryStage is a private static field, which is why set is called with a null target.
		// The window was loaded from FXML without starting the application, so the test supplies
		// the stage that the edit action puts its editor into.
		java.lang.reflect.Field stage = ParagrafLex.class.getDeclaredField("primaryStage");
		stage.setAccessible(true);
		javafx.scene.control.Button save = FxTestSupport.onFx(() -> {
			// The Stage is created inside onFx because stages can only be built on the FX thread.
			stage.set(null, new javafx.stage.Stage());
			cc.onEditDocumentAction17(null);
			// The casts assume the edit action gave the stage a scene whose root is a BorderPane
			// with the editor wrapper in its center. If that layout changes, the test fails with a
			// ClassCastException rather than an assertion.
			sferyx.administration.editors.HTMLEditorJavaFXWrapper editor = (sferyx.administration.editors.HTMLEditorJavaFXWrapper)
					((javafx.scene.layout.BorderPane) ParagrafLex.getPrimaryStage().getScene().getRoot()).getCenter();
			assertTrue(editor.getHTMLEditorInstance().getHtmlText().contains("Staro"));
			editor.getHTMLEditorInstance().setHtmlText("<html><head><meta charset=\"utf-8\"></head><body><p>Novo</p></body></html>");
			// The first toolbar item is taken to be the save button. It is returned so that firing
			// it happens in a separate FX call, after this one has finished.
			return (javafx.scene.control.Button) ((javafx.scene.control.ToolBar) editor.getTop()).getItems().get(0);
		});
		FxTestSupport.onFx(() -> {
			save.fire();
			ParagrafLex.getPrimaryStage().close();
			return null;
		});
		// The file is read straight after the FX call returns. This passes only if firing save
		// writes the page to disk before fire returns.
		assertTrue(java.nio.file.Files.readString(page.toPath()).contains("Novo"));
	}

	@Test
	void collectionInfoPageOfTheShippedCollection() throws Exception {
		ContentController cc = load("Files/application/conf/fx/fxml/ParagrafLex.fxml").contentController;
		new File(AppSupport.workDirectory).mkdirs();
		// Deleting the file first means a non-zero length can only come from this generateInfoPage
		// call. File.delete simply returns false when there is no file.
		new File(ScriptUtil.infoFile).delete();
		AppSupport.initDatabase();
		// This is called on the test thread. The next test reaches the page through the menu
		// action on the FX thread instead.
		cc.generateInfoPage();
		assertTrue(new File(ScriptUtil.infoFile).length() > 0);
	}

	@Test
	void collectionInfoPageStaysShown() throws Exception {
		ContentController cc = load("Files/application/conf/fx/fxml/ParagrafLex.fxml").contentController;
		new File(AppSupport.workDirectory).mkdirs();
		AppSupport.initDatabase();
		javafx.scene.web.WebEngine engine = cc.getTextPane().getPrimaryDocView().getWebEngine();
		FxTestSupport.onFx(() -> {
			cc.menuBarController.onInfoMenuItemAction(null);
			return null;
		});
		// Polls up to 50 times at 100 ms, about five seconds, reading the load state on the FX
		// thread each time. If the load never succeeds, the loop just ends and the location
		// assertion decides the result.
		for (int i = 0; i < 50 && FxTestSupport.onFx(() -> engine.getLoadWorker().getState()) != javafx.concurrent.Worker.State.SUCCEEDED; i++)
			Thread.sleep(100);
		assertTrue(FxTestSupport.onFx(engine::getLocation).contains("info.htm"));
	}

	@Test
	void cyrillicAfterHomeConvertsTheCover() throws Exception {
		ContentController cc = load("Files/application/conf/fx/fxml/ParagrafLex.fxml").contentController;
		// Removing any earlier cyr.htm means the isFile check can only pass because of the two
		// actions below.
		new File("Files/editorial/cyr.htm").delete();
		FxTestSupport.onFx(() -> {
			// Home and the link action run in one FX call, so no other queued FX work can run
			// between them.
			cc.onHomeButtonAction1(null);
			cc.onLinkButtonAction14(null);
			return null;
		});
		assertTrue(new File("Files/editorial/cyr.htm").isFile());
	}

	@Test
	void mainWindowLoadsWithItsParts() throws Exception {
		MainFrame2 frame = load("Files/application/conf/fx/fxml/ParagrafLex.fxml");
		// ParagrafLex.controller is checked again after the second theme is loaded, so it follows
		// the most recently loaded window.
		assertSame(frame, ParagrafLex.controller);
		// Order matters: the navigation side must be item 0 and the content item 1.
		assertEquals(List.of(frame.navigation, frame.content), frame.getSplitPane().getItems());
		ContentController cc = frame.contentController;
		assertInstanceOf(DocumentTextPane.class, cc.documenttextpanel.getContent());
		assertInstanceOf(DocumentDevelopmentPane.class, cc.documentdevelopmentpanel.getContent());
		assertInstanceOf(DocumentAboutPane.class, cc.aboutDocument.getContent());
		assertInstanceOf(DocumentAboutActPane.class, cc.aboutActDocument.getContent());
		assertInstanceOf(ListPane.class, cc.contentlisttab.getContent());
		assertEquals(5, cc.getContentTabs().getTabs().size());
		// getTextPane returns the same node as the text tab's content, not a separate copy.
		assertSame(cc.getTextPane(), cc.documenttextpanel.getContent());
		assertNotNull(cc.menuBarController.editModel);
		assertEquals(5, frame.navigationController.navigationTree.getPanes().size());
		// 10000 is the document shown right after loading. The Home tests below expect the same
		// id.
		assertEquals(10000, cc.getBrowserState().getCurrentDocument().getId());
		// At start the browser state uses the primary view's engine.
		// homeAndClosingTheSecondViewMakeTheShownViewActive shows it switching to the secondary
		// view's engine when a related document opens.
		assertSame(cc.getTextPane().getPrimaryDocView().getWebEngine(), cc.getBrowserState().getWebEngine());

		// Hiding takes the navigation node out of the split pane items rather than making it
		// invisible. The second toggle puts it back in front of the content, and in between the
		// look menu item's text is changed.
		FxTestSupport.onFx(() -> {
			cc.onToggleButtonAction(null);
			assertEquals(List.of(frame.content), frame.getSplitPane().getItems());
			assertEquals("Prikazivanje osnovnih tabova", cc.menuBarController.lookMenuItem.getText());
			cc.onToggleButtonAction(null);
			assertEquals(List.of(frame.navigation, frame.content), frame.getSplitPane().getItems());
			return null;
		});

		// The second theme is loaded in the same JVM. Its FXML gives a WinEightMainFrame
		// controller, which still has the same five content tabs.
		MainFrame2 winEight = load("Files/application/conf/fx/wineight/fxml/ParagrafLex.fxml");
		assertInstanceOf(WinEightMainFrame.class, winEight);
		assertSame(winEight, ParagrafLex.controller);
		assertEquals(5, winEight.contentController.getContentTabs().getTabs().size());
	}

	@Test
	void homeAndClosingTheSecondViewMakeTheShownViewActive() throws Exception {
		ContentController cc = load("Files/application/conf/fx/fxml/ParagrafLex.fxml").contentController;
		DocumentTextPane text = cc.getTextPane();
		javafx.scene.web.WebEngine primary = text.getPrimaryDocView().getWebEngine();
		// Opening a related document makes the browser state use the secondary view's engine.
		assertSame(text.getSecondaryDocView().getWebEngine(), FxTestSupport.onFx(() -> {
			cc.openRelatedDocument(document(2));
			return cc.getBrowserState().getWebEngine();
		}));
		assertSame(primary, FxTestSupport.onFx(() -> {
			cc.onHomeButtonAction1(null);
			// Returns null while the secondary view is still shown. The assertSame therefore fails
			// both when the view is not put away and when the engine has not gone back to the
			// primary one.
			return text.isSecondaryShown() ? null : cc.getBrowserState().getWebEngine();
		}));

		assertSame(primary, FxTestSupport.onFx(() -> {
			cc.openRelatedDocument(document(3));
			// The close button is found by its tooltip text. If that text changes,
			// findFirst().get() throws NoSuchElementException.
			javafx.scene.Node close = text.getSecondaryDocView().lookupAll(".button").stream()
					.filter(b -> ((javafx.scene.control.Button) b).getTooltip() != null
							&& "Privremeno zatvaranje".equals(((javafx.scene.control.Button) b).getTooltip().getText()))
					.findFirst().get();
			// The close is triggered with a synthetic primary-button MOUSE_RELEASED event with
			// click count 1, not with Button.fire().
			javafx.event.Event.fireEvent(close, new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0,
					javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, false, false, false, false, false, false, null));
			return text.isSecondaryShown() ? null : cc.getBrowserState().getWebEngine();
		}));
	}

	@Test
	void homeBackAndForwardMoveBetweenTheShownDocuments() throws Exception {
		MainFrame2 frame = load("Files/application/conf/fx/fxml/ParagrafLex.fxml");
		ContentController cc = frame.contentController;
		FxTestSupport.onFx(() -> {
			cc.openDocument(document(1));
			cc.openDocument(document(2));
			return null;
		});
		// After two opens, document 2 is current. Back is enabled and forward disabled, and both
		// the navigation history and the content list hold 2 entries.
		assertEquals(2, cc.getBrowserState().getCurrentDocument().getId());
		assertFalse(cc.backButton2.isDisabled());
		assertTrue(cc.forwardButton3.isDisabled());
		assertEquals(2, frame.navigationController.navigationTree.getHistory().getItems().size());
		assertEquals(2, cc.getListPane().getTreeList().getItemCount());

		FxTestSupport.onFx(() -> {
			// Back from 2 gives document 1 and enables forward. Forward then returns to 2.
			cc.onBackButtonAction2(null);
			return null;
		});
		assertEquals(1, cc.getBrowserState().getCurrentDocument().getId());
		assertFalse(cc.forwardButton3.isDisabled());

		FxTestSupport.onFx(() -> {
			cc.onForwardButtonAction3(null);
			return null;
		});
		assertEquals(2, cc.getBrowserState().getCurrentDocument().getId());

		FxTestSupport.onFx(() -> {
			// Home shows 10000, selects tab 0 and empties the navigation tree's history list.
			cc.onHomeButtonAction1(null);
			return null;
		});
		assertEquals(10000, cc.getBrowserState().getCurrentDocument().getId());
		assertEquals(0, cc.getSelectedTabIndex());
		assertTrue(frame.navigationController.navigationTree.getHistory().getItems().isEmpty());

		FxTestSupport.onFx(() -> {
			// Back after Home returns to document 2, even though the history list was just
			// emptied. The back steps are therefore kept apart from that list, and Home counts as
			// a step that can be undone.
			cc.onBackButtonAction2(null);
			return null;
		});
		assertEquals(2, cc.getBrowserState().getCurrentDocument().getId());
	}

	@Test
	void alarmPollingMeetsTheRefusedLicenceAndTheWindowGoesOn() throws Exception {
		int port;
		// ServerSocket(0) asks the system for a free port. The probe is closed before the FTP
		// server starts so that the server can bind to the port.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		FtpServer server = UpdateServerStandIn.start(port);
		try {
			// These settings point the client at the local server with a fixed user name and
			// password. They are saved before the window is loaded.
			ConfigStore.getInstance().setParameter("FTPServer", "127.0.0.1");
			ConfigStore.getInstance().setParameter("FTPPort", String.valueOf(port));
			ConfigStore.getInstance().setParameter("FTPProxyUse", "no");
			ConfigStore.getInstance().setParameter("PacketNumber", "0");
			ConfigStore.getInstance().setParameter("Username", "1234");
			ConfigStore.getInstance().setParameter("Password", "5678");
			ConfigStore.getInstance().saveConfig();
			MainFrame2 frame = load("Files/application/conf/fx/fxml/ParagrafLex.fxml");
			ContentController cc = frame.contentController;
			// The test then watches the server's failed-login counter to see that a poll reached
			// it.
			frame.refreshContent();
			FtpStatistics statistics = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
			// Waits up to 100 times 100 ms, about ten seconds, for the first refused login.
			for (int i = 0; i < 100 && statistics.getTotalFailedLoginNumber() == 0; i++) {
				Thread.sleep(100);
			}
			// The timer is stopped before the count is checked, so no later poll can add a second
			// failed login. The expected count is exactly 1.
			cc.stopAlarmTimer();
			assertEquals(1, statistics.getTotalFailedLoginNumber());
			// settle lets FX work queued by the poll run before isUpdateAlert is read. False means
			// the refused login raised no update alert.
			FxTestSupport.settle();
			assertFalse(cc.isUpdateAlert());
			FxTestSupport.onFx(() -> {
				cc.onHomeButtonAction1(null);
				return null;
			});
			assertEquals(10000, cc.getBrowserState().getCurrentDocument().getId());
		} finally {
			// Stops the server even when an assertion fails, so the port is freed.
			server.stop();
		}
	}

	@Test
	void textSizeSwapsTheStylesheet() throws Exception {
		MainFrame2 frame = load("Files/application/conf/fx/fxml/ParagrafLex.fxml");
		Scene scene = frame.getSplitPane().getScene();
		// The expected URLs are built with toURI().toURL() from "./Files/...", and the assertions
		// compare their exact string form.
		String large = new File("./Files/application/conf/fx/css/globalFontSize1.css").toURI().toURL().toString();
		String small = new File("./Files/application/conf/fx/css/globalFontSize3.css").toURI().toURL().toString();
		FxTestSupport.onFx(() -> {
			// Size "1" gives globalFontSize1.css and a web view font scale of 1.2. Size "3" gives
			// globalFontSize3.css. Each time the list holds only one sheet, so the old sheet is
			// replaced, not added to.
			ConfigStore.getInstance().setParameter("ApplicationTextSize", "1");
			ParagrafLex.applyTextSize(scene);
			assertEquals(List.of(large), scene.getStylesheets());
			assertEquals(1.2, frame.contentController.getTextPane().getPrimaryDocView().getWebView().getFontScale());
			ConfigStore.getInstance().setParameter("ApplicationTextSize", "3");
			ParagrafLex.applyTextSize(scene);
			assertEquals(List.of(small), scene.getStylesheets());
			return null;
		});
	}
}
