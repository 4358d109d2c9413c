/*
 * A document pane of the split documents view: a DocumentTab (header over a browser) of type 0
 * (selected document), 1 (related document) or 2 (a note). It shows the document's own file;
 * each type keeps its own file for a page it writes, so the four panes of the view never share
 * one. It also holds the fonts the document headers use.
 */
package unnamed;

import java.awt.Font;
import java.io.File;

import org.apache.log4j.Logger;

public class DocumentPanel extends DocumentTab {
	private static final Logger log = Logger.getLogger(DocumentPanel.class);

	public static Font fArialItalic = new Font("Arial", Font.ITALIC, 12);
	public static Font fArialPlain = new Font("Arial", Font.PLAIN, 12);
	public static Font activeFont = fArialItalic;
	public static Font inactiveFont = fArialPlain;
	public static Font boldFont = new Font("Arial", Font.BOLD, 12);
	public static Font plainFont = fArialPlain;

	private static int notes = 0;

	public DocumentPanel(ContentPanel contentPanel, int type) {
		super(contentPanel, type);
		if (type == 1)
			setFilePath(Browser.path);
		else if (type == 2)
			setFilePath(new File(AppSupport.workDirectory, "note" + (++notes) + ".htm").getAbsolutePath());
	}

	/** Title and partner pane; the third argument is not used. */
	public void initialize(String title, DocumentPanel counterpart, Object third) {
		setupTab(title, counterpart);
	}

	public void setTitle(String text, String tooltip) {
		titleLabel.setText(text);
		titleLabel.setToolTipText(tooltip);
	}

	/**
	 * Shows the document's own file, or its type's "not subscribed" page (saveDocument writes the
	 * details page instead); the flag is not used.
	 */
	public void setDocument(Document2 document, boolean flag) {
		setDocument(document);
		if (document.getPath() == null)
			log.debug("Document " + document.getId() + " has no text to show");
		else if (document.getTypeCode() != 2000)
			browser.navigateTo((document.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0
					? new File(document.getPath()).toURI().toString() : IconLoader.getIconPath(document.getTypeCode()));
	}

	/** Clears the text selection of the page. */
	public void clear() {
		browser.executeJavascript("window.getSelection().removeAllRanges();");
	}

	/** Keeps the document and shows an empty page. */
	public void clearDocument(Document2 document) {
		setDocument(document);
		browser.navigateTo("about:blank");
	}

	public boolean isHighlighted() {
		return isActive();
	}
}
