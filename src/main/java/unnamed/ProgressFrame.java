/*
 * Process-wide progress window, showing an animated icon and one message line, driven through the
 * two static methods. The single instance is created when the class loads, and each showMessage
 * reuses it, changing only the text and recentring it on the main frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.JFrame;
import javax.swing.JLabel;

public final class ProgressFrame extends JFrame {
  private JLabel        progressLabel  = new JLabel();
  private static JLabel messageLabel   = new JLabel();
  Rectangle             screenBounds;
  /**
   * Must stay declared after messageLabel: static fields initialize in order, and the constructor
   * writes to messageLabel, which would still be null if this field came first.
   */
  private static ProgressFrame instance        = new ProgressFrame();

  private ProgressFrame() {
    try {
      layoutComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Layoutes components and sets their properties
   */
  private void layoutComponents() throws Exception {
    // With a null layout the bounds set below place each label, and the BorderLayout constraint
    // passed when adding is ignored.
    getContentPane().setLayout(null);
    setSize(new Dimension(300,150));
    setResizable(false);
    setTitle("LawDesk");

    screenBounds = getGraphicsConfiguration().getBounds();
    progressLabel.setIcon(IconLoader.loadIcon("Files/application/images/progress.gif"));
    progressLabel.setBounds(new Rectangle(30, 30, 200, 85));

    messageLabel.setText("Uspostavljanje veze sa serverom...");
    messageLabel.setForeground(SystemColor.textText);
    messageLabel.setFont(new Font("Dialog", 1, 13));
    messageLabel.setBounds(new Rectangle(5, 5, 300, 65));

    getContentPane().add(progressLabel, null);
    getContentPane().add(messageLabel,  BorderLayout.CENTER);
  }

  public static void showMessage(String message) {
    instance.setAlwaysOnTop(true);
    messageLabel.setText(message);
    instance.setLocationRelativeTo(MainFrame3.getInstance());
    instance.setVisible(true);
    // Paints at once on the calling thread, so the message appears even if that thread stays busy
    // right after the call.
    instance.paint(instance.getGraphics());
    instance.requestFocus();
  }

  public static void hideMessage() {
    instance.setVisible(false);
  }

}
