/*
 * Asks for the title of a new document list (offered as a free variant of "Nova lista"). OK
 * creates it through the favorites panel, which warns and refuses a title that is already taken;
 * a created list is added to the owning "add to my lists" dialog's tree, where it is selected.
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
import javax.swing.JTextField;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class NewListDialog extends JDialog {
	private static final Logger log = Logger.getLogger(NewListDialog.class);
	private final AddToFavoritesDialog owner;
	private JTextField nameField = new JTextField(25);
	private JButton okButton = new JButton("U redu");
	private JButton cancelButton = new JButton("Odustani");

	public NewListDialog(AddToFavoritesDialog owner) {
		super(owner, "Nova lista", true);
		this.owner = owner;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createList();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	public void buildLayout() {
		FavoritesPanel favorites = MainFrame3.getInstance().navigationPanel.favoritesPanel;
		nameField.setText(favorites.getUniqueListName("Nova lista"));
		nameField.selectAll();
		JPanel fields = new JPanel(new BorderLayout(0, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		fields.add(new JLabel("Naziv nove liste:"), BorderLayout.NORTH);
		fields.add(nameField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		setLocationRelativeTo(owner);
	}

	private void createList() {
		String name = nameField.getText().trim();
		if (name.equals(""))
			return;
		int id = MainFrame3.getInstance().navigationPanel.favoritesPanel.addOrRenameList(null, name, this);
		log.debug("New list " + name + ": " + id);
		if (id != -1) {
			owner.addListNode(name);
			dispose();
		}
	}
}
