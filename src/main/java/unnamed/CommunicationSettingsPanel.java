/*
 * Settings panel for server and proxy communication: a titled info text above a titled box of
 * proxy, authentication, wait-time, server and start-up controls. The constructor only builds the
 * layout and attaches listeners; loadSettings must then be called to fill texts, fonts and values
 * from ConfigStore, and saveSettings writes the values back and persists them. Checkbox states are
 * mirrored in the "yes"/"no" strings proxyEnabled and waitServer and in the boolean updateOnStart,
 * which itemStateChanged keeps current. Any checkbox or text change enables Apply on the owning
 * UpdatingIntervalDialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class CommunicationSettingsPanel extends JPanel implements ItemListener
{
  private static final Logger logger = Logger.getLogger(CommunicationSettingsPanel.class);
  private JCheckBox proxyCheckBox = new JCheckBox();
  private JButton authButton = new JButton();
  private LabeledTextField serverField = new LabeledTextField();
  private LabeledTextField serverPortField = new LabeledTextField();
  /**
   * These are kept exactly as "yes" or "no" because saveSettings writes the strings unchanged into
   * ConfigStore.
   */
  private String proxyEnabled = "no";
  private String waitServer = "no";
  /**
   * Filled from ConfigStore in loadSettings or through the public setters; no field of this panel
   * displays them.
   */
  private String proxyUsername = "";
  private String proxyPassword = "";
  private String authorizationType = "";

  private JCheckBox waitCheckBox = new JCheckBox();
  private LabeledTextField waitSecondsField = new LabeledTextField();

  private JTextArea infoArea = new JTextArea();

  private LabeledTextField proxyHostField = new LabeledTextField();
  private LabeledTextField proxyPortField = new LabeledTextField();

  private JCheckBox onStartCheckBox = new JCheckBox();
  private boolean updateOnStart = false;

  /**
   * This font is built while the field initializers run, before the constructor body. A missing or
   * non-numeric style or size property makes Integer.parseInt throw NumberFormatException, and
   * construction fails.
   */
  private Font titledBorderFont = new Font(MainFrame3.appResources.getProperty("titledBorder.fontName"),
      Integer.parseInt(MainFrame3.appResources.getProperty("titledBorder.fontStyle")),
      Integer.parseInt(MainFrame3.appResources.getProperty("titledBorder.fontSize")));

  public UpdatingIntervalDialog updatingDialog;

  public CommunicationSettingsPanel(UpdatingIntervalDialog updatingIntervalDialog)
  {
    super(new BorderLayout());
    this.updatingDialog = updatingIntervalDialog;
    // The panel itself listens to all three checkboxes, and itemStateChanged tells them apart by
    // event source.
    proxyCheckBox.addItemListener(this);
    waitCheckBox.addItemListener(this);
    onStartCheckBox.addItemListener(this);

    // The rows are stacked top to bottom in boxPane: proxy toggle with the authentication button,
    // proxy host and port, wait toggle with seconds, server host and port, then the start-up
    // toggle.
    JPanel panel11 = new JPanel(new BorderLayout());
    panel11.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    panel11.add(proxyCheckBox, BorderLayout.WEST);
    panel11.add(authButton, BorderLayout.EAST);

    JPanel panel22 = new JPanel(new BorderLayout());
    panel22.add(proxyHostField, BorderLayout.WEST);
    panel22.add(proxyPortField, BorderLayout.EAST);

    JPanel panel44 = new JPanel(new BorderLayout());
    panel44.add(waitCheckBox, BorderLayout.WEST);
    panel44.add(waitSecondsField, BorderLayout.CENTER);

    JPanel panel55 = new JPanel(new BorderLayout());
    panel55.add(serverField, BorderLayout.WEST);
    panel55.add(serverPortField, BorderLayout.EAST);

    JPanel panel66 = new JPanel(new BorderLayout());
    panel66.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    panel66.add(onStartCheckBox, BorderLayout.WEST);

    //COMMUNICATION SETTINGS
    JPanel boxPane = new JPanel();
    boxPane.setLayout(new BoxLayout(boxPane, BoxLayout.Y_AXIS));
    boxPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    boxPane.add(panel11);
    boxPane.add(panel22);
    boxPane.add(panel44);
    boxPane.add(panel55);
    boxPane.add(panel66);

    JPanel panel1 = new JPanel(new BorderLayout());
    panel1.setBorder(BorderFactory.createTitledBorder(null, MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.communicationPanel.title1"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, titledBorderFont));
    panel1.add(boxPane);

    //MAIN INFO TEXT FIELD
    infoArea.setText(MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.communicationPanel.label1") + "\n" + 
                                  MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.communicationPanel.label2"));

    infoArea.setEditable(false);
    String nesto = infoArea.getText();
    nesto = nesto.replaceAll("\n", System.getProperty("line.separator"));
    // The text area is read-only and has the surrounding panel's background, so it reads as a
    // wrapped label.
    infoArea.setBackground(panel44.getBackground());
    infoArea.setLineWrap(true);
    infoArea.setWrapStyleWord(true);

    JPanel panelTextArea = new JPanel(new BorderLayout());
    panelTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panelTextArea.add(infoArea, BorderLayout.NORTH);

    //JPANEL 2 INFO
    JPanel panel2 = new JPanel(new BorderLayout());
    panel2.setBorder(BorderFactory.createTitledBorder(null, MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.communicationPanel.title2"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, titledBorderFont));
    panel2.add(panelTextArea);

    //HERE WE PUT BOTH BOXES FOR GENERAL PANEL
    JPanel boxPaneAll = new JPanel();
    boxPaneAll.setLayout(new BoxLayout(boxPaneAll, BoxLayout.Y_AXIS));
    // The info panel is added first, so it sits above the settings box.
    boxPaneAll.add(panel2);
    boxPaneAll.add(panel1);

    JPanel panelAll = new JPanel(new BorderLayout());
    panelAll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panelAll.add(boxPaneAll, BorderLayout.CENTER);

    // NORTH keeps the content at its preferred height instead of stretching it over the whole
    // panel.
    add(panelAll,BorderLayout.NORTH);


    authButton.addActionListener(
      new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showAuthDialog();
      }
    });

    // Every edit to these five fields enables Apply through DocumentChangeListener.
    proxyHostField.document().addDocumentListener(new DocumentChangeListener());
    proxyPortField.document().addDocumentListener(new DocumentChangeListener());
    waitSecondsField.document().addDocumentListener(new DocumentChangeListener());
    serverField.document().addDocumentListener(new DocumentChangeListener());
    serverPortField.document().addDocumentListener(new DocumentChangeListener());
  }

  /**
   * This must run after the constructor because it reads updatingDialog's preferred size. Each
   * config key is read and, when present, pushed into its control; an absent key usually leaves
   * the control at its default. Any exception is caught and only logged, which ends loading at the
   * failing step and leaves later controls unfilled. The item listeners are already attached, so a
   * setSelected call that changes a box's state also runs itemStateChanged and enables Apply.
   */
  public void loadSettings()
  {
    logger.debug("Initializing");
    try
    {
      Font font = new Font(MainFrame3.appResources.getProperty("dialog.fontName"),
                           Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontStyle")),
                           Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontSize")));
      infoArea.setFont(font);
      proxyCheckBox.setFont(font);
      authButton.setFont(font);
      proxyHostField.setFont(font);
      proxyPortField.setFont(font);
      waitCheckBox.setFont(font);
      waitSecondsField.setFont(font);
      serverField.setFont(font);
      serverPortField.setFont(font);
      onStartCheckBox.setFont(font);

      proxyCheckBox.setText("Upotrebljava se proksi");

      // When FTPProxyUse is absent, the checkbox stays unselected, the enabled state of the proxy
      // controls is left untouched, and proxyEnabled keeps "no".
      if(ConfigStore.getInstance().getParameter("FTPProxyUse")
         != null)
      {
        if(ConfigStore.getInstance().getParameter("FTPProxyUse").equals(
            "yes"))
        {
          proxyCheckBox.setSelected(true);
          authButton.setEnabled(true);
          proxyHostField.setEnabled(true);
          proxyPortField.setEnabled(true);
          proxyEnabled = "yes";
        }
        else
        {
          proxyCheckBox.setSelected(false);
          authButton.setEnabled(false);
          proxyHostField.setEnabled(false);
          proxyPortField.setEnabled(false);
          proxyEnabled = "no";
        }
      }

      authButton.setText("Autentifikacija");

      proxyHostField.setLabel("Naziv (ili IP broj) proksija za HTTP:                       ");
      proxyHostField.setColumns(80);
      if(ConfigStore.getInstance().getParameter("FTPProxyHost")
         != null)
      {
        proxyHostField.setText(ConfigStore.getInstance().getParameter(
            "FTPProxyHost"));
      }

      proxyPortField.setPrefix("  ");
      proxyPortField.setLabel("TCP/IP broj proksija:");
      proxyPortField.setColumns(40);
      if(ConfigStore.getInstance().getParameter("FTPProxyPort")
         != null)
      {
        proxyPortField.setText(ConfigStore.getInstance().getParameter(
            "FTPProxyPort"));
      }

      serverField.setLabel("Naziv (ili IP broj) servera:                                    ");
      serverField.setColumns(80);
      if(ConfigStore.getInstance().getParameter("FTPServer")
         != null)
      {
        serverField.setText(ConfigStore.getInstance().
                            getParameter("FTPServer"));
      }

      serverPortField.setPrefix("  ");
      serverPortField.setLabel("TCP/IP broj servera:");
      serverPortField.setColumns(40);
      if(ConfigStore.getInstance().getParameter("FTPPort") != null)
      {
        serverPortField.setText(ConfigStore.getInstance().
                                getParameter("FTPPort"));
      }

      // The button gets a third of the dialog's preferred width after 40 pixels of margin: a width
      // of 640 gives (640 - 40) / 3 = 200 pixels, at 25 high.
      authButton.setPreferredSize(new Dimension(
          (updatingDialog.getPreferredSize().width - 40) / 3, 25));

      waitCheckBox.setText("Ograni" +
                           "\u010d" +
                           "eno " +
                           "\u010d" +
                           "ekanje na odgovor servera");
      onStartCheckBox.setText(
        "A" +
        "\u017e" +
        "uriranje pri startu");

      // If this key is absent, the start-up checkbox is left unselected.
      if("yes".equals(ConfigStore.getInstance().getParameter("UpdatingOnStart")))
      {
        onStartCheckBox.setSelected(true);
        updateOnStart = true;
      }
      else
      {
        onStartCheckBox.setSelected(false);
        updateOnStart = false;
      }

      if(ConfigStore.getInstance().getParameter("FTPProxyUsername")
         != null)
      {
        proxyUsername = ConfigStore.getInstance().
            getParameter("FTPProxyUsername");
      }
      if(ConfigStore.getInstance().getParameter("FTPProxyPassword")
         != null)
      {
        proxyPassword = ConfigStore.getInstance().
            getParameter("FTPProxyPassword");
      }
      if(ConfigStore.getInstance().getParameter("ProxyAuthorizationType") != null)
        authorizationType = ConfigStore.getInstance().getParameter("ProxyAuthorizationType");

      // The seconds field starts disabled and is enabled only when WaitServer is "yes".
      waitSecondsField.setEnabled(false);
      waitSecondsField.setColumns(30);
      waitSecondsField.setUnit(" Sekundi");
      if(ConfigStore.getInstance().getParameter("SERVERSeconds")
         != null)
      {
        waitSecondsField.setText(ConfigStore.getInstance().
                                 getParameter("SERVERSeconds"));
      }

      // Without WaitServer, the wait checkbox keeps its current state and waitServer keeps its
      // current value.
      if(ConfigStore.getInstance().getParameter("WaitServer") == null)
        return;
      if(ConfigStore.getInstance().getParameter("WaitServer").equals(
          "yes"))
      {
        waitCheckBox.setSelected(true);
        waitSecondsField.setEnabled(true);
        waitServer = "yes";
      }
      else
      {
        waitCheckBox.setSelected(false);
        waitSecondsField.setEnabled(false);
        waitServer = "no";
      }
    }
    catch(Exception ex)
    {
      logger.warn(ex);
    }
  }

  /**
   * Apply is enabled for every item event, before the source is checked. Only DESELECTED counts as
   * off; any other state change is treated as selected.
   */
  public void itemStateChanged(ItemEvent e)
  {
    updatingDialog.setApplyEnabled(true);
    Object source = e.getItemSelectable();

    if(source == waitCheckBox)
    {
      if(e.getStateChange() == ItemEvent.DESELECTED)
      {
        waitSecondsField.setEnabled(false);
        waitServer = "no";
      }
      else
      {
        waitSecondsField.setEnabled(true);
        waitServer = "yes";
      }
    }
    else if(source == proxyCheckBox)
    {
      // Proxy host, port and authentication can be used only while the proxy box is ticked.
      if(e.getStateChange() == ItemEvent.DESELECTED)
      {
        proxyEnabled = "no";
        authButton.setEnabled(false);
        proxyHostField.setEnabled(false);
        proxyPortField.setEnabled(false);
      }
      else
      {
        proxyEnabled = "yes";
        authButton.setEnabled(true);
        proxyHostField.setEnabled(true);
        proxyPortField.setEnabled(true);
      }
    }
    else if(source == onStartCheckBox)
    {
      if(e.getStateChange() == ItemEvent.DESELECTED)
      {
        updateOnStart = false;
      }
      else
      {
        updateOnStart = true;
      }
    }
  }

  /**
   * Show authorisation dialog
   */
  private void showAuthDialog()
  {
    // The dialog receives this panel. The credential setters below change only fields, and their
    // values reach ConfigStore on the next saveSettings.
    AuthDialog dialog = new AuthDialog(this);
    dialog.initialize();
    dialog.pack();
    dialog.setVisible(true);
  }

  /**
   * Saves configuration
   */
  public void saveSettings()
  {
    // All values go to ConfigStore first, and saveConfig then persists them in one call. Calling
    // this before loadSettings writes the field defaults, such as "no" and empty credentials.
    ConfigStore.getInstance().setParameter("FTPProxyHost", proxyHostField.text());
    ConfigStore.getInstance().setParameter("FTPProxyPort", proxyPortField.text());
    ConfigStore.getInstance().setParameter("FTPServer", serverField.text());
    ConfigStore.getInstance().setParameter("FTPPort", serverPortField.text());
    ConfigStore.getInstance().setParameter("FTPProxyUsername", proxyUsername);
    ConfigStore.getInstance().setParameter("FTPProxyPassword", proxyPassword);
    ConfigStore.getInstance().setParameter("ProxyAuthorizationType", authorizationType);
    ConfigStore.getInstance().setParameter("WaitServer", waitServer);
    ConfigStore.getInstance().setParameter("SERVERSeconds", waitSecondsField.text());
    ConfigStore.getInstance().setParameter("FTPProxyUse", proxyEnabled);

    // The boolean is converted to the same "yes"/"no" form that loadSettings compares against.
    if(updateOnStart)
    {
      ConfigStore.getInstance().setParameter("UpdatingOnStart", "yes");
    }
    else
    {
      ConfigStore.getInstance().setParameter("UpdatingOnStart", "no");
    }

    logger.debug("SAVE COMMUNICATION CONFIGURATION");
    ConfigStore.getInstance().saveConfig();
  }

  public void setProxyUsername(String fTPProxyUsername)
  {
    this.proxyUsername = fTPProxyUsername;
  }

  public void setProxyPassword(String fTPProxyPassword)
  {
    this.proxyPassword = fTPProxyPassword;
  }

  public void setAuthorizationType(String authorizationType)
  {
    this.authorizationType = authorizationType;
  }

  /**
   * Enables the dialog's apply action on any text change
   */
  final class DocumentChangeListener implements DocumentListener {
    /**
     * All three callbacks do the same thing, so inserts, removals and attribute changes all count
     * as edits.
     */
    public void insertUpdate(DocumentEvent e) {
      updatingDialog.setApplyEnabled(true);
    }

    public void removeUpdate(DocumentEvent e) {
      updatingDialog.setApplyEnabled(true);
    }

    public void changedUpdate(DocumentEvent e) {
      updatingDialog.setApplyEnabled(true);
    }
  }
}
