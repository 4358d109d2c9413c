/*
 * Asks before a list that still holds documents is deleted. The caller builds it with the list's
 * name, lays it out with initialize, packs and shows it (modal); getResult then gives 1 when the
 * user confirmed with "Da" and 0 otherwise.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ListDeleteDialog extends JDialog {
	private final String listName;
	private int result = 0;
	private JButton yesButton = new JButton("Da");
	private JButton noButton = new JButton("Ne");

	public ListDeleteDialog(String listName) {
		super(MainFrame3.getInstance(), "Brisanje liste", true);
		this.listName = listName;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
				dispose();
			}
		});
		noButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	public void initialize() {
		JLabel question = new JLabel("<html>Lista \"" + listName
				+ "\" sadrži dokumente.<br>Da li želite da je obrišete?</html>");
		question.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(yesButton);
		buttons.add(noButton);
		getContentPane().add(question, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(noButton);
		setLocationRelativeTo(MainFrame3.getInstance());
	}

	public int getResult() {
		return result;
	}
}
