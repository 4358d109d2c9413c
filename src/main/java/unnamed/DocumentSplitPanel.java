/*
 * Lays out four document views in nested split panes: an outer split holds a "selected" column and
 * a "related" column, and each column is a vertical split of a document view above a note view.
 * Every secondary pane starts hidden with a zero-size divider. setDocument and setRelatedDocument2
 * reveal the note panes when a document's related list holds an entry with code 101000, and
 * setRelatedDocument2 also reveals the related column. Listeners on the note dividers store their
 * positions as ratios, and every layout change reapplies those ratios. Link and anchor navigation
 * is routed to the browsers inside these views.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;

public class DocumentSplitPanel extends JPanel {

	private static final Logger log = Logger.getLogger(DocumentSplitPanel.class);

	public ContentPanel contentPanel;

	/**
	 * The selected and related panels are the main views. Each note panel sits below its main view
	 * in its own vertical split.
	 */
	public DocumentPanel selectedPanel;
	public DocumentPanel selectedNotePanel;
	public DocumentPanel relatedPanel;
	public DocumentPanel relatedNotePanel;

	public JSplitPane selectedSplit = null;
	public JSplitPane relatedSplit = null;
	public JSplitPane mainSplit = null;

	/**
	 * Share of a note split's usable height that goes to the document above the note. It is passed
	 * to JSplitPane.setDividerLocation(double), which multiplies it by the height minus the
	 * divider size: 0.8 in a 500-pixel split with a 10-pixel divider puts the divider at 392.
	 */
	private double selectedDividerRatio = 0.8;
	private double relatedDividerRatio = 0.8;

	/**
	 * Looked up through BasicSplitPaneUI because the divider is a component whose moves can be
	 * observed with a ComponentListener.
	 */
	private BasicSplitPaneDivider relatedDivider = null;

	public DocumentSplitPanel(ContentPanel contentPanel) {
		super(new BorderLayout());
		this.contentPanel = contentPanel;

		// The overridden setOpaque runs here before the child panels exist, so its null checks
		// leave this call affecting only the panel itself.
		setOpaque(true);

		selectedPanel = new DocumentPanel(contentPanel, 0);
		selectedNotePanel = new DocumentPanel(contentPanel, 2);

		relatedPanel = new DocumentPanel(contentPanel, 1);
		relatedNotePanel = new DocumentPanel(contentPanel, 2);

		selectedSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, selectedPanel, selectedNotePanel);
		// The note side is hidden and the divider is zeroed, so the split shows only the document
		// until a note entry is found.
		selectedSplit.getRightComponent().setVisible(false);
		selectedSplit.setDividerSize(0);
		selectedSplit.setOpaque(true);

		relatedSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, relatedPanel, relatedNotePanel);
		relatedSplit.getRightComponent().setVisible(false);
		relatedSplit.setDividerSize(0);
		relatedSplit.setOpaque(true);

		// The outer split starts side by side, with the related column hidden until
		// setRelatedDocument2 shows it.
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, selectedSplit, relatedSplit);
		mainSplit.getRightComponent().setVisible(false);
		mainSplit.setDividerSize(0);
		mainSplit.setOpaque(true);

		add(mainSplit, BorderLayout.CENTER);

		// Adds move listener.
		BasicSplitPaneDivider selectedDivider = ((BasicSplitPaneUI) selectedSplit.getUI()).getDivider();
		selectedDivider.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentMoved(ComponentEvent e) {
				if (isSelectedNoteVisible()) {
					selectedDividerRatio = (double) selectedSplit.getTopComponent().getHeight() / (selectedSplit.getHeight() - selectedSplit.getDividerSize());
				}
			}

		});

		relatedDivider = ((BasicSplitPaneUI) relatedSplit.getUI()).getDivider();
		relatedDivider.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentMoved(ComponentEvent e) {
				if (isRelatedNoteVisible()) {
					relatedDividerRatio = (double) relatedSplit.getTopComponent().getHeight() / (relatedSplit.getHeight() - relatedSplit.getDividerSize());
				}
			}

		});

		validate();
		repaint();

	}

	/**
	 * Must run after construction. The second argument of initialize pairs the selected and
	 * related panels with each other, while the note panels get no partner.
	 */
	public void initialize() {
		log.debug("Initializing");

		selectedPanel.initialize("Izabrani dokument", relatedPanel, null);
		selectedNotePanel.initialize("Napomene", null, null);
		// The related panel is sized to half the content panel's width before its initialize call.
		// This matches the 0.5 split the outer pane uses when the related column appears.
		relatedPanel.setSize(new Dimension(contentPanel.getSize().width / 2, contentPanel.getSize().height));
		relatedPanel.initialize("Povezani dokument", selectedPanel, null);
		relatedNotePanel.initialize("Napomene", null, null);
	}

	/**
	 * Shows a document in the selected view. It first hides any previous note and zeroes both
	 * dividers, so a document without a note entry leaves only the document visible.
	 */
	public void setDocument(Document2 document) {

		Document2 doc;

		removeNote();

		log.debug("SET DOCUMENT");

		String title = document.getTitle();
		String subtitle = "";

		mainSplit.setDividerSize(0);
		selectedSplit.setDividerSize(0);

		if (document.getSubtitle() != null && !document.getSubtitle().isEmpty()) {
			subtitle = " (" + document.getSubtitle() + ")";
		}

		// The header is built only for titles of two or more characters: title "AB" with subtitle
		// "x" gives "AB (x)". A one-character or empty title blanks the header and skips the note
		// search entirely.
		if (title.length() >= 2) {
			selectedPanel.setTitle("Izabrani dokument: " + title + subtitle, title + subtitle);

			for (Iterator<Document2> it = document.getChildren().iterator(); it.hasNext();) {
				if ((doc = it.next()).getCode() == 101000) {
					// The note entry temporarily takes the parent document's code while the note
					// panel loads it, then gets 101000 back. Only the first matching entry is
					// shown, because of the break.
					doc.setCode(document.getCode());
					selectedNotePanel.setDocument(doc, false);
					doc.setCode(101000);
					selectedSplit.setEnabled(true);

					selectedSplit.setDividerSize(10);
					selectedSplit.setVisible(true);
					selectedSplit.getRightComponent().setVisible(true);
					selectedSplit.setDividerSize(10);
					// The stored ratios are reapplied once the note pane is visible, so the
					// proportion is computed against the revealed layout.
					selectedSplit.setDividerLocation(selectedDividerRatio);
					relatedSplit.setDividerLocation(relatedDividerRatio);
					validate();
					break;
				}
			}
		} else {
			selectedPanel.setTitle("", "");
		}

		selectedPanel.setDocument(document, false);

		validate();
		repaint();
	}

	/**
	 * A kind of 0 clears the related column instead of showing anything. Otherwise the column
	 * opens at half the outer split, the document is loaded, its title and font are set, and its
	 * note pane is shown or hidden.
	 */
	public void setRelatedDocument2(Document2 document) {
		if (document.getKind() == 0) {
			clearRelated();
			return;
		}

		log.debug("SET RELATED DOCUMENT");
		contentPanel.setRelatedVisible(true);
		if (document.getKind() <= 0)
			return;

		mainSplit.setDividerSize(10);
		relatedSplit.setDividerSize(0);

		mainSplit.getRightComponent().setVisible(true);
		mainSplit.setDividerSize(10);
		// The proportional divider location is computed from the split's current size, so the
		// newly shown column is laid out first.
		validate();

		mainSplit.setDividerLocation(0.5);

		String title = document.getTitle();

		if (document.getKind() == 10003) {

			// For kind 10003 the panel is handed to the content panel and the document gets a file
			// path built from Browser.path, instead of being loaded through setDocument.
			contentPanel.addPanel(relatedPanel);

			document.setPath("file://" + Browser.path);
		} else {

			relatedPanel.setDocument(document, false);
		}

		relatedPanel.clear();

		String subtitle = "";

		if (document.getSubtitle() != null && !document.getSubtitle().isEmpty()) {
			subtitle = " (" + document.getSubtitle() + ")";
		}

		relatedPanel.setTitle("Povezani dokument: " + title + subtitle, title + subtitle);

		// A bold title marks the related panel as the active one, the same highlight that
		// getActiveBrowser checks.
		if (relatedPanel.isHighlighted()) {
			relatedPanel.titleLabel.setFont(DocumentPanel.boldFont);
		} else {
			relatedPanel.titleLabel.setFont(DocumentPanel.plainFont);
		}

		Document2 doc;
		boolean noteRelatedExist = false;
		for (Iterator<Document2> it = document.getChildren().iterator(); it.hasNext();) {
			if ((doc = it.next()).getCode() == 101000) {
				doc.setCode(document.getCode());
				relatedNotePanel.setDocument(doc, false);
				doc.setCode(101000);
				relatedSplit.getRightComponent().setVisible(true);
				relatedSplit.setDividerSize(10);
				noteRelatedExist = true;
				break;
			}
		}

		// Without a note entry, the note pane and divider are hidden so a note from an earlier
		// related document does not stay on screen.
		if (!noteRelatedExist) {
			relatedSplit.getRightComponent().setVisible(false);
			relatedSplit.setDividerSize(0);
		}

		System.out.println("setRelatedDocument() divider1Location " + selectedDividerRatio);

		if (selectedSplit.getRightComponent().isVisible())
			selectedSplit.setDividerLocation(selectedDividerRatio);

		if (relatedSplit.getRightComponent().isVisible())
			relatedSplit.setDividerLocation(relatedDividerRatio);

		// The final validate and repaint are queued on the event dispatch thread, so they run
		// after the layout events caused by the changes above.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				validate();
				repaint();
			}

		});
	}

	/**
	 * Hides only the selected column's note; the related note pane is left as it is.
	 */
	public void removeNote() {
		log.debug("REMOVE NOTE");

		if (selectedSplit.getRightComponent().isVisible()) {
			selectedSplit.getRightComponent().setVisible(false);
			selectedSplit.setDividerSize(0);
		}

		validate();
		repaint();
	}

	/**
	 * Hides the related column and resets its panel with an empty Document2. It then reapplies one
	 * note ratio, chosen by orientation: the selected ratio when stacked vertically, the related
	 * ratio when side by side. Finally it tells the content panel the related side is gone,
	 * disables note navigation, and shows an empty note if the note list has entries.
	 */
	public void clearRelated() {

		if (mainSplit.getRightComponent().isVisible()) {
			log.debug("isVisible");
			mainSplit.getRightComponent().setVisible(false);
			mainSplit.setDividerSize(0);

			relatedPanel.clearDocument(new Document2());
		}

		if (mainSplit.getOrientation() == JSplitPane.VERTICAL_SPLIT && selectedSplit.getRightComponent().isVisible()) {
			validate();
			selectedSplit.setDividerLocation(selectedDividerRatio);
		} else if (mainSplit.getOrientation() == JSplitPane.HORIZONTAL_SPLIT && relatedSplit.getRightComponent().isVisible()) {
			validate();
			relatedSplit.setDividerLocation(relatedDividerRatio);
		}

		contentPanel.setRelatedVisible(false);
		contentPanel.noteNavigation.setEnabled(false);
		if (!contentPanel.noteList.isEmpty()) {
			contentPanel.showNote(new Document2());
		}
		validate();
		repaint();
	}

	/**
	 * The selected panel wins when highlighted; otherwise the related browser is returned, even
	 * when the related column is hidden.
	 */
	public Browser getActiveBrowser() {

		if (selectedPanel.isHighlighted()) {
			return selectedPanel.browser;
		} else {
			return relatedPanel.browser;
		}

	}

	public boolean isRelatedActive() {
		if (selectedPanel.isHighlighted()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reports whether the outer split's right side, the related column, is shown.
	 */
	public boolean isRootNoteVisible() {
		if (mainSplit.getRightComponent().isVisible()) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isRelatedNoteVisible() {
		if (relatedSplit.getRightComponent().isVisible()) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isSelectedNoteVisible() {
		if (selectedSplit.getRightComponent().isVisible()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns null when the active side's note pane is hidden, so callers must handle null.
	 */
	public Browser getActiveNoteBrowser() {

		if (selectedPanel.isHighlighted()) {
			if (selectedSplit.getRightComponent().isVisible())
				return selectedNotePanel.browser;
		} else {
			if (relatedSplit.getRightComponent().isVisible())
				return relatedNotePanel.browser;
		}
		return null;
	}

	/**
	 * A highlighted selected panel yields the content panel's note document; otherwise its current
	 * document is returned.
	 */
	public Document2 getActiveDocument() {

		if (selectedPanel.isHighlighted()) {
			return contentPanel.getNoteDocument();
		} else {
			return contentPanel.getCurrentDocument();
		}
	}

	public Browser getSelectedBrowser() {
		return selectedPanel.browser;
	}

	public Browser getSelectedNoteBrowser() {
		return selectedNotePanel.browser;
	}

	public Browser getRelatedBrowser() {
		return relatedPanel.browser;
	}

	public Browser getRelatedNoteBrowser() {
		return relatedNotePanel.browser;
	}

	public void showVertical() {
		setOrientation(JSplitPane.VERTICAL_SPLIT);
	}

	public void showHorizontal() {
		setOrientation(JSplitPane.HORIZONTAL_SPLIT);
	}

	/**
	 * A validate runs between the orientation change and the 0.5 location, so the proportion uses
	 * the new layout. The visible note ratios are then reapplied because the column sizes changed.
	 */
	public void setOrientation(int value) {
		mainSplit.setOrientation(value);
		validate();
		mainSplit.setDividerLocation(0.5);
		validate();
		if (selectedSplit.getRightComponent().isVisible())
			selectedSplit.setDividerLocation(selectedDividerRatio);

		if (relatedSplit.getRightComponent().isVisible())
			relatedSplit.setDividerLocation(relatedDividerRatio);
	}

	/**
	 * Reapplies positions only for visible panes, so hidden panes keep their zero-size dividers.
	 */
	public void restoreDividers() {
		if (mainSplit.getRightComponent().isVisible()) {
			mainSplit.setDividerLocation(0.5);
		}

		if (selectedSplit.getRightComponent().isVisible()) {
			selectedSplit.setDividerLocation(selectedDividerRatio);
		}

		if (relatedSplit.getRightComponent().isVisible()) {
			relatedSplit.setDividerLocation(relatedDividerRatio);
		}
		validate();
	}

	/**
	 * The match ignores case and backslash-versus-slash differences: "C:\Repo\a.htm#x" counts as
	 * absolute for the repository path "c:/repo". The unconverted anchor is still what gets passed
	 * on.
	 */
	public void scrollToAnchor(String ancor) {

		log.debug("Repository path: " + AppPaths.getRepositoryRoot());

		log.debug("ancor: " + ancor);

		String tempRepositoryPath = AppPaths.getRepositoryPath();

		tempRepositoryPath = tempRepositoryPath.replace('\\', '/');

		String tempAncor = ancor;

		tempAncor = ancor.replace('\\', '/');

		// An anchor containing the repository path is treated as absolute
		if (tempAncor.toLowerCase().contains(tempRepositoryPath.toLowerCase())) {
			log.debug("Scroll to anchor absolute...");
			scrollToAnchorAbsolute(ancor);
		} else {
			log.debug("Scroll to anchor relative...");
			scrollToAnchorRelative(ancor);
		}
	}

	//This method is used to scroll if absolute path is specified
	public void scrollToAnchorAbsolute(String ancor) {
		try {
			log.debug(ancor);
			selectedPanel.browser.navigate("file://" + ancor);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Start to parse from the last slash
	public void scrollToAnchorRelative(String relativeAncor) {
		try {

			log.debug("Relative ancor: " + relativeAncor);
			log.debug("Repository Path: " + AppPaths.getRepositoryRoot());
			log.debug("Page: " + getActiveBrowser().getUrl());

			String absoluteAncor = getActiveBrowser().getUrl().toString();
			int index = absoluteAncor.lastIndexOf('/');
			log.debug("index: " + index);
			absoluteAncor = absoluteAncor.substring(0, index + 1);
			log.debug("Abs ancor: " + absoluteAncor);
			absoluteAncor = absoluteAncor + relativeAncor;
			log.debug("Link: " + absoluteAncor);
			getActiveBrowser().navigate(absoluteAncor);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads into the related browser. When the current document's type is in the subscription
	 * mask, a null, empty or '#'-prefixed anchor is appended to the document's path, and any other
	 * anchor is used as a file path. Otherwise the browser shows the not-subscribed page for the
	 * document's code.
	 */
	public void openLink(String ancor) {

		try {

			if (ancor == null || ancor.isEmpty() || ancor.startsWith("#")) { //load file
				if ((contentPanel.getCurrentDocument().getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0) {
					relatedPanel.browser.navigate("file://" + contentPanel.getCurrentDocument().getPath() + (ancor == null ? "" : ancor));
				} else {
					relatedPanel.browser.navigate(IconLoader.getIcon(contentPanel.getCurrentDocument().getCode()));
				}

			} else {
				if ((contentPanel.getCurrentDocument().getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0) {
					relatedPanel.browser.navigate("file://" + ancor);
				} else {
					relatedPanel.browser.navigate(IconLoader.getIcon(contentPanel.getCurrentDocument().getCode()));
				}
			}
		} catch (Exception ex) {
			// navigation errors are logged
			log.error("Opening link failed: " + ancor, ex);
		}

	}

	/**
	 * Passes opacity on to the child panels and splits. The null checks let it run before those
	 * fields are assigned, as happens with the constructor's own call.
	 */
	@Override
	public void setOpaque(boolean isOpaque) {
		if (selectedPanel != null) {
			selectedPanel.setOpaque(isOpaque);
		}

		if (selectedNotePanel != null) {
			selectedNotePanel.setOpaque(isOpaque);
		}

		if (relatedPanel != null) {
			relatedPanel.setOpaque(isOpaque);
		}

		if (relatedNotePanel != null) {
			relatedNotePanel.setOpaque(isOpaque);
		}

		if (selectedSplit != null) {
			selectedSplit.setOpaque(isOpaque);
		}

		if (relatedSplit != null) {
			relatedSplit.setOpaque(isOpaque);
		}

		if (mainSplit != null) {
			mainSplit.setOpaque(isOpaque);
		}

		super.setOpaque(isOpaque);
	}

}
