/*
 * The Swing settings dialog: hiding a document type in the filter tab and pressing Apply stores
 * the filter, turns the navigation's filter button red, hides the type from what the program
 * shows, and writes the user-data backup file. The filter button also reads a scope filter stored
 * in the settings file on its own. The proxy authentication chosen in the communication tab is
 * stored on Apply, its type included.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsDialogTest {

	/** The document tabs build their web views on the JavaFX thread; the test ends after them. */
	@AfterEach
	void settle() throws Exception {
		SwingProgram.settle();
	}

	@Test
	void hiddenTypeIsAppliedAndMarked() throws Exception {
		SwingProgram.scratchCopy();
		MainFrame3 frame = SwingProgram.frame();
		File backup = new File(AppSupport.workDirectory, "korisnicki_podaci.plk");
		backup.delete();
		SwingUtilities.invokeAndWait(() -> {
			UpdatingIntervalDialog dialog = new UpdatingIntervalDialog(frame.navigationPanel, false);
			dialog.initialize();
			dialog.refreshFilters();
			SwingProgram.find(dialog.filterPanel, JCheckBox.class, b -> b.getText().startsWith("Prikaži samo izabrane vrste")).doClick();
			SwingProgram.find(dialog.filterPanel, JCheckBox.class, b -> b.getText().equals("Modeli")).doClick();
			SwingProgram.find(dialog.getContentPane(), JButton.class, b -> "Primeni".equals(b.getText())).doClick();
			dialog.dispose();
		});
		ConfigStore config = ConfigStore.getInstance();
		assertEquals("true", config.getParameter("FilterDocumentTypeOn"));
		assertEquals("true", config.getParameter("FiltarEnabled"));
		assertFalse(DocumentFlags.getInstance().isTypeVisible(25000));
		assertTrue(DocumentFlags.getInstance().isTypeVisible(5000));
		FilterButton button = SwingProgram.find(frame.navigationPanel, FilterButton.class, b -> true);
		assertEquals(Color.red, button.getForeground());
		assertEquals(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.filterOn"), button.getText());
		// its longer text keeps it beside "collapse tree" in a navigation side of usual width
		SwingUtilities.invokeAndWait(() -> {
			frame.navigationPanel.setSize(280, 600);
			frame.navigationPanel.doLayout();
			button.getParent().doLayout();
		});
		assertTrue(button.getY() + button.getHeight() <= button.getParent().getHeight(), "filter button out of sight");
		assertTrue(backup.length() > 0, "no backup written");
		frame.dispose();
	}

	@Test
	void scopeFilterAloneMarksTheButton() throws Exception {
		SwingProgram.scratchCopy();
		MainFrame3 frame = SwingProgram.frame();
		ConfigStore config = ConfigStore.getInstance();
		config.setParameter("FilterDocumentTypeOn", "false");
		config.setParameter("FilterDocumentScopeOn", "true");
		config.saveConfig();
		config.reset2();
		SwingUtilities.invokeAndWait(() -> frame.navigationPanel.updateFilterColor());
		FilterButton button = SwingProgram.find(frame.navigationPanel, FilterButton.class, b -> true);
		assertEquals(Color.red, button.getForeground());
		frame.dispose();
	}

	@Test
	void proxyAuthenticationIsStored() throws Exception {
		SwingProgram.scratchCopy();
		MainFrame3 frame = SwingProgram.frame();
		ConfigStore.getInstance().setParameter("FTPProxyUse", "yes");
		SwingProgram.Answerer answerer = new SwingProgram.Answerer(dialog -> {
			if (dialog instanceof AuthDialog) {
				SwingProgram.find(dialog, JComboBox.class, c -> true).setSelectedItem("NTLM");
				SwingProgram.find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText("korisnik");
			}
		}, "U redu");
		int[] heights = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			UpdatingIntervalDialog dialog = new UpdatingIntervalDialog(frame.navigationPanel, false);
			dialog.initialize();
			dialog.pack();
			dialog.tabbedPane.setSelectedComponent(dialog.communicationPane);
			dialog.validate();
			heights[0] = dialog.communicationPane.getHeight();
			heights[1] = dialog.communicationPane.getPreferredSize().height;
			SwingProgram.find(dialog.communicationPane, JButton.class, b -> "Autentifikacija".equals(b.getText())).doClick();
			SwingProgram.find(dialog.communicationPane, LabeledTextField.class,
					f -> SwingProgram.find(f, JLabel.class, l -> " Sekundi".equals(l.getText())) != null).setText("45");
			SwingProgram.find(dialog.getContentPane(), JButton.class, b -> "Primeni".equals(b.getText())).doClick();
			dialog.dispose();
		});
		answerer.finish();
		assertEquals("NTLM", ConfigStore.getInstance().getParameter("ProxyAuthorizationType"));
		assertEquals("korisnik", ConfigStore.getInstance().getParameter("FTPProxyUsername"));
		assertEquals("45", ConfigStore.getInstance().getParameter("SERVERSeconds"));
		assertTrue(heights[0] >= heights[1], "the server fields are cut off: " + heights[0] + " < " + heights[1]);
		frame.dispose();
	}
}
