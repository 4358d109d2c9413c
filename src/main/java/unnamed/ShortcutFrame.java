/*
 * Start-up launcher window: a column of image buttons that continue into the main application,
 * open help pages in the browser, or start separate tools as child Java processes. The outcome
 * goes into selection. It is 0 while no choice is made, 1 to continue into the application, and 2
 * after the window is closed or another shortcut is used. A caller builds the frame with
 * buildContent, shows it, then blocks in waitForSelection, which polls that field while the
 * event-thread handlers change it. Each button is a ShortcutButton, which swaps its image on mouse
 * events and fires its listener on a click only while enabled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ShortcutFrame extends JFrame {

	private ShortcutButton applicationButton = new ShortcutButton();
	private ShortcutButton videoButton = new ShortcutButton();
	private ShortcutButton tutorialButton = new ShortcutButton();
	private ShortcutButton interestButton = new ShortcutButton();
	private ShortcutButton taxButton = new ShortcutButton();
	private ShortcutButton procurementButton = new ShortcutButton();
	private ShortcutButton alarmButton = new ShortcutButton();
	private ShortcutButton websiteButton = new ShortcutButton();
	/**
	 * Shows the footer image in every state and never gets a listener, so clicks on it do nothing.
	 */
	private ShortcutButton footerPanel = new ShortcutButton();
	
	/**
	 * Read by waitForSelection, which returns once the value leaves 0.
	 */
	private volatile int selection=0;
	
	public int getSelection() {
		return selection;
	}

	public ShortcutFrame() {
		super(AppSupport.applicationTitle);
		setFocusable(false);
		setResizable(false);
		setIconImage(IconLoader.loadIcon(
				MainFrame3.appResources.getProperty("mainFrame.icon"))
				.getImage());
		// Closing the window counts as a finished choice, so a caller blocked in waitForSelection
		// can return.
		addWindowListener(new WindowListener() {

			@Override
			public void windowActivated(WindowEvent e) {
			}

			@Override
			public void windowClosed(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				markDone();
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowOpened(WindowEvent e) {
			}
		});

	}

	private void markDone() {
		selection=2;
	}

	/**
	 * Builds the button column and packs the frame to fit it. Call it once, before the frame is
	 * shown.
	 */
	public void buildContent() {
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		// if the shortcut images cannot be loaded, go straight to the application
		if (IconLoader
				.loadIcon("Files/application/images/shortcut/application_normal.png")
				.getImageLoadStatus() == MediaTracker.ERRORED) {
			// Only the application's normal image is checked. With selection already 1, a waiting
			// caller returns at its next poll even though the frame is still built below.
			selection=1;
		}

		applicationButton.setNormalIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/application_normal.png"));
		applicationButton
				.setDisabledIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/application_disable.png"));
		applicationButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/application_over.png"));
		applicationButton.setPressedIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/application_press.png"));
		applicationButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				startApplication();
			}
		});
		content.add(applicationButton);
		// Vertical glue between buttons takes up any extra height; the buttons from procurement on
		// are stacked without it.
		content.add(Box.createVerticalGlue());

		videoButton.setNormalIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/video_normal.png"));
		videoButton.setDisabledIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/video_disable.png"));
		videoButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/video_over.png"));
		videoButton
				.setPressedIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/video_press.png"));
		videoButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openVideoGuide();
			}
		});
		content.add(videoButton);
		content.add(Box.createVerticalGlue());

		tutorialButton
				.setNormalIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/tutorial_normal.png"));
		tutorialButton
				.setDisabledIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/tutorial_disable.png"));
		tutorialButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/tutorial_over.png"));
		tutorialButton
				.setPressedIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/tutorial_press.png"));
		tutorialButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				openTutorial();
			}
		});
		content.add(tutorialButton);
		content.add(Box.createVerticalGlue());

		interestButton
				.setNormalIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/interest_normal.png"));
		interestButton
				.setDisabledIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/interest_disable.png"));
		interestButton
				.setOverIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/interest_over.png"));
		interestButton
				.setPressedIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/interest_press.png"));
		interestButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				launchInterest();

			}
		});
		// Enabled only when the tool's jar exists under the root directory, on a
		// backslash-separated path. setEnabled also swaps in the disabled image, and a disabled
		// button ignores clicks, so a missing tool can never be launched from here.
		interestButton
				.setEnabled(new File(AppPaths.getRootDirectory()
						+ "\\application\\interest\\LawDeskInterest.jar")
						.exists());
		if (interestButton.isEnabled() == false) {
			interestButton
					.setToolTipText("Ova komponenta nije instalirana, pozovite nas za više informacija");
		}
		content.add(interestButton);
		content.add(Box.createVerticalGlue());
		taxButton.setNormalIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/tax_normal.png"));
		taxButton.setDisabledIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/tax_disable.png"));
		taxButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/tax_over.png"));
		taxButton.setPressedIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/tax_press.png"));
		taxButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				launchTaxes();
			}
		});
		taxButton.setEnabled(new File(AppPaths.getRootDirectory() + "\\application\\taxes\\LawDeskTaxes.jar").exists());
		if (taxButton.isEnabled() == false) {
			taxButton
					.setToolTipText("Ova komponenta nije instalirana, pozovite nas za više informacija!");
		}

		content.add(taxButton);
		content.add(Box.createVerticalGlue());

		procurementButton
				.setNormalIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/ten_normal.png"));
		procurementButton
				.setDisabledIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/ten_disable.png"));
		procurementButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/ten_over.png"));
		procurementButton
				.setPressedIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/ten_press.png"));
		procurementButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				openProcurement();
			}
		});
		content.add(procurementButton);

		alarmButton.setNormalIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/alarm_normal.png"));
		alarmButton.setDisabledIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/alarm_disable.png"));
		alarmButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/alarm_over.png"));
		alarmButton.setPressedIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/alarm_press.png"));
		alarmButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				launchAlarm();
			}
		});
		// Unlike the other tools, this jar is looked up relative to the working directory,
		// matching the relative command in launchAlarm.
		alarmButton.setEnabled(new File("LawDeskAlarm.jar").exists());
		if (alarmButton.isEnabled() == false) {
			alarmButton
					.setToolTipText("Ova komponenta nije instalirana, pozovite nas za više informacija!");
		}
		content.add(alarmButton);

		websiteButton.setNormalIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/site_normal.png"));
		websiteButton
				.setDisabledIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/site_disable.png"));
		websiteButton.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/site_over.png"));
		websiteButton.setPressedIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/site_press.png"));
		websiteButton.setActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openWebsite();
			}
		});
		content.add(websiteButton);

		footerPanel.setNormalIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/footer.png"));
		footerPanel
				.setDisabledIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/footer.png"));
		footerPanel.setOverIcon(IconLoader
				.loadIcon("Files/application/images/shortcut/footer.png"));
		footerPanel
				.setPressedIcon(IconLoader
						.loadIcon("Files/application/images/shortcut/footer.png"));
		content.add(footerPanel);
		
		getContentPane().add(content);
		pack();
	}

	/**
	 * Starts the tool as a separate process and closes the launcher with selection 2. If exec
	 * throws, the button is disabled and selection is left unchanged, so a waiting caller keeps
	 * waiting.
	 */
	protected void launchAlarm() {
		try {
			Runtime.getRuntime().exec(
					"jre\\bin\\java -jar LawDeskAlarm.jar ");
			selection=2;
			dispose();
		} catch (Exception exc) {
			alarmButton.setEnabled(false);
		}
	}

	/**
	 * Opens the page in the default browser without closing the launcher. Selection becomes 2 in
	 * every case, and a browse failure only disables this button.
	 */
	protected void openProcurement() {
		try {
			Desktop.getDesktop().browse(
					new URI("http://www.procurement.example/shortcut/"));
		} catch (Exception exc) {
			procurementButton.setEnabled(false);
		} finally {
			selection=2;
		}
	}

	protected void openWebsite() {
		try {
			Desktop.getDesktop().browse(new URI("http://www.vendor.example"));
		} catch (Exception exc) {
			websiteButton.setEnabled(false);
		} finally {
			selection=2;
		}
	}

	/**
	 * Closes the launcher only if the browser call succeeds. Selection becomes 2 either way, which
	 * releases a waiting caller even when the window stays open.
	 */
	protected void openTutorial() {
		try {
			Desktop.getDesktop().browse(
					new URI("http://www.vendor.example/kk/online_tutorial.html"));
			dispose();
		} catch (Exception e) {
			tutorialButton.setEnabled(false);
		} finally {
			selection=2;
		}

	}

	/**
	 * Runs the tool through cmd so it starts inside its own folder, reaching the shared runtime
	 * three levels up. exec returns without waiting for the process. A failure disables the
	 * button, and selection becomes 2 either way.
	 */
	protected void launchInterest() {
		try {
			Runtime
					.getRuntime()
					.exec("cmd /C CD Files\\application\\interest\\ && ..\\..\\..\\jre\\bin\\java -jar LawDeskInterest.jar");
			dispose();
		} catch (Exception e) {
			interestButton.setEnabled(false);
		} finally {
			selection=2;
		}
	}

	/**
	 * Same pattern as launchInterest, applied to the taxes tool and its folder.
	 */
	protected void launchTaxes() {
		try {
			Runtime
					.getRuntime()
					.exec("cmd /C CD Files\\application\\taxes\\ && ..\\..\\..\\jre\\bin\\java -jar LawDeskTaxes.jar");
			dispose();
		} catch (Exception e) {
			taxButton.setEnabled(false);
		} finally {
			selection=2;
		}
	}

	/**
	 * Same pattern as openTutorial, applied to the video guide page.
	 */
	protected void openVideoGuide() {
		try {
			Desktop.getDesktop().browse(
					new URI("http://www.vendor.example/kk/video-uputstvo.html"));
			dispose();
		} catch (Exception exc) {
			videoButton.setEnabled(false);
		} finally {
			selection=2;
		}

	}

	/**
	 * The one handler that sets selection to 1, telling the waiting caller to continue into the
	 * main application.
	 */
	protected void startApplication()  {
		selection=1;
		dispose();
	}

	/**
	 * Panel that acts as an image button. A single label carries the picture and receives the
	 * mouse events, and the four stored icons are swapped in by enabled state and mouse state. An
	 * icon left null leaves the label blank in that state.
	 */
	final class ShortcutButton extends JPanel implements MouseListener {

		private JLabel iconLabel = new JLabel();

		private Icon normalIcon = null;
		private Icon overIcon = null;
		private Icon pressedIcon = null;
		private Icon disabledIcon = null;

		private ActionListener actionListener = null;

		public ShortcutButton() {
			super(new BorderLayout());

			iconLabel.setBorder(BorderFactory.createEmptyBorder());
			iconLabel.addMouseListener(this);
			iconLabel.setFocusable(false);

			this.add(iconLabel, BorderLayout.CENTER);
		}

		/**
		 * The normal image shows at once; the other setters only store theirs until a mouse event
		 * or setEnabled uses it.
		 */
		public void setNormalIcon(Icon normalIcon) {
			this.normalIcon = normalIcon;
			iconLabel.setIcon(normalIcon);
		}

		public void setOverIcon(Icon overIcon) {
			this.overIcon = overIcon;
		}

		public void setPressedIcon(Icon pressedIcon) {
			this.pressedIcon = pressedIcon;
		}

		public void setDisabledIcon(Icon disabledIcon) {
			this.disabledIcon = disabledIcon;
		}

		/**
		 * Resets the image to match the new state, so enabling also clears a leftover hover or
		 * pressed image.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);

			if (enabled) {
				iconLabel.setIcon(normalIcon);
			} else {
				iconLabel.setIcon(disabledIcon);
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Disabled buttons swallow clicks. The event's source is this panel and its command is
			// always "click".
			if (actionListener != null && isEnabled()) {
				actionListener.actionPerformed(new ActionEvent(this, hashCode(),
						"click"));
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (isEnabled()) {
				iconLabel.setIcon(pressedIcon);
			} else {
				iconLabel.setIcon(disabledIcon);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (isEnabled()) {
				iconLabel.setIcon(normalIcon);
			} else {
				iconLabel.setIcon(disabledIcon);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			if (isEnabled()) {
				iconLabel.setIcon(overIcon);

				// The hand cursor is set only while enabled, and mouseExited resets it.
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			} else {
				iconLabel.setIcon(disabledIcon);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if (isEnabled()) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

				iconLabel.setIcon(normalIcon);
			} else {
				iconLabel.setIcon(disabledIcon);
			}
		}

		public void setActionListener(ActionListener actionListener) {
			this.actionListener = actionListener;
		}

		/**
		 * Forwarded to the label because the label covers the panel and is the component under the
		 * mouse.
		 */
		@Override
		public void setToolTipText(String text) {
			iconLabel.setToolTipText(text);
		}
	}

	/**
	 * Blocks the calling thread, checking every half second, until selection is nonzero. Call it
	 * off the event thread: the click and close handlers that set selection run there, so blocking
	 * that thread leaves selection at 0 unless buildContent already set 1. Interrupts are ignored
	 * and the loop keeps waiting.
	 */
	public void waitForSelection() {
		while (getSelection()==0) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException exc) {
				
			}
		}
		
	}
}
