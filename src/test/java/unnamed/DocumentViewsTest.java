/*
 * Tests of the JavaFX document views that run without the main window (under xvfb-run): a
 * document kept only in its folder's archive is extracted and shown in a document view, a
 * document of a type outside the subscription shows the "not subscribed" page, the Cyrillic
 * preview shows the converted document, a page copied from a view reaches the clipboard as
 * HTML and as text, and the "O dokumentu" and "O propisu" views show the document's details, with
 * a saved user comment again after reopening; the details page, which has no stylesheet link, is
 * copied whole too.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.input.Clipboard;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The toolkit, the database and the ConfigStore are set up once and shared by all tests. The test
 * thread waits on FX work through onFx and awaitLoaded.
 */
class DocumentViewsTest {

	/**
	 * Folder pages link the stylesheet one level up, at ../paragraf.css. The Latin text is used to
	 * check the Cyrillic conversion.
	 */
	private static final String TEXT = "<html><head><meta charset=\"utf-8\"><link rel=\"stylesheet\" href=\"../paragraf.css\"></head>"
			+ "<body><p>Zakon o Ljubljani, www.paragraf.rs</p><a name=\"clan_1\"></a><p>Član 1</p></body></html>";

	@BeforeAll
	static void startFx() throws Exception {
		// The toolkit has to be running before any Platform.runLater or WebView.
		FxTestSupport.startToolkit();
		ScratchDatabase.fresh();
		ConfigStore.getInstance().setParameter("CopyPasteWarning", "no");
	}

