/*
 * Collects a replacement host name and TCP port for the FTP server in a modal dialog and stores
 * them in the shared ConfigStore. The constructor only builds the layout and wires the buttons and
 * the window listener. initialize() must be called afterwards and before showing, because it sets
 * every label and button text, the fonts and the prefilled values. OK leads to confirm(), which
 * validates the input, writes FTPServer and FTPPort, saves the configuration and disposes the
 * dialog. Cancel or closing the window ends the whole application instead.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * ServerConfigDialog is dialog for inserting values for startup
 * FTP server in case of problems with embedded host.
 */
public class ServerConfigDialog extends JDialog {
  
  private final static Logger logger = Logger.getLogger(ServerConfigDialog.class);
  private LabeledTextField hostField = new LabeledTextField();
  private LabeledTextField portField = new LabeledTextField();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  /**
   * Applied to both fields and both buttons in initialize(), not in the constructor.
   */
  private Font font = new Font("Arial", Font.PLAIN, 12);
  
  /**
   * Class constructor.
   */
  public ServerConfigDialog() {
    setTitle("Konfigurisanje Acme Dispatcher Servera");
    // Being modal, setVisible(true) blocks the caller until confirm() disposes the dialog or the
    // application exits, so code after that call runs only once values have been saved.
    setModal(true);
    JPanel labelPane = new JPanel();
    labelPane.setLayout(new BoxLayout(labelPane, BoxLayout.Y_AXIS));
    JLabel label1 = new JLabel("Parametri dispatcher servera nisu adekvatni ili");
    JLabel label2 = new JLabel("server nije u funkciji.");
    JLabel label3 = new JLabel("Unesite odgovarajuci IP broj (naziv) servera i port");
    labelPane.add(label1);
    labelPane.add(label2);
    labelPane.add(label3);

    JPanel borderPaneLabel = new JPanel(new BorderLayout());
    borderPaneLabel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
    borderPaneLabel.add(labelPane, BorderLayout.NORTH);

    JPanel panelHost = new JPanel(new BorderLayout());
    panelHost.setBorder(BorderFactory.createEmptyBorder(9, 5, 9, 5));
    panelHost.add(hostField, BorderLayout.WEST);

    JPanel panelPort = new JPanel(new BorderLayout());
    panelPort.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panelPort.add(portField, BorderLayout.WEST);

    JPanel panelFlowButtons = new JPanel(new FlowLayout());
    // Right-to-left orientation makes FlowLayout place the first added component rightmost, so
    // Cancel ends up on the right and OK to its left.
    panelFlowButtons.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    panelFlowButtons.add(cancelButton);
    panelFlowButtons.add(okButton);

    JPanel panelButtonsBorder = new JPanel(new BorderLayout());
    panelButtonsBorder.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    panelButtonsBorder.add(panelFlowButtons, BorderLayout.CENTER);

    JPanel panelBox = new JPanel();
    panelBox.setLayout(new BoxLayout(panelBox, BoxLayout.Y_AXIS));
    panelBox.add(borderPaneLabel);
    panelBox.add(panelHost);
    panelBox.add(panelPort);
    panelBox.add(panelButtonsBorder);

    JPanel panelBorder = new JPanel(new BorderLayout());
    panelBorder.add(panelBox, BorderLayout.NORTH);
    panelBorder.setBorder(BorderFactory.createTitledBorder(null, null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION));

    JPanel panelAll = new JPanel(new BorderLayout());
    panelAll.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
    panelAll.add(panelBorder, BorderLayout.NORTH);

    // Together with setResizable(false) this fixes the content at 480 by 240 once the caller packs
    // the dialog.
    getContentPane().setPreferredSize(new Dimension(480, 240));
    setResizable(false);
    getContentPane().add(panelAll);
  
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Exits the JVM rather than closing the dialog, so nothing is saved and the caller's
        // blocked setVisible call never returns.
        System.exit(0);
      }
    }); 

    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        confirm();
      }
    });
  
    // The windowListener field is already set here, because instance field initializers run before
    // the constructor body.
    addWindowListener(windowListener);
  }
  
  /**
   * Initializes components.
   */
  public void initialize() {
    logger.debug("Initializing");
    try {
      hostField.setFont(font);
      portField.setFont(font);
      okButton.setFont(font);
      cancelButton.setFont(font);
      
      hostField.setLabel("Naziv (ili IP broj) servera: ");
      portField.setLabel("TCP/IP port: ");
      cancelButton.setText("Odustajem");
      okButton.setText("U redu");
      
      //get embedded parameters from config file
      if (ConfigStore.getInstance().getParameter("FTPServer") != null) {
        hostField.setText(ConfigStore.getInstance().getParameter("FTPServer"));
      }
      if (ConfigStore.getInstance().getParameter("FTPPort") != null) {
        portField.setText(ConfigStore.getInstance().getParameter("FTPPort"));
      }
      
      hostField.setFieldWidth(300);
      portField.setFieldWidth(300);
      // Runs after both button texts are set, since preferred size depends on the text; OK takes
      // Cancel's size so the two buttons match.
      okButton.setPreferredSize(cancelButton.getPreferredSize());
      // Makes Enter trigger confirm() from either field.
      getRootPane().setDefaultButton(okButton);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * If input is valid, saves parameters to config file and close dialog, otherwise 
   * shows message.
   */
  protected void confirm(){
    logger.debug("ok");
    logger.debug("server: " + hostField.getText());
    logger.debug("port: " + portField.getText());
    
    if (isInputValid()) { //if input valid
      // Values are trimmed and lowercased before storing, so " Srv.Local " is saved as
      // "srv.local"; the port is stored as the trimmed text, not as the parsed number.
      if (!hostField.getText().trim().equals("")) 
        ConfigStore.getInstance().setParameter("FTPServer", hostField.getText().toLowerCase().trim());
      if (!portField.getText().trim().equals(""))
        ConfigStore.getInstance().setParameter("FTPPort", portField.getText().toLowerCase().trim());  
      //save parameters to configuration file
      ConfigStore.getInstance().saveConfig();
      dispose();
    } else {
      // The dialog stays open so the user can correct the values.
      JOptionPane.showMessageDialog(this, "Parametri nisu uneti korektno!");
    }
  }
  
  /**
   * Validates input.
   * @return TRUE if input is valid, FALSE otherwise.
   */
  private boolean isInputValid() {
    try {
      // Both fields must be non-blank and the port must parse as an int. parseInt does not trim,
      // so " 21" is rejected even though it would be stored trimmed; no range is checked, so "0"
      // or "70000" pass.
      if (hostField.getText().trim().equals("") || portField.getText().trim().equals("")) return false;
      Integer.parseInt(portField.getText());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
  
  WindowListener windowListener = new WindowAdapter() {
    public void windowClosing(WindowEvent we) { 
      // Closing the window from its title bar behaves like Cancel and ends the application.
      System.exit(0); 
    }
  };

}
