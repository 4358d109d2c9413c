/*
 * A modal dialog owned by the main frame that shows a warning message from the display resources;
 * one instance is built on the first getInstance call and reused.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class UpdatingDialog extends JDialog {

	private JLabel messageLabel = new JLabel();
	
	private static UpdatingDialog instance = null;
	
	public UpdatingDialog() {
		
		super(MainFrame3.getInstance(), MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.title"),
				true);
		
		// The window close button does nothing, so only code can hide the dialog, as with
		// setVisible(false).
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// Font style and size are parsed as ints, so a missing or non-numeric property throws
		// NumberFormatException.
		Font font = new Font(MainFrame3.appResources.getProperty("dialog.fontName"), 
				Integer.parseInt(MainFrame3.appResources.getProperty(
				"dialog.fontStyle")),
				Integer.parseInt(MainFrame3.appResources.getProperty(
				"dialog.fontSize")));
		
		messageLabel.setFont(font);

		messageLabel.setText("<html>"+MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.warning2")+"</html>");

		JPanel panelLabel = new JPanel(new BorderLayout());
		panelLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 4));
		
		panelLabel.add(messageLabel, BorderLayout.CENTER);
		
		// Both stopDialog size properties must be present to replace the 300 by 100 default.
		if(MainFrame3.appResources.getProperty("stopDialog.preferredWidth") != null && 
				MainFrame3.appResources.getProperty("stopDialog.preferredHeight")!=null) { 
			getContentPane().setPreferredSize(
					new Dimension(Integer.parseInt(MainFrame3.appResources.getProperty("stopDialog.preferredWidth")), 
							Integer.parseInt(MainFrame3.appResources.getProperty("stopDialog.preferredHeight"))));
		} else {
			getContentPane().setPreferredSize(new Dimension(300, 100));
		}
		
		getContentPane().add(panelLabel);
		
				
		pack();
		setLocationRelativeTo(null);
	}
	
	
	/**
	 * The first call builds the dialog, which needs the main frame and its resources to exist.
	 */
	public static UpdatingDialog getInstance() {
		
		if(instance == null ) {
			instance = new UpdatingDialog();
		}
		return instance;
	}
	
}