	/**
	 * Runs the job on the FX thread and blocks the test thread for up to 10 s. It must not be
	 * called from the FX thread itself, which would then wait on its own queue. If the job throws,
	 * the latch is never counted down, and the test fails after the timeout.
	 */
	private static <T> T onFx(Supplier<T> job) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			result.set(job.get());
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result.get();
	}

	/** Waits until the engine has finished loading a location containing the given part. */
	private static void awaitLoaded(WebEngine engine, String part) throws Exception {
		// Up to 100 checks 100 ms apart, about 10 s. Each check runs on the FX thread. Matching
		// part of the location keeps a finished earlier page from counting.
		for (int i = 0; i < 100; i++) {
			boolean loaded = onFx(() -> engine.getLoadWorker().getState() == Worker.State.SUCCEEDED
					&& engine.getLocation() != null && engine.getLocation().contains(part));
			if (loaded)
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("not loaded: " + part + ", location " + onFx(engine::getLocation));
	}

	private static String bodyText(WebEngine engine) throws Exception {
		// The page's text as read through JavaScript.
		return onFx(() -> (String) engine.executeScript("document.body.textContent"));
	}

	/**
	 * Writes TEXT into Files/Old_ziped/<dir>.zip at Old/<dir>/zakon_e1.htm and deletes any
	 * extracted copy. It returns the absolute path where extraction should put the file.
	 */
	private static File zippedOnly(String dir) throws Exception {
		File zip = new File("Files/Old_ziped/" + dir + ".zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("Old/" + dir + "/zakon_e1.htm"));
			out.write(TEXT.getBytes(StandardCharsets.UTF_8));
		}
		File doc = new File("Files/Old/" + dir + "/zakon_e1.htm").getAbsoluteFile();
		doc.delete();
		return doc;
	}

	@Test
	void zippedOnlyDocumentIsExtractedAndShown() throws Exception {
		File file = zippedOnly("31");
		Document2 doc = new Document2();
		doc.setId(31);
		doc.setCode(2000);
		doc.setPath(file.getPath() + "#clan_1");
		DocumentPanel2 view = new DocumentPanel2(2);
		// Loading touches the web engine, so it runs on the FX thread.
		onFx(() -> {
			view.loadDocumentByPath(doc);
			return null;
		});
		awaitLoaded(view.getWebEngine(), "zakon_e1.htm");
		assertTrue(file.isFile());
		// The view adds a ?_openInSameWindow query before the #clan_1 fragment.
		assertTrue(onFx(() -> view.getWebEngine().getLocation()).endsWith("zakon_e1.htm?_openInSameWindow#clan_1"));
		assertTrue(bodyText(view.getWebEngine()).contains("Član 1"));
	}

	@Test
	void unsubscribedTypeShowsNotSubscribedPage() throws Exception {
		// The not-subscribed page is copied from the project tree into the working directory.
		File page = new File(System.getProperty("project.root"), "Files/editorial/notsubscribed/0.htm");
		new File("Files/editorial/notsubscribed").mkdirs();
		Files.copy(page.toPath(), new File("Files/editorial/notsubscribed/0.htm").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		new File("work").mkdirs();
		Document2 doc = new Document2();
		doc.setId(34);
		doc.setCode(5000);
		Database db = new Database();
		try {
			db.change("INSERT INTO Document (ID, Title, DocumentTypeID) VALUES (?, ?, ?)", 34, "Član 1", 5000);
		} finally {
			db.disconnect();
		}
		// type 5000 has Ponder bit 1; the subscription holds only bit 2
		ConfigStore.getInstance().setParameter("SuperMask", "2");
		try {
			DocumentPane pane = new DocumentPane(0);
			// createDocument still returns true, but the not-subscribed page is loaded instead of
			// the given details file.
			assertTrue(onFx(() -> pane.createDocument(doc, new File("work/details.htm").getAbsolutePath())));
			awaitLoaded(pane.getWebEngine(), "notsubscribed/0.htm");
			assertTrue(!bodyText(pane.getWebEngine()).contains("Član 1"));
		} finally {
			// Restored in finally, because later tests share this ConfigStore.
			ConfigStore.getInstance().setParameter("SuperMask", "17179869183");
		}
	}

	@Test
	void cyrillicPreviewShowsConvertedDocument() throws Exception {
		File file = zippedOnly("32");
		Document2 doc = new Document2();
		doc.setPath(file.getPath() + "#clan_1");
		// The stage has to be built on the FX thread. Its web view is then found by its CSS class.
		CyrillicPreviewStage stage = onFx(() -> new CyrillicPreviewStage(doc));
		WebEngine engine = onFx(() -> ((WebView) stage.getScene().lookup(".web-view")).getEngine());
		awaitLoaded(engine, "cyr.htm");
		// The converted page is written as cyr.htm next to the extracted document. The web address
		// in the text stays in Latin letters.
		assertTrue(new File(file.getParentFile(), "cyr.htm").isFile());
		assertTrue(bodyText(engine).contains("Закон о Љубљани, www.paragraf.rs"));
	}

	@Test
	void pageAndSelectionGoToClipboard() throws Exception {
		File page = new File("Files/Old/33/zakon.htm").getAbsoluteFile();
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		// From folder 33, ../paragraf.css resolves to this file.
		Files.write(new File("Files/Old/paragraf.css").toPath(), "p { margin: 0 }".getBytes(StandardCharsets.UTF_8));
		WebEngine engine = onFx(() -> {
			WebView view = new WebView();
			view.getEngine().load(page.toURI().toString());
			return view.getEngine();
		});
		awaitLoaded(engine, "zakon.htm");

		onFx(() -> {
			// With no selection, the whole page is copied. The HTML form carries the stylesheet's
			// contents, and the text form carries the page text.
			ClipboardCopier.copySelectionOrPage(engine);
			return null;
		});
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().getHtml()).contains("p { margin: 0 }"));
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().getString()).contains("Član 1"));

		// Selects the contents of the second paragraph, "Član 1".
		onFx(() -> engine.executeScript("var r = document.createRange(); r.selectNodeContents(document.getElementsByTagName('p')[1]);"
				+ "window.getSelection().removeAllRanges(); window.getSelection().addRange(r);"));
		onFx(() -> {
			ClipboardCopier.copySelectionOrPage(engine);
			return null;
		});
		assertEquals("Član 1", onFx(() -> Clipboard.getSystemClipboard().getString()));
		// Only the selection is copied. The HTML is compared with the exact markup the engine
		// produced.
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().getHtml()).contains("<BODY>     Član 1</BODY>"));
	}

	@Test
	void aboutViewsShowDetailsAndSavedUserComment() throws Exception {
		new File(AppSupport.workDirectory).mkdirs();
		Database db = new Database();
		try {
			// Document 36 gets a version of act 1, of act type 1, starting on 2020-01-09.
			db.change("INSERT INTO Document (ID, Path, Title, SubTitle, DocumentTypeID) VALUES (?, ?, ?, ?, ?)", 36, "/Old/36/zakon_e1.htm",
					"Zakon o primeru", "Sl. glasnik RS, br. 1/2020", 5000);
			db.change("INSERT INTO ActType (ID, Title) VALUES (?, ?)", 1, "Zakon");
			db.change("INSERT INTO Act (ID, ActTypeID) VALUES (?, ?)", 1, 1);
			db.change("INSERT INTO ActVersion (DocumentID, ActID, VersionStartDate) VALUES (?, ?, ?)", 36, 1, java.sql.Date.valueOf("2020-01-09"));
		} finally {
			db.disconnect();
		}
		// Built through the factory, so the document carries the fields read from the database.
		Document2 doc = DocumentFactory.create(36, 5000);
		DocumentPane pane = new DocumentPane(0);
		assertTrue(onFx(() -> pane.createDocument(doc, DocumentPane.detailsUrl)));
		awaitLoaded(pane.getWebEngine(), "details.htm");
		assertTrue(bodyText(pane.getWebEngine()).contains("Propisi"));
		// The first link on the details page must be the user-comment link.
		String href = onFx(() -> (String) pane.getWebEngine().executeScript("document.getElementsByTagName('a')[0].getAttribute('href')"));
		assertTrue(new LinkInfo(href, null).isUserComment());
		onFx(() -> {
			// The details page has no stylesheet link and is still copied whole.
			ClipboardCopier.copyWholePage(pane.getWebEngine());
			return null;
		});
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().getString()).contains("Zakon o primeru"));

		db = new Database();
		try {
			// The comment is saved through a separate connection, and the details are then opened
			// again with a newly created document.
			db.saveUserComment("Proveriti rokove", 36);
		} finally {
			db.disconnect();
		}
		assertTrue(onFx(() -> pane.createDocument(DocumentFactory.create(36, 5000), DocumentPane.detailsUrl)));
		// The location does not change on reopening, so awaitLoaded could match the earlier load.
		// Instead the text is polled, up to 50 times 100 ms apart.
		for (int i = 0; i < 50 && !bodyText(pane.getWebEngine()).contains("Proveriti rokove"); i++)
			Thread.sleep(100);
		assertTrue(bodyText(pane.getWebEngine()).contains("Proveriti rokove"));

		LegacyDocumentPane actPane = new LegacyDocumentPane(0);
		assertTrue(onFx(() -> actPane.createDocument(doc, LegacyDocumentPane.actDetailsUrl)));
		awaitLoaded(actPane.getWebEngine(), "actdetails.htm");
		// The act details page shows the version's start date.
		assertTrue(bodyText(actPane.getWebEngine()).contains("2020-01-09"));
	}
}
