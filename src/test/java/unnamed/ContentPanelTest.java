/*
 * The content side of the Swing main window, built on its own behind the licence check: the
 * register tab shows the intro page; a document of a scratch database shows its text with its note under it and its related document
 * beside it until that is closed; copy puts the selected text, or the whole page, of the active
 * document pane on the clipboard; a page's command:// link reaches its pane as a command
 * (focusGained makes the pane active) and leaves the page shown. Once the main window shows (behind
 * the licence check), the toolbar's update button opens the update window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContentPanelTest {
	/**
	 * Built once in build and taken down in dispose; the tests that use it share it, along with
	 * whatever document or page an earlier test left open.
	 */
	static ContentPanel panel;

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

	/** The panel inside a frame object that skips MainFrame3's start-up (and so its licence check). */
	@BeforeAll
	static void build() throws Exception {
		// The shipped configuration, intro page and images are copied from project.root into the
		// same relative paths under the working directory, where the program reads them.
		String root = System.getProperty("project.root");
		Files.createDirectories(Path.of("conf"));
		Files.copy(Path.of(root, "conf", "config.properties"), Path.of("conf", "config.properties"),
				StandardCopyOption.REPLACE_EXISTING);
		// Rereads the configuration just copied, so the panel is built from the shipped settings.
		ConfigStore.getInstance().reset2();
		new File(AppSupport.workDirectory).mkdirs();
		Files.createDirectories(Path.of("Files", "application", "conf"));
		Files.copy(Path.of(root, "Files", "application", "conf", "introContext.htm"), Path.of("Files", "application", "conf", "introContext.htm"),
				StandardCopyOption.REPLACE_EXISTING);
		SwingProgram.copyTree(Path.of(root, "Files", "application", "images"), Path.of("Files", "application", "images"));
		MainFrame3.appResources.load(new FileInputStream(root + "/Files/application/conf/resource_classic.properties"));
		MainFrame3.displayResources.load(new FileInputStream(root + "/Files/application/conf/disp_resource_sr_lat.properties"));
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		// allocateInstance creates the object without running any constructor, so every field of
		// this frame keeps its default value except the ones assigned below.
		MainFrame3 frame = (MainFrame3) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, MainFrame3.class);
		// Built on the Swing event thread, and invokeAndWait returns only after the assignment, so
		// the static field is set before the next line reads it.
		SwingUtilities.invokeAndWait(() -> panel = new ContentPanel(null));
		frame.contentPanel = panel;
		// Code that reaches the frame through MainFrame3.instance now finds this bare frame and,
		// through it, this panel.
		MainFrame3.instance = frame;
		SwingUtilities.invokeAndWait(() -> panel.refresh());
	}

	/** Takes the pages down, so later tests find no window of this panel. */
	@AfterAll
	static void dispose() throws Exception {
		// Walks the panel's component tree on the Swing thread and clears the scene of each
		// embedded JavaFX panel.
		SwingUtilities.invokeAndWait(() -> scenes(panel));
		// The bare frame is unregistered, so later tests do not reach it through
		// MainFrame3.instance.
		MainFrame3.instance = null;
		SwingProgram.settle();
	}

	private static void scenes(java.awt.Container container) {
		for (java.awt.Component c : container.getComponents()) {
			// A JFXPanel has its scene cleared and its children are not visited; any other
			// container is searched further down.
			if (c instanceof javafx.embed.swing.JFXPanel)
				((javafx.embed.swing.JFXPanel) c).setScene(null);
			else if (c instanceof java.awt.Container)
				scenes((java.awt.Container) c);
		}
	}

	/** Waits until the browser's page text holds the given text. */
	static void waitForText(Browser browser, String text) throws Exception {
		// Up to 100 polls 100 ms apart, so a page has about ten seconds to show the text before
		// the AssertionError.
		for (int i = 0; i < 100; i++) {
			// The script returns an empty string while the page has no body yet, and a null result
			// is skipped the same way, so an early poll simply waits.
			Object body = browser.executeJavascriptWithResult("return document.body ? document.body.innerText : '';");
			if (body != null && body.toString().contains(text))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("Page without " + text);
	}

	/** The shipped database with an act (type 5000), its note (101000) and a related act added. */
	static void scratchDatabase() throws Exception {
		ScratchDatabase.fresh();
		Files.createDirectories(Path.of("Files", "Old", "1"));
		// The act's file declares UTF-8 so its accented letters are read correctly; the Cyrillic
		// test depends on exactly this sentence.
		Files.writeString(Path.of("Files", "Old", "1", "zakon.htm"), "<html><head><meta charset=\"utf-8\"></head><body><p>Član 1. Ovaj zakon uređuje primer.</p></body></html>");
		Files.writeString(Path.of("Files", "Old", "1", "napomena.htm"), "<html><body><p>Napomena uz zakon</p></body></html>");
		Files.writeString(Path.of("Files", "Old", "1", "povezani.htm"), "<html><body><p>Povezani propis</p></body></html>");
		Database db = new Database();
		try {
			// One statement serves all three rows; the Path values are relative to Files, so
			// /Old/1/zakon.htm is the file written above, and SubTitle is left empty.
			String insert = "INSERT INTO Document (ID, Path, Title, SubTitle, DocumentTypeID) VALUES (?, ?, ?, '', ?)";
			db.change(insert, 1, "/Old/1/zakon.htm", "Zakon o primeru", 5000);
			db.change(insert, 2, "/Old/1/napomena.htm", "Napomena", 101000);
			db.change(insert, 3, "/Old/1/povezani.htm", "Povezani propis", 5000);
			// Both join rows start at document 1: document 2 is its note (type 101000) and
			// document 3 the related act, and the test below expects to reach both through
			// document 1.
			db.change("INSERT INTO JoinDocument (OriginalDocumentID, JoinDocumentID) VALUES (?, ?)", 1, 2);
			db.change("INSERT INTO JoinDocument (OriginalDocumentID, JoinDocumentID) VALUES (?, ?)", 1, 3);
		} finally {
			// The connection is closed in finally even if an insert fails, so the panel can open
			// the database afterwards.
			db.disconnect();
		}
	}

	@Test
	void aDocumentShowsItsTextWithItsNoteAndRelatedDocument() throws Exception {
		scratchDatabase();
		Document2 document = DocumentFactory.create(1, 5000);
		SwingUtilities.invokeAndWait(() -> panel.showDocument(document, 0));
		// Showing a document switches the tabbed pane to the documentSplitter rather than leaving
		// the register tab in front.
		assertEquals(panel.documentSplitter, panel.tabbedPane.getSelectedComponent());
		waitForText(panel.documentSplitter.selectedPanel.browser, "Ovaj zakon uređuje primer.");
		waitForText(panel.documentSplitter.selectedNotePanel.browser, "Napomena uz zakon");
		assertTrue(panel.documentSplitter.isSelectedNoteVisible());

		// Opening the related act shows document 3 in the related pane with the root note visible;
		// closeTemporarily then hides that note while the current document stays 1.
		SwingUtilities.invokeAndWait(() -> panel.mainMenu.openRelatedDocument());
		waitForText(panel.documentSplitter.relatedPanel.browser, "Povezani propis");
		assertTrue(panel.documentSplitter.isRootNoteVisible());
		SwingUtilities.invokeAndWait(() -> panel.toolBar.closeTemporarily());
		assertFalse(panel.documentSplitter.isRootNoteVisible());
		assertEquals(1, panel.getCurrentDocument().getId());

		// Switching to the home page afterwards must hide the note left over from document 1.
		SwingUtilities.invokeAndWait(() -> panel.showDocument(new Document2(ContentPanel.HOME_ID), 0));
		assertFalse(panel.documentSplitter.isSelectedNoteVisible());
	}

	@Test
	void theCyrillicViewShowsTheDocumentInCyrillic() throws Exception {
		scratchDatabase();
		Document2 document = DocumentFactory.create(1, 5000);
		SwingUtilities.invokeAndWait(() -> panel.showDocument(document, 0));
		waitForText(panel.documentSplitter.selectedPanel.browser, "Ovaj zakon uređuje primer.");
		// Passes only when the Latin sentence from the file is shown again in Cyrillic letters.
		SwingUtilities.invokeAndWait(() -> panel.commandPanel.toggleCyrillic());
		waitForText(panel.documentSplitter.selectedPanel.browser, "Овај закон уређује пример.");
	}

	static String clipboard() throws Exception {
		// Reads the system clipboard as plain text; if it holds no string, getData throws
		// UnsupportedFlavorException.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	void theRegisterTabShowsTheIntroPage() throws Exception {
		assertEquals(panel.registerPanel, panel.tabbedPane.getComponentAt(0));
		assertTrue(panel.registerPanel.htmlPane.getPage().getPath().endsWith("/application/conf/introContext.htm"));
		javax.swing.text.Document page = panel.registerPanel.htmlPane.getDocument();
		// The intro page loads into the Swing HTML pane asynchronously, so its text is polled for
		// up to five seconds (50 × 100 ms) before the final check.
		for (int i = 0; i < 50 && page.getText(0, page.getLength()).isBlank(); i++)
			Thread.sleep(100);
		assertFalse(page.getText(0, page.getLength()).isBlank());
	}

	@Test
	void everyToolbarButtonHasAnImageToClickInBothSizes() throws Exception {
		CommandPanel c = panel.commandPanel;
		// Each of the two icon sizes is set in turn, and for each one all 16 buttons must hold a
		// JButton whose icon has a positive width, so an image that failed to load makes the check
		// fail.
		for (Runnable size : new Runnable[] { c::setLargeIcons, c::setSmallIcons }) {
			SwingUtilities.invokeAndWait(size);
			for (ActionButtonPanel button : new ActionButtonPanel[] { c.homeButton, c.backButton, c.forwardButton, c.previousButton,
					c.nextButton, c.printButton, c.copyButton, c.searchButton, c.lastListsButton, c.relatedDocumentButton,
					c.listButton, c.updatingButton, c.calculatorsButton, c.cyrillicButton, c.linkButton, c.siteButton })
				assertTrue(SwingProgram.find(button, JButton.class, b -> true).getIcon().getIconWidth() > 0);
		}
	}

	@Test
	void copyPutsTheSelectionOrThePageOnTheClipboard() throws Exception {
		ConfigStore.getInstance().setParameter("CopyPasteWarning", "no");
		File page = new File("copy.htm");
		Files.writeString(page.toPath(), "<html><body><p id='p'>Prvi red teksta</p><p>Drugi red</p></body></html>",
				StandardCharsets.UTF_8);
		// getBrowser gives the pane the copy commands work on, as the clipboard checks below show.
		Browser browser = panel.getBrowser();
		browser.navigateTo(page.getAbsoluteFile().toURI().toString());
		waitForText(browser, "Drugi red");
		// The script selects exactly the first paragraph, so copySelectionToClipboard must yield
		// that text alone, while copyDocumentToClipboard must yield both paragraphs.
		browser.executeJavascriptWithResult("var r = document.createRange(); r.selectNodeContents(document.getElementById('p'));"
				+ " window.getSelection().removeAllRanges(); window.getSelection().addRange(r); return true;");

		SwingUtilities.invokeAndWait(() -> panel.commandPanel.copySelectionToClipboard());
		assertEquals("Prvi red teksta", clipboard());

		SwingUtilities.invokeAndWait(() -> panel.commandPanel.copyDocumentToClipboard());
		// The clipboard text is passed as the failure message, so a failed check shows what was
		// actually copied.
		assertTrue(clipboard().contains("Prvi red teksta") && clipboard().contains("Drugi red"), clipboard());
	}

	@Test
	void aPageCommandActivatesItsPaneAndKeepsThePage() throws Exception {
		File page = new File("command.htm");
		Files.writeString(page.toPath(), "<html><body><p>Strana sa komandom</p><a id='c' href='command://focusGained'>fokus</a></body></html>",
				StandardCharsets.UTF_8);
		DocumentPanel related = panel.documentSplitter.relatedPanel;
		related.browser.navigateTo(page.getAbsoluteFile().toURI().toString());
		waitForText(related.browser, "Strana sa komandom");
		// Activating the selected pane first leaves the related pane inactive, so any activation
		// seen later can only come from the link click.
		SwingUtilities.invokeAndWait(() -> panel.documentSplitter.selectedPanel.activate());
		assertFalse(related.isActive());

		related.browser.executeJavascript("document.getElementById('c').click();");
		// The command reaches the pane asynchronously after the click, so isActive is polled for
		// up to five seconds.
		for (int i = 0; i < 50 && !related.isActive(); i++)
			Thread.sleep(100);
		assertTrue(related.isActive());
		assertFalse(panel.documentSplitter.selectedPanel.isActive());
		waitForText(related.browser, "Strana sa komandom");
		// The URL still ending in command.htm shows that following the command link did not
		// navigate the pane away.
		assertTrue(related.browser.getUrl().toString().endsWith("command.htm"), related.browser.getUrl().toString());
	}

	@Test
	void behindTheCheckTheUpdateButtonOpensTheUpdateWindow() throws Exception {
		// The instance set by build is saved here and restored in finally, so the other tests keep
		// using the bare frame.
		MainFrame3 before = MainFrame3.instance;
		SwingProgram.scratchCopy();
		MainFrame3 frame = SwingProgram.frame();
		// Automatic updating is switched off for the click and switched back on in finally.
		UpdateDialog.getInstance().setAutoUpdate(false);
		try {
			frame.showMainWindow();
			JButton update = SwingProgram.find(frame.contentPanel.commandPanel.updatingButton, JButton.class, b -> true);
			SwingUtilities.invokeAndWait(() -> update.doClick());
			// The update window can appear after doClick returns, so waitFor polls isShowing.
			assertTrue(SwingProgram.waitFor(() -> UpdateDialog.getInstance().isShowing()));
		} finally {
			// The window is hidden and the frame disposed even on failure, so later tests find
			// neither of them showing.
			UpdateDialog.getInstance().setVisible(false);
			UpdateDialog.getInstance().setAutoUpdate(true);
			frame.dispose();
			MainFrame3.instance = before;
		}
	}
}
