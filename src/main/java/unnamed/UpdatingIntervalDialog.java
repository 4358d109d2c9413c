/*
 * Modal settings dialog that gathers five settings panes into tabs and commits them through shared
 * OK, Apply and Cancel buttons. Each pane is built with a reference back to the dialog and can
 * turn Apply on through setApplyEnabled. applyChanges validates and saves the panes, then
 * refreshes the navigation panel's views. The caller must call initialize after construction,
 * because only initialize sets the tab titles, fonts and button texts and loads the saved settings
 * into the panes. OK and Cancel choose how to close by the type of the owning window.
 */
package unnamed;

import com.zesium.paragraph.browser.gui.FilterPanelNew;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class UpdatingIntervalDialog extends JDialog {
  private static final Logger logger = Logger.getLogger(UpdatingIntervalDialog.class);
  public JTabbedPane tabbedPane = new JTabbedPane();
  public FilterPanelNew filterPanel = new FilterPanelNew(this);
  public OptimizationPane optimizationPane = new OptimizationPane(this);
  public CommunicationSettingsPanel communicationPane = new CommunicationSettingsPanel(this);
  public BackupPane backupPane = new BackupPane(this);
  public LogPane logPane = new LogPane(this);
  private JButton okButton = new JButton();
  private JButton applyButton = new JButton();
  private JButton cancelButton = new JButton();
  /**
   * Owner of the frame and target of the refreshes in applyChanges. The constructor always sets
   * it, yet applyChanges and onCancel still check it for null.
   */
  public NavigationPanel navigationPanel = null;
  /**
   * Set to false by the constructor and by clearFirstLoad. When true, closing the dialog brings
   * back the main window through MainFrame3.
   */
  private boolean standalone = true;

  public UpdatingIntervalDialog(NavigationPanel navigationPanel, boolean firstLoad) {
    // Modal, so the owning frame cannot be used until the dialog is disposed.
    super(navigationPanel.mainFrame, MainFrame3.displayResources.getProperty("mainMenu.listHistory.updatingInterval.title"), true);
    this.navigationPanel = navigationPanel;
    standalone = false;
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // The order of adding fixes tab indices 0 to 4, which initialize uses to set titles; adding or
    // reordering panes must keep both places in step.
    tabbedPane.add(filterPanel);
    tabbedPane.add(optimizationPane);
    tabbedPane.add(communicationPane);
    tabbedPane.add(backupPane);
    tabbedPane.add(logPane);
    JPanel panelFlowButtons = new JPanel(new FlowLayout());
    // A right-to-left flow puts the first added button rightmost, so the row reads OK, Apply,
    // Cancel from left to right.
    panelFlowButtons.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    panelFlowButtons.add(cancelButton);
    panelFlowButtons.add(applyButton);
    panelFlowButtons.add(okButton);

    JPanel panelBorderButtons = new JPanel(new BorderLayout());
    panelBorderButtons.setBorder(BorderFactory.createTitledBorder(null, null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));
    panelBorderButtons.add(panelFlowButtons, BorderLayout.EAST);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(tabbedPane, BorderLayout.CENTER);
    panel.add(panelBorderButtons, BorderLayout.SOUTH);
    // Pressing Enter anywhere in the dialog runs onOk.
    getRootPane().setDefaultButton(okButton);
    // Both size properties must be present, or the content pane falls back to 600 by 450. A
    // present but non-numeric value makes parseInt throw out of the constructor.
    if (MainFrame3.appResources.getProperty("updatingIntervalDialog.preferredWidth") != null &&
        MainFrame3.appResources.getProperty("updatingIntervalDialog.preferredHeight") != null){
      getContentPane().setPreferredSize(new Dimension(
          Integer.parseInt(MainFrame3.appResources.getProperty("updatingIntervalDialog.preferredWidth")),
          Integer.parseInt(MainFrame3.appResources.getProperty("updatingIntervalDialog.preferredHeight"))));
    }
    else {
      getContentPane().setPreferredSize(new Dimension(600, 450));
    }
    setResizable(false);
    setLocationRelativeTo(navigationPanel.mainFrame);
    getContentPane().add(panel);
    // Replaces the DISPOSE_ON_CLOSE set earlier, so the close box runs only the listener below,
    // which disposes without saving anything.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        dispose();
        if (standalone){
          MainFrame3.getInstance().showMainWindow();
        }
        clearFirstLoad(false);
      }
    });
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOk();
      }
    });
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         applyChanges();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel();
      }
    });
  }

  /**
   * Must run once after construction and before showing. Any exception, for example a missing or
   * non-numeric font property, is logged, and every step after the failing one is skipped, leaving
   * titles, texts or loaded settings unset.
   */
  public void initialize() {
    logger.debug("Initializing");
    try{
      Font font = new Font(
          MainFrame3.appResources.getProperty("dialog.fontName"),
          Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontStyle")),
          Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontSize")));
      tabbedPane.setFont(font);
      tabbedPane.setTitleAt(0, "Filter");
      tabbedPane.setTitleAt(1, "Optimizacije");
      tabbedPane.setTitleAt(2, "Komunikacija");
      tabbedPane.setTitleAt(3, "Rezervna kopija");
      tabbedPane.setTitleAt(4, "Dnevnik");
      optimizationPane.loadSettings();
      communicationPane.loadSettings();
      backupPane.loadSettings();
      logPane.loadSettings();
      cancelButton.setFont(font);
      okButton.setFont(font);
      applyButton.setFont(font);
      cancelButton.setText(MainFrame3.displayResources.getProperty("mainMenu.listHistory.quitButton"));
      okButton.setText("U redu");
      // Sized after the cancel text is set, so that OK and later Apply take Cancel's preferred
      // width and the three buttons match.
      okButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, okButton.getPreferredSize().height));
      applyButton.setText("Primeni");
      // Apply stays disabled until setApplyEnabled turns it on.
      applyButton.setEnabled(false);
      applyButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, applyButton.getPreferredSize().height));
    }
    catch(Exception e) {
      logger.warn(e);
    }
  }

  public void setApplyEnabled(boolean applyEnabled){
    applyButton.setEnabled(applyEnabled);
  }


  public void clearFirstLoad(boolean firstLoad){
    standalone = false;
  }

  /**
   * Applies pending changes only when Apply is enabled, and keeps the dialog open when
   * applyChanges returns false. Otherwise it disposes, and it returns to the main window only when
   * the owner is a MainFrame3 and standalone is set.
   */
  private void onOk(){
    boolean set =true;
    if(applyButton.isEnabled())
      set = applyChanges();
    if(!set)return;
    if(getOwner() instanceof MainFrame3) {
      UpdatingIntervalDialog.this.dispose();
      if (standalone){
        MainFrame3.getInstance().showMainWindow();
      }
    }
    else{
      UpdatingIntervalDialog.this.dispose();
      clearFirstLoad(false);
    }
  }

  /**
   * Returns false when the optimization pane changed and fails validation. In that case nothing
   * after the filter step is saved, and both flags stay set so the next attempt checks again.
   * Filters are saved whether valid or not, but applied only when valid. On success the navigation
   * panel's tab 6 and tab button are disabled, the communication, log and backup settings are
   * saved in that order, the panel's views reload, and Apply turns off.
   */
  private boolean applyChanges(){
    // filter pane
    if(filterPanel.modified) {
      if(filterPanel.hasValidFilters()) {
        filterPanel.saveFilters();
        filterPanel.applyFilters();
      }
      else{
        filterPanel.saveFilters();
      }
    }
    //optimization pane
    if(optimizationPane.changed){
      if(!optimizationPane.validateSettings()){
        return false;
      }
    }
    filterPanel.modified = false;
    optimizationPane.changed = false;
    logger.debug("Ovde, nothing changed...");
    if(navigationPanel != null && navigationPanel.tabbedPane != null){
      navigationPanel.tabbedPane.setEnabledAt(6, false);
      navigationPanel.relationsTabHeader.setEnabled(false);
    }
    communicationPane.saveSettings();
    logger.debug("after communication pane set communication");
    logPane.saveSettings();
    logger.debug("after dictionary pane set dictionary");
    backupPane.saveSettings();
    logger.debug("after copy pane set copy");
    if(navigationPanel != null){
      navigationPanel.contentPanel.refresh();
      navigationPanel.biltenPanel.reload();
      navigationPanel.ePressPanel.reload();
      navigationPanel.favoritesPanel.reloadFavorites();
      navigationPanel.publisherPanel.reload();
    }
    setApplyEnabled(false);
    return true;
  }

  /**
   * Closes without saving, turns Apply off and gives focus back to the search panel. It disposes
   * only when the owner is a MainFrame3 or a SecondaryWindow.
   */
  private void onCancel(){
    setApplyEnabled(false);
    if(navigationPanel != null){
      navigationPanel.searchPanel.requestFocus();
    }
    if(getOwner() instanceof MainFrame3) {
      UpdatingIntervalDialog.this.dispose();
      if (standalone){
        MainFrame3.getInstance().showMainWindow();
      }
    }
    if(getOwner() instanceof SecondaryWindow) {
      UpdatingIntervalDialog.this.dispose();
    }
    clearFirstLoad(false);
  }


  /**
   * Delegates to the filter pane so outside code can reload that tab.
   */
  public void refreshFilters(){
    filterPanel.refresh();
  }

}
