/*
 * A text field with its label above it and an optional prefix before and unit after the field,
 * used by the server, communication and import dialogs. Font and enabled state go to every part;
 * widths are given in pixels.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

@SuppressWarnings("serial")
public class LabeledTextField extends JPanel {
	private JLabel label = new JLabel();
	private JLabel prefix = new JLabel();
	private JLabel unit = new JLabel();
	private JTextField field = new JTextField();

	public LabeledTextField() {
		super(new BorderLayout());
		JPanel row = new JPanel(new BorderLayout());
		row.add(prefix, BorderLayout.WEST);
		row.add(field, BorderLayout.CENTER);
		row.add(unit, BorderLayout.EAST);
		add(label, BorderLayout.NORTH);
		add(row, BorderLayout.CENTER);
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setPrefix(String text) {
		prefix.setText(text);
	}

	public void setUnit(String text) {
		unit.setText(text);
	}

	public void setText(String text) {
		field.setText(text);
	}

	public String getText() {
		return field.getText();
	}

	/**
	 * The field's text without surrounding blanks.
	 */
	public String text() {
		return field.getText().trim();
	}

	public Document document() {
		return field.getDocument();
	}

	public void setFieldWidth(int width) {
		setFieldSize(width, field.getPreferredSize().height);
	}

	public void setFieldSize(int width, int height) {
		field.setPreferredSize(new Dimension(width, height));
		field.setMinimumSize(new Dimension(width, height));
	}

	/**
	 * The field's width in pixels, as the callers give it.
	 */
	public void setColumns(int width) {
		setFieldWidth(width);
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (field != null) {
			label.setFont(font);
			prefix.setFont(font);
			unit.setFont(font);
			field.setFont(font);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		prefix.setEnabled(enabled);
		unit.setEnabled(enabled);
		field.setEnabled(enabled);
	}
}
