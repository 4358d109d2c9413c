/*
 * Shows two OrientableDocumentTab panes in a split pane that can be turned horizontal or vertical,
 * with the selected document first and a linked one second. validateSelected() and
 * validateDocument() load a document into the first pane and report success, while showDocument()
 * loads one into the second pane and shows it. The second pane's visible flag and a divider of 10
 * or 0 pixels mark whether it is shown. That state is mirrored to ContentPanel through
 * setDocumentsLinkedPanelVisible, and isLinkedVisible() reads the flag back.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * OrientableLinkedDocumentsPanel is horizontally or vertically placed panels
 * for displaying documents.
 */
public class OrientableLinkedDocumentsPanel extends JPanel {

  private final static Logger logger = Logger.getLogger(OrientableLinkedDocumentsPanel.class);
  public ContentPanel contentPanel;
  public OrientableDocumentTab selectedDocPane;
  public OrientableDocumentTab linkedDocPane;
  public JSplitPane splitPane = null;
  
  public OrientableLinkedDocumentsPanel(ContentPanel contentPanel) {
    super(new BorderLayout());
    this.contentPanel = contentPanel;
    selectedDocPane = new OrientableDocumentTab(contentPanel, 0);
    linkedDocPane = new OrientableDocumentTab(contentPanel, 1);
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, selectedDocPane, linkedDocPane);
    splitPane.getRightComponent().setVisible(true);
    splitPane.setDividerSize(10);
    add(splitPane, BorderLayout.CENTER);
    // The proportional location uses the pane's current size, still zero here, so it is reapplied
    // after layout in showDocument, refreshLayout and setSplitOrientation.
    splitPane.setDividerLocation(0.5);

  }
  
  /**
   * Initializes components.
   */  
  public void initialize() {
    logger.debug("Initializing");

    selectedDocPane.setupTab("Izabrani dokument", linkedDocPane);
    linkedDocPane.setupTab("Povezani dokument", selectedDocPane);
    // The second pane stays visible after initialization until clearLinkedDocument or a failed
    // showDocument hides it.
    linkedDocPane.setFilePath(Browser.linkedDocumentPath);
  }
  
  /**
   * Validates active documents in pane.
   * @return TRUE if document is contained and valid, otherwise FALSE.
   */
  public boolean validateSelected() {
    try {

      // Loads the content panel's current document into the first pane; returns false if it cannot
      // be loaded or an exception occurs.
      return selectedDocPane.saveDocument(contentPanel.getCurrentDocument());    
    } catch (Exception ex) {
      logger.warn(ex);
      ex.printStackTrace();
      return false;
    }
  }
  
  public boolean validateDocument(Document2 document) {
    try {
      // Same as validateSelected, but for the given document.
      return selectedDocPane.saveDocument(document);
    } catch (Exception ex) {
      logger.warn(ex);
      ex.printStackTrace();
      return false;
    }
  }
  
  public void showDocument(Document2 document) {
    // An id of 0 marks an empty document, and nothing is shown.
    if (document.getId() == 0) return;
    
    //display document in next available panel
    try {  
      // A load failure hides the second pane and collapses its divider; an exception is logged and
      // leaves the layout unchanged.
      if (!linkedDocPane.saveDocument(document)) {
        if (splitPane.getRightComponent().isVisible()) {
          splitPane.getRightComponent().setVisible(false);
          splitPane.setDividerSize(0);
        }
        contentPanel.setDocumentsLinkedPanelVisible(false);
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
    
    splitPane.getRightComponent().setVisible(true);
    splitPane.setDividerSize(10);
    splitPane.setDividerLocation(0.5);
    contentPanel.setDocumentsLinkedPanelVisible(true);
    repaint();
  
    // The documents panel is validated after the current event so the changes above are laid out
    // together.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MainFrame3.getInstance().contentPanel.documentsPanel.validate();
      }
    });
  }
  
  /**
   * Clears linked document / removes right panel.
   */
  public void clearLinkedDocument() {
    contentPanel.setDocumentsLinkedPanelVisible(false);

    if (splitPane.getRightComponent().isVisible()) {  
      splitPane.getRightComponent().setVisible(false);
      splitPane.setDividerSize(0);
      // The second pane is reset to an empty document only when it was showing.
      linkedDocPane.setDocument(new Document2());
    }
    // Resets the current document only when the favorites panel holds entries.
    if (!contentPanel.favoritesPanel.isEmpty()) {
      contentPanel.setCurrentDocument(new Document2());
    }
    repaint();
  
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MainFrame3.getInstance().contentPanel.documentsPanel.validate();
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
   * Check if linked pane is visible or is there only one pane.
   * @return TRUE if right pane is visible.
   */
  public boolean isLinkedVisible() {
    if (splitPane.getRightComponent().isVisible()) return true;
    else return false;
  }
  
  /**
   * Returns currently selected/active browser.
   * @return currently selected browser object.
   */
  public Browser getSelectedItem() {
    // The second pane's browser is returned whenever the first is not active.
    if (selectedDocPane.isActive()) return selectedDocPane.browser; else return linkedDocPane.browser;
  }
  
  
  public void useVerticalSplit() {
    setSplitOrientation(JSplitPane.VERTICAL_SPLIT);
  }

  public void useHorizontalSplit() {
    setSplitOrientation(JSplitPane.HORIZONTAL_SPLIT);
  }
  
  /**
   * Sets document split orientation.
   * @param orientation current values allowed include HORIZONTAL_SPLIT and VERTICAL_SPLIT.
   */
  public void setSplitOrientation(int orientation) {
    // Any value other than HORIZONTAL_SPLIT or VERTICAL_SPLIT makes JSplitPane throw
    // IllegalArgumentException. The first validate lays out the new orientation so the 0.5 divider
    // is measured along the right axis, and the second applies it.
    splitPane.setOrientation(orientation);
    validate();
    splitPane.setDividerLocation(0.5);
    validate();
  }


} //end of class OrientableLinkedDocumentsPanel
