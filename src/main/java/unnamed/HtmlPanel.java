/*
 * Base panel for the Swing program's plain HTML pages: a read-only JEditorPane in a scroll pane.
 * Subclasses such as IntroPanel load their page into htmlPane; hasSelection and print serve the
 * toolbar's print for the register tab that shows such a page.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class HtmlPanel extends JPanel {
	private static final Logger log = Logger.getLogger(HtmlPanel.class);

	public ContentPanel contentPanel;

	protected JEditorPane htmlPane = new JEditorPane("text/html", "");

	public HtmlPanel(ContentPanel contentPanel) {
		super(new BorderLayout());
		this.contentPanel = contentPanel;
		htmlPane.setEditable(false);
		add(new JScrollPane(htmlPane), BorderLayout.CENTER);
	}

	/** True while some text of the page is selected. */
	public boolean hasSelection() {
		return htmlPane.getSelectionStart() != htmlPane.getSelectionEnd();
	}

	/** Prints the page, or only its selected text. */
	public void print(boolean selectionOnly) {
		try {
			if (selectionOnly && hasSelection()) {
				JEditorPane selection = new JEditorPane("text/plain", htmlPane.getSelectedText());
				selection.print();
			} else {
				htmlPane.print();
			}
		} catch (PrinterException ex) {
			log.warn(ex);
		}
	}
}
