/*
 * Lays out a wide text button with a small borderless question-mark button on its east side;
 * clicking the question mark shows a Balloon chosen by balloonType.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class HelpButtonPanel extends JPanel {

	public int balloonType = -1;
	public JButton textButton = new JButton();
	JButton helpButton = new JButton();

	public HelpButtonPanel(int toolTipType) {
		super(new BorderLayout());

		// The type comes from the argument; showBalloon maps it onto a Balloon unless the public
		// field is changed later.
		balloonType = toolTipType;

		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

		// Copies the panel's current font and colour so the text button starts out matching; the
		// setFont and setForeground overrides keep it matching.
		textButton.setFont(getFont());
		textButton.setForeground(getForeground());
		add(textButton);

		add(helpButton, BorderLayout.EAST);
		initHelpButton();
	}

	public void initHelpButton() {
		helpButton.setIcon(IconLoader.load(
				MainFrame3.appResources.getProperty("generalIcons.questionMark.icon")));
		helpButton.setMargin(new Insets(0, 0, 0, 0));
		helpButton.setBackground(Color.WHITE);
		helpButton.setBorder(null);
		helpButton.setContentAreaFilled(false);
		helpButton.setFocusPainted(false);
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showBalloon();
			}
		});
	}

	/**
	 * Maps types 0 to 4 onto 10, 11, 12, 13 and 17; any other value, such as the initial -1, shows
	 * nothing.
	 */
	public void showBalloon() {
		Balloon balloon = null;
		switch (balloonType) {
			case 0:
				balloon = new Balloon(10);
				break;
			case 1:
				balloon = new Balloon(11);
				break;
			case 2:
				balloon = new Balloon(12);
				break;
			case 3:
				balloon = new Balloon(13);
				break;
			case 4:
				balloon = new Balloon(17);
				break;
		}
		if (balloon != null)
			balloon.show();
	}

	public void setButtonText(String text) {
		textButton.setText(text);
	}

	public void setButtonIcon(ImageIcon icon) {
		textButton.setIcon(icon);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		// Field initializers run only after the JPanel constructor returns, so a call made during
		// superclass construction sees textButton as null.
		if (textButton != null) {
			textButton.setFont(font);
		}
	}

	@Override
	public void setForeground(Color color) {
		super.setForeground(color);

		if (textButton != null) {
			textButton.setForeground(color);
		}
	}

	public void addButtonListener(ActionListener listener) {
		textButton.addActionListener(listener);
	}

	/**
	 * Forwards only to textButton; the panel's own enabled flag and the help button keep their
	 * state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		textButton.setEnabled(enabled);
	}
}
