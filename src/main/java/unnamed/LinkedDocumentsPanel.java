/*
 * Shows two DocumentTab panes side by side in a split pane, the selected document on the left and
 * a linked one on the right. Whether the right pane is shown is kept in the right component's
 * visible flag together with the divider size, 10 when shown and 0 when hidden. That state is
 * reported to ContentPanel through setLinkedPanelVisible. initialize() pairs the two tabs and
 * starts with the right pane hidden, and showDocument() and clearLinkedDocument() then switch it
 * on and off.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * LinkedDocumentsPanel is horizontaly placed panels
 * for displaying documents.
 */
public class LinkedDocumentsPanel extends JPanel {

  private final static Logger logger = Logger.getLogger(LinkedDocumentsPanel.class);
  public ContentPanel contentPanel;
  public DocumentTab selectedDocPane;
  public DocumentTab linkedDocPane;
  public JSplitPane splitPane = null;
  
  public LinkedDocumentsPanel(ContentPanel contentPanel) {
    super(new BorderLayout());
    this.contentPanel = contentPanel;

    selectedDocPane = new DocumentTab(contentPanel, 0);
    linkedDocPane = new DocumentTab(contentPanel, 1);

    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, selectedDocPane, linkedDocPane);
    splitPane.getRightComponent().setVisible(true);
    splitPane.setDividerSize(10);
    add(splitPane, BorderLayout.CENTER);
    // A proportional location is computed from the pane's current size, which is still zero here,
    // so it is applied again in showDocument and refreshLayout after layout.
    splitPane.setDividerLocation(0.5);

  }
  
  /**
   * Initializes components.
   */  
  public void initialize() {
    logger.debug("Initializing");

    // Each tab receives the other as its partner.
    selectedDocPane.setupTab("Izabrani dokument", linkedDocPane);
    linkedDocPane.setupTab("Povezani dokument", selectedDocPane);
    linkedDocPane.setFilePath(Browser.newDocumentPath);
    // Hides the right pane, so the panel starts with one document.
    clearLinkedDocument();
  }
  
  /**
   * Display document in NEXT available panel.
   * @param document object to which to display.
   */
  public void showDocument(Document2 document) {
    // An id of 0 marks an empty document and is ignored.
    if (document.getId() == 0) return;
    
    //display document in next available panel
    try {  
      // If the linked pane cannot load the document, the right pane is hidden and the divider
      // collapsed; an exception is only logged and leaves the layout as it was.
      if (!linkedDocPane.saveDocument(document)) {
        if (splitPane.getRightComponent().isVisible()) {
          splitPane.getRightComponent().setVisible(false);
          splitPane.setDividerSize(0);
          contentPanel.setLinkedPanelVisible(false);
        }
        return;
      }
    } catch (Exception ex) {
      logger.warn(ex);
      return;
    }
    
    linkedDocPane.activate();
    if (linkedDocPane.isActive()) {
      linkedDocPane.titleLabel.setFont(DocumentPanel.activeFont);
    } else {
      linkedDocPane.titleLabel.setFont(DocumentPanel.inactiveFont);
    }

    contentPanel.setLinkedPanelVisible(true);
    splitPane.getRightComponent().setVisible(true);
    splitPane.setDividerSize(10);
    splitPane.setDividerLocation(0.5);
    repaint();
  
    // Validation is queued after the current event so the visibility and divider changes above are
    // laid out together.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MainFrame3.getInstance().contentPanel.linkedPanel.validate();
      }
    });
  }
  
  /**
   * Clears linked document / removes right panel.
   */
  public void clearLinkedDocument() {
    contentPanel.setLinkedPanelVisible(false);

    if (splitPane.getRightComponent().isVisible()) {  
      splitPane.getRightComponent().setVisible(false);
      splitPane.setDividerSize(0);
      // The linked pane is reset to an empty document only when it was showing.
      linkedDocPane.setDocument(new Document2());

    }
    // The current document is reset to an empty one only when the favorites panel holds entries.
    if (!contentPanel.favoritesPanel.isEmpty()) {
      contentPanel.setCurrentDocument(new Document2());
    }
    repaint();
  
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MainFrame3.getInstance().contentPanel.linkedPanel.validate();
      }
    });
  }
  
  /**
   * Refreshes pane layout.
   */
  public void refreshLayout() {
    if (splitPane.getRightComponent().isVisible() ) {
      splitPane.setDividerLocation(0.5);
    }
    validate();
  }
  
  /**
   * Returns currently selected/active browser.
   * @return currently selected browser object.
   */
  public Browser getSelectedItem() {
    // Falls back to the linked pane's browser whenever the left pane is not active.
    if (selectedDocPane.isActive()) return selectedDocPane.browser; else return linkedDocPane.browser;
  }
  
  
  public void useVerticalSplit() {
    setSplitOrientation(JSplitPane.VERTICAL_SPLIT);
  }
  
  /**
   * Sets vertical document split orientation.
   * @param orientation ignored; the split is always made vertical.
   */
  public void setSplitOrientation(int orientation) {
    // Validating before setting the proportional divider gives it a laid-out size to work from;
    // the second validate applies the new location.
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    validate();
    splitPane.setDividerLocation(0.5);
    validate();
  }


} //end of class LinkedDocumentsPanel
