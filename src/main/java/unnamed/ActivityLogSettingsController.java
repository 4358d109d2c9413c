/*
 * Settings tab controller for the activity log: one check box turns logging on or off, and one
 * button prepares the log for mailing. Toggling the box writes LoggerActivityOn to ConfigStore at
 * once and remembers the matching log4j level. saveConfiguration applies that level to the root
 * logger before persisting the configuration. The button reads the log file from the data
 * directory and wraps it in a multipart MIME message addressed to an address from the
 * application's resources. It writes that message as an .eml file and asks the desktop to open it,
 * so a mail program can send it.
 */
package unnamed;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Base64;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.ParagrafLex;
import rs.paragraf.browser.gui.custompane.TitledBorderPane;

public class ActivityLogSettingsController extends SettingsTab {
	private static Logger logger = Logger.getLogger(ActivityLogSettingsController.class);

	/**
	 * The resources of the root object, or null if no resources were specified.
	 */
	@FXML
	private ResourceBundle resources;

	/**
	 * The location used to resolve relative paths for the root object, or <tt>null</tt> if the location is not known.
	 */
	@FXML
	private URL location;

	@FXML
	private TitledBorderPane tb1;

	@FXML
	private TitledBorderPane tb2;

	@FXML
	private CheckBox noteCheckBox;

	@FXML
	private Button noteButton;

	/**
	 * This stays null until the box is toggled, so saving without a toggle leaves the root
	 * logger's level untouched. initialize sets only the box, never this field.
	 */
	private Level logLevel = null;

	@FXML
	void onNoteCheckBoxAction(ActionEvent event) {
		// The ConfigStore value is written here at click time; only the log level waits for
		// saveConfiguration.
		markChanged(true);
		if (!noteCheckBox.isSelected()) {
			logLevel = Level.OFF;
			ConfigStore.getInstance().setParameter("LoggerActivityOn", "false");
		} else {
			logLevel = Level.DEBUG;
			ConfigStore.getInstance().setParameter("LoggerActivityOn", "true");
		}
	}

	@FXML
	void onNoteButtonAction(ActionEvent event) {
		logger.debug("BUTON CLICKED");

		String toAdress = ParagrafLex.latinResources.getProperty("mainMenu.updatingDialog.dictionaryPanel.email");

		// StringBuffer predstavlja jedan ekstenzibilni niz znakova.
		StringBuffer stringBuffer = new StringBuffer();
		File inputFile = new File(ConfigStore.dataDir + "/log" + "/paragraflex.log");
		// The log is read with the platform default charset and each line is rejoined with "\n",
		// so Windows line endings become plain newlines. If the file cannot be read, the error is
		// printed and the attachment is empty or holds only what was read before the failure.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile)))) {

			String line;
			// citanje linija jedna po jedna
			while ((line = in.readLine()) != null) {
				// dodavanje pogl. iz linije u string buffer i prelazak u novi red
				stringBuffer.append(line + "\n");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An outer multipart/mixed part holds an alternative section with a plain and an HTML
		// body, followed by the log text as an attachment named paragraflex.log. The X-Unsent
		// header is one that some mail clients read as marking an unsent draft.
		String emailStructure = "From: \nTo: <"+toAdress+">\nSubject: Dnevnik aktivnosti\nDate: \t\t\nMIME-Version: 1.0\nContent-Type: multipart/mixed;\n"
				+ "\tboundary=\"----=_NextPart_000_0042_01C907D2.EADBA6C0\"\nX-Priority: 3\nX-MSMail-Priority: Normal\nX-Unsent: 1\n\nThis is a multi-part message in MIME format.\n\n"
				+ "------=_NextPart_000_0042_01C907D2.EADBA6C0\nContent-Type: multipart/alternative;\n"
				+ "\tboundary=\"----=_NextPart_001_0043_01C907D2.EADBA6C0\"\n\n"
				+ "\n------=_NextPart_001_0043_01C907D2.EADBA6C0\nContent-Type: text/plain;\n"
				+ "\tcharset=\"iso-8859-1\"\nContent-Transfer-Encoding: quoted-printable\n\n"
				+ "U prilogu je log fajl Dnevnika aktivnosti\n------=_NextPart_001_0043_01C907D2.EADBA6C0\n"
				+ "Content-Type: text/html;\n\tcharset=\"iso-8859-1\"\nContent-Transfer-Encoding: quoted-printable\n\n"
				+ "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n"
				+ "<HTML><HEAD>\n"
				+ "<META http-equiv='Content-Type' content='text/html; \tcharset=iso-8859-1'>\n"
				+ "</HEAD>\n"
				+ "<BODY bgColor=#ffffff>\n"
				+ "<DIV><FONT face=Arial size=2>U prilogu je log fajl Dnevnika aktivnosti \n"
				+ "</FONT></DIV></BODY></HTML>\n\n"
				+ "------=_NextPart_001_0043_01C907D2.EADBA6C0--\n\n"
				+ "------=_NextPart_000_0042_01C907D2.EADBA6C0\n"
				+ "Content-Type: text/plain;\n"
				+ "\tname=\"paragraflex.log\"\nContent-Transfer-Encoding: base64\n"
				+ "Content-Disposition: attachment;\n"
				+ "\tfilename=\"paragraflex.log\"\n"
				+ "\n"
				+ Base64.getMimeEncoder().encodeToString(stringBuffer.toString().getBytes()) + "\n------=_NextPart_000_0042_01C907D2.EADBA6C0--";

		// The message is written in the data directory, beside the log folder.
		File outPutFile = new File(ConfigStore.dataDir + "/mail.eml");

		try {
			FileOutputStream fileOutputStream = new FileOutputStream(outPutFile);
			// getBytes uses the platform default charset. A write failure is printed, and the open
			// step below still runs.
			fileOutputStream.write(emailStructure.getBytes());
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Desktop.open hands the .eml file to whatever program the system associates with that
		// type. Where the Desktop API is unavailable, only a warning is logged.
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			// handed on off the JavaFX thread, which the desktop call can block (GTK)
			new Thread(() -> {
			try {
				desktop.open(outPutFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}).start();
		} else {
			logger.warn("DESKTOP API NOT SUPORTED");
		}

	}

	@FXML
	void initialize() {
		assert noteCheckBox != null : "fx:id=\"noteCheckBox\" was not injected: check your FXML file 'DictionaryTabOfConfiguration.fxml'.";
		assert noteButton != null : "fx:id=\"noteButton\" was not injected: check your FXML file 'DictionaryTabOfConfiguration.fxml'.";

		tb1.setTitle("Formiranje dnevnika aktivnosti");
		tb2.setTitle("Slanje dnevnika aktivnosti");

		try {
			// A missing LoggerActivityOn key selects the box; otherwise only "true", in any letter
			// case, selects it. setSelected does not fire onAction, so loading neither marks the
			// tab as changed nor sets logLevel.
			if (ConfigStore.getInstance().getParameter("LoggerActivityOn") == null)
				noteCheckBox.setSelected(true);
			else
				noteCheckBox.setSelected(Boolean.parseBoolean(ConfigStore.getInstance().getParameter("LoggerActivityOn")));
		} catch (Exception e) {
			logger.warn(e);
		}
	}

	public void saveConfiguration() {
		// Applies the level from the last toggle: OFF silences every logger that inherits from the
		// root, and DEBUG lets debug messages through.
		if (logLevel != null)
			Logger.getRootLogger().setLevel(logLevel);

		logger.debug("SAVE DICTIONARY CONFIGURATION");
		ConfigStore.getInstance().saveConfig();
	}
}
