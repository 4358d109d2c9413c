/*
 * Shows a modal dialog, owned by the navigation panel's main frame, that asks whether user data
 * should be taken from a chosen file. The constructor only builds the layout and wires the
 * listeners. initialize() then applies fonts, texts and sizes from MainFrame's resource
 * properties, and it prefills the path when the default file exists in the work directory. The
 * browse button fills the path field through a file chooser. Yes passes that path to
 * BackupService.clean and refreshes the favorites panel, and No, Yes and the window close button
 * all end in dispose().
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ImportUserDataDialog extends JDialog {

	private static final Logger logger = Logger.getLogger(ImportUserDataDialog.class);

	private JLabel questionLabel = new JLabel();
	private JButton noButton = new JButton();
	private JButton yesButton = new JButton();
	private LabeledTextField pathPanel = new LabeledTextField();
	private JButton browseButton = new JButton();

	private JLabel line1Label = new JLabel();
	private JLabel line2Label = new JLabel();
	private JLabel line3Label = new JLabel();
	private JLabel line4Label = new JLabel();

	/**
	 * Evaluated per instance before the constructor body runs, so a missing or non-numeric
	 * fontStyle or fontSize property makes construction fail with NumberFormatException; there is
	 * no fallback.
	 */
	private Font titledBorderFont = new Font(MainFrame3.appResources.getProperty("titledBorder.fontName"),
			Integer.parseInt(MainFrame3.appResources.getProperty("titledBorder.fontStyle")),
			Integer.parseInt(MainFrame3.appResources.getProperty("titledBorder.fontSize")));

	/**
	 * Kept to reach mainFrame, which owns and positions the dialog, and favoritesPanel, which
	 * confirmImport refreshes after the import step.
	 */
	public NavigationPanel navigationPanel;

	public ImportUserDataDialog(NavigationPanel navigationPanel) {
		// Modal because of the third argument, so a setVisible(true) call blocks the caller until
		// the dialog is disposed.
		super(navigationPanel.mainFrame,
				MainFrame3.displayResources.getProperty("mainMenu.importUserDataDialog.title"), true);
		this.navigationPanel = navigationPanel;
		// The path field sits in the north of its own panel with 8 pixels below it, then goes
		// beside the browse button in a left-to-right FlowLayout row.
		JPanel panelPath = new JPanel(new BorderLayout());
		panelPath.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		panelPath.add(pathPanel, BorderLayout.NORTH);

		JPanel panelBrowsPath = new JPanel(new FlowLayout());
		panelBrowsPath.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		panelBrowsPath.add(panelPath);
		panelBrowsPath.add(browseButton);
		JPanel panelBrowsPathBorder = new JPanel(new BorderLayout());
		panelBrowsPathBorder.add(panelBrowsPath, BorderLayout.NORTH);

		JPanel panelNorth = new JPanel(new BorderLayout());
		panelNorth.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		panelNorth.add(panelBrowsPathBorder, BorderLayout.NORTH);

		JPanel panelOkButton = new JPanel(new BorderLayout());
		panelOkButton.add(yesButton, BorderLayout.NORTH);
		panelOkButton.setBorder(BorderFactory.createEmptyBorder(4, 30, 0, 10));

		JPanel panelQuitButton = new JPanel(new BorderLayout());
		panelQuitButton.add(noButton, BorderLayout.NORTH);
		panelQuitButton.setBorder(BorderFactory.createEmptyBorder(4, 10, 0, 30));

		// One row and two columns give the Yes and No panels equal widths, and their inner empty
		// borders (30/10 and 10/30) keep them apart and centred.
		GridLayout gridLayout3 = new GridLayout(1, 2);
		JPanel panelGridButtons = new JPanel(gridLayout3);
		panelGridButtons.add(panelOkButton);
		panelGridButtons.add(panelQuitButton);

		// Labele
		JPanel labelPane = new JPanel();
		labelPane.setLayout(new BoxLayout(labelPane, BoxLayout.Y_AXIS));
		labelPane.add(line1Label);
		labelPane.add(line2Label);
		labelPane.add(line3Label);
		labelPane.add(line4Label);
		JPanel borderPaneLabel = new JPanel(new BorderLayout());
		borderPaneLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		borderPaneLabel.add(labelPane, BorderLayout.WEST);

		// Question
		JPanel panelQuestion = new JPanel(new BorderLayout());
		panelQuestion.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 4));
		panelQuestion.add(questionLabel, BorderLayout.NORTH);

		// Button
		JPanel panelButtonsBorder = new JPanel(new BorderLayout());
		panelButtonsBorder.setBorder(BorderFactory.createEmptyBorder(4, 60, 4, 60));
		panelButtonsBorder.add(panelGridButtons, BorderLayout.NORTH);

		// Stacks, top to bottom, the four text lines, the path row, the question and the button
		// row; the outer panels add a titled border with no title and 8/10 pixels of padding.
		JPanel panelBox = new JPanel();
		panelBox.setLayout(new BoxLayout(panelBox, BoxLayout.Y_AXIS));
		panelBox.add(borderPaneLabel);
		panelBox.add(panelNorth);
		panelBox.add(panelQuestion);
		panelBox.add(panelButtonsBorder);

		JPanel panelBorder = new JPanel(new BorderLayout());
		panelBorder.add(panelBox, BorderLayout.NORTH);
		panelBorder.setBorder(BorderFactory.createTitledBorder(null, null, TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION));

		JPanel panelAll = new JPanel(new BorderLayout());
		panelAll.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		panelAll.add(panelBorder, BorderLayout.NORTH);

		// Enter triggers the Yes button, so pressing Enter in the path field runs confirmImport.
		getRootPane().setDefaultButton(yesButton);
		// Both properties must be present to be used; if either is null the content pane falls
		// back to 570 by 250. A non-numeric value throws here, outside any catch.
		if (MainFrame3.appResources.getProperty("importUserDataDialog.preferredWidth") != null
				&& MainFrame3.appResources.getProperty("importUserDataDialog.preferredHeight") != null)
			getContentPane().setPreferredSize(new Dimension(
					Integer.parseInt(MainFrame3.appResources.getProperty("importUserDataDialog.preferredWidth")),
					Integer.parseInt(MainFrame3.appResources.getProperty("importUserDataDialog.preferredHeight"))));
		else
			getContentPane().setPreferredSize(new Dimension(570, 250));
		setResizable(false);
		setLocationRelativeTo(navigationPanel.mainFrame);
		getContentPane().add(panelAll);

		// The window button does nothing by itself; the listener routes it to closeDialog, so
		// every way out of the dialog goes through the same method.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				closeDialog();
			}
		});

		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseForFile();
			}
		});
		noButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		yesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmImport();
			}
		});

	}

	/**
	 * Must be called after construction for the dialog to show anything: until then the labels and
	 * buttons have no text and use default fonts. Any exception, such as Integer.parseInt(null)
	 * when a font property is missing, is logged as a warning and skips every later step, so a
	 * missing dialog.fontSize leaves all texts empty.
	 */
	public void initialize() {
		logger.debug("Initializing");
		try {
			Font font = new Font(MainFrame3.appResources.getProperty("dialog.fontName"),
					Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontStyle")),
					Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontSize")));

			line1Label.setFont(font);
			line2Label.setFont(font);
			line3Label.setFont(font);
			line4Label.setFont(font);
			questionLabel.setFont(font);
			noButton.setFont(font);
			yesButton.setFont(font);
			pathPanel.setFont(font);
			browseButton.setFont(font);

			line1Label.setText(MainFrame3.displayResources.getProperty("mainMenu.importUserDataDialog.text1"));
			line2Label.setText(MainFrame3.displayResources.getProperty("mainMenu.importUserDataDialog.text2"));
			line3Label.setText(MainFrame3.displayResources.getProperty("mainMenu.importUserDataDialog.text3"));
			line4Label.setText(MainFrame3.displayResources.getProperty("mainMenu.importUserDataDialog.text4"));
			questionLabel.setText(MainFrame3.displayResources.getProperty("mainMenu.importUserDataDialog.question"));

			noButton.setText("Ne");
			yesButton.setText("Da");
			// Runs after the font and text are set so the copied size reflects them, making Yes
			// exactly as large as No.
			yesButton.setPreferredSize(noButton.getPreferredSize());

			pathPanel.setLabel("Lokacija na kojoj se nalaze korisnički podaci");
			// setFieldSize is used only when both the width and height properties exist; otherwise
			// only the width is fixed, at 400.
			if (MainFrame3.appResources.getProperty("importUserDataDialog.path.width") != null
					&& MainFrame3.appResources.getProperty("importUserDataDialog.path.height") != null)
				pathPanel.setFieldSize(
						Integer.parseInt(MainFrame3.appResources.getProperty("importUserDataDialog.path.width")),
						Integer.parseInt(MainFrame3.appResources.getProperty("importUserDataDialog.path.height")));
			else
				pathPanel.setFieldWidth(400);
			// The path is prefilled only when this file already exists under the work directory;
			// otherwise the field keeps its current text.
			File file = new File(AppSupport.workDirectory + "/korisnicki_podaci.plk");
			if (file.exists())
				pathPanel.setText(file.getAbsolutePath());
			browseButton.setText("Izaberi");
			// Same rule as for the path field: both properties are needed, else the button is
			// sized 100 by 25.
			if (MainFrame3.appResources.getProperty("importUserDataDialog.browseButton.width") != null
					&& MainFrame3.appResources.getProperty("importUserDataDialog.browseButton.height") != null)
				browseButton
						.setPreferredSize(new Dimension(
								Integer.parseInt(
										MainFrame3.appResources.getProperty("importUserDataDialog.browseButton.width")),
								Integer.parseInt(MainFrame3.appResources
										.getProperty("importUserDataDialog.browseButton.height"))));
			else
				browseButton.setPreferredSize(new Dimension(100, 25));
		} catch (Exception e) {
			logger.warn(e);
		}
	}

	/**
	 * Uses the field text exactly as typed, with no check here that it names an existing file. The
	 * favorites panel is refreshed only after BackupService.clean returns, and the dialog is
	 * disposed last. An exception from clean skips both the refresh and the dispose.
	 */
	private void confirmImport() {
		BackupService.clean(new File(pathPanel.getText()));
		navigationPanel.favoritesPanel.reloadFavorites();
		closeDialog();
	}

	// ************
	// * HELPER *
	// ************

	private void browseForFile() {
		// This frame only serves as the parent and position anchor for the chooser and is never
		// made visible here. Its size comes from the two browseDialog properties or defaults to
		// 100 by 50.
		JFrame f = new JFrame();
		f.setLocation(200, 300);

		if (MainFrame3.appResources.getProperty("importUserDataDialog.browseDialog.width") != null
				&& MainFrame3.appResources.getProperty("importUserDataDialog.browseDialog.height") != null)
			f.setSize(
					new Dimension(
							Integer.parseInt(
									MainFrame3.appResources.getProperty("importUserDataDialog.browseDialog.width")),
							Integer.parseInt(
									MainFrame3.appResources.getProperty("importUserDataDialog.browseDialog.height"))));
		else
			f.setSize(100, 50);
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// The chooser opens in the work directory and, with the accept-all filter disabled, offers
		// only the plk extension filter; setSelectedFile(null) leaves no file preselected.
		final JFileChooser fc = new PathFileChooser(AppSupport.workDirectory);
		ExtensionFileFilter filter = null;

		filter = new ExtensionFileFilter("plk", "PLK files");
		fc.setFileFilter(filter);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setSelectedFile(null);
		// Only an approved selection changes the path field; cancelling or closing the chooser
		// keeps the previous text.
		if (fc.showOpenDialog(f) == JFileChooser.APPROVE_OPTION) {
			pathPanel.setText(fc.getSelectedFile().getAbsolutePath());
		}
		f.dispose();
	}

	/**
	 * Single exit point shared by No, Yes and the window close button; dispose releases the dialog
	 * and ends a modal setVisible call.
	 */
	private void closeDialog() {
		dispose();
	}

}
