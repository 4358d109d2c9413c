/*
 * The Swing program's web browser component: a JFXPanel holding a JavaFX WebView, driven from
 * Swing. initialize adds the panel (which starts the JavaFX toolkit), createBrowser builds the
 * WebView on the JavaFX thread; every later call is queued behind it there. Pages are loaded with
 * navigate/navigateTo, scripts run with executeJavascript(WithResult) (a script with result is a
 * function body ending in "return ...;"), print prints the page. A click on a link to
 * "command://name" sends the command "name" to the WebBrowserListeners instead of navigating (the
 * WebView itself ignores such a location), and a mouse press in the page sends "focusGained".
 * Pages that do not define isTextselected() get one that reports a text selection. The static paths are the files the document panes write their
 * HTML to, one per pane, in the work directory.
 */
package unnamed;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.print.PrinterJob;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class Browser extends JPanel {
	private static final Logger log = Logger.getLogger(Browser.class);

	/** File of the selected document pane. */
	public static String defaultPage = new File(AppSupport.workDirectory, "document.htm").getAbsolutePath();
	/** File of the linked pane of the linked-documents tab. */
	public static String newDocumentPath = new File(AppSupport.workDirectory, "newDocument.htm").getAbsolutePath();
	/** File of the linked pane of the orientable documents tab. */
	public static String linkedDocumentPath = new File(AppSupport.workDirectory, "linkedDocument.htm").getAbsolutePath();
	/** File of the related pane of the split documents tab. */
	public static String path = new File(AppSupport.workDirectory, "relatedDocument.htm").getAbsolutePath();

	private static final String PAGE_SUPPORT = "if (!window.isTextselected) window.isTextselected = function() {"
			+ " return window.getSelection().toString() != ''; };"
			+ " document.addEventListener('click', function(e) { var a = e.target.closest ? e.target.closest('a') : null;"
			+ " if (a && a.href.indexOf('command://') == 0) { e.preventDefault();"
			+ " paragrafBrowser.command(a.href.substring(10).replace(/\\/+$/, '')); } }, true);";

	private final List<WebBrowserListener> listeners = new CopyOnWriteArrayList<WebBrowserListener>();
	private JFXPanel fxPanel;
	private WebEngine engine;
	private boolean editable = false;
	/** The location of the page shown; read from any thread. */
	private volatile String location = "";
	/** Receives the pages' commands; held here, as the page keeps only a weak reference. */
	private final Commands commands = new Commands();

	public Browser() {
		super(new BorderLayout());
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Adds the JavaFX panel; the toolkit keeps running when no JavaFX window is open. */
	public void initialize() {
		Platform.setImplicitExit(false);
		fxPanel = new JFXPanel();
		add(fxPanel, BorderLayout.CENTER);
	}

	/** Builds the WebView on the JavaFX thread. */
	public void createBrowser() {
		Platform.runLater(new Runnable() {
			public void run() {
				WebView view = new WebView();
				engine = view.getEngine();
				view.addEventFilter(javafx.scene.input.MouseEvent.MOUSE_PRESSED, e -> fireCommand("focusGained"));
				engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
					if (state == Worker.State.SUCCEEDED) {
						location = engine.getLocation();
						((netscape.javascript.JSObject) engine.executeScript("window")).setMember("paragrafBrowser", commands);
						engine.executeScript(PAGE_SUPPORT);
						if (editable)
							engine.executeScript("document.body.contentEditable = 'true';");
						fire(l -> l.locationChanged(new WebBrowserNavigationEvent(Browser.this)));
					}
				});
				engine.titleProperty().addListener((obs, old, title) -> fire(l -> l.titleChanged(new WebBrowserEvent(Browser.this))));
				fxPanel.setScene(new Scene(view));
			}
		});
	}

	public void addWebBrowserListener(WebBrowserListener listener) {
		listeners.add(listener);
	}

	/** Loads a page. A file: location is not checked for existence. */
	public void navigateTo(final String url) {
		location = url;
		Platform.runLater(() -> engine.load(url));
	}

	/** Loads a page; a file: location that names no file throws FileNotFoundException. */
	public void navigate(String url) throws IOException {
		if (url.startsWith("file:")) {
			String filePath = url.replaceFirst("^file:/*", "/").replaceFirst("[?#].*$", "");
			try {
				filePath = new URI(filePath).getPath();
			} catch (URISyntaxException ex) {
				// a path that is not percent-encoded is used as it is
			}
			File file = new File(filePath);
			if (!file.exists())
				throw new FileNotFoundException(file.getPath());
		}
		navigateTo(url);
	}

	/** The location of the page shown, or last asked for. */
	public Object getUrl() {
		return location;
	}

	public void reloadPage() {
		Platform.runLater(() -> engine.reload());
	}

	/** Runs a script in the page without waiting for it. */
	public void executeJavascript(final String script) {
		Platform.runLater(() -> {
			try {
				engine.executeScript(script);
			} catch (Exception ex) {
				log.warn("Script failed: " + ex.getMessage());
			}
		});
	}

	/**
	 * Runs a function body ("... return x;") in the page and returns x: a String, Boolean, Number
	 * or JSObject; null when the script fails, returns nothing or takes more than ten seconds.
	 */
	public Object executeJavascriptWithResult(final String script) {
		Callable<Object> call = () -> {
			if (engine == null)
				return null;
			try {
				Object result = engine.executeScript("(function(){" + script + "})()");
				return "undefined".equals(result) ? null : result;
			} catch (Exception ex) {
				log.warn("Script failed: " + ex.getMessage());
				return null;
			}
		};
		try {
			if (Platform.isFxApplicationThread())
				return call.call();
			FutureTask<Object> task = new FutureTask<Object>(call);
			Platform.runLater(task);
			return task.get(10, TimeUnit.SECONDS);
		} catch (Exception ex) {
			log.warn(ex);
			return null;
		}
	}

	/** Prints the page after the print dialog. */
	public void print() {
		Platform.runLater(() -> {
			PrinterJob job = PrinterJob.createPrinterJob();
			if (job == null) {
				log.warn("No printer");
				return;
			}
			if (job.showPrintDialog(null)) {
				engine.print(job);
				job.endJob();
			}
		});
	}

	/** "name(arg, ...)", with strings quoted for JavaScript. */
	public static String createJavascriptFunctionCall(String functionName, Object[] args) {
		StringBuilder sb = new StringBuilder(functionName).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(", ");
			Object a = args[i];
			if (a == null || a instanceof Number || a instanceof Boolean)
				sb.append(a);
			else
				sb.append('\'').append(a.toString().replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r")).append('\'');
		}
		return sb.append(')').toString();
	}

	/** The object the pages call with their commands. */
	public class Commands {
		public void command(String name) {
			fireCommand(name);
		}
	}

	private void fireCommand(final String command) {
		fire(l -> l.commandReceived(new WebBrowserCommandEvent(Browser.this, command)));
	}

	private interface Call {
		void on(WebBrowserListener l);
	}

	/** Listeners are called on the Swing event thread. */
	private void fire(final Call call) {
		SwingUtilities.invokeLater(() -> {
			for (WebBrowserListener l : listeners)
				call.on(l);
		});
	}
}
