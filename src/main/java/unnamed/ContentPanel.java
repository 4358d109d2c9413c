/*
 * The right-hand side of the Swing main window. From the top: the main menu, the toolbar
 * (CommandPanel), the content tabs and a bottom row with the document toolbar and the status bar.
 * The tabs are 0 the register page (the intro page), 1 to 3 the three document views (the split
 * view with notes and the related document, the linked-documents view and the orientable view),
 * 4 the document list that every navigation tab and list fills, and 5 the recently opened
 * documents. showDocument opens a document (0 as the selected one, 1 beside it as the related
 * one); the views of the navigation tabs are titles and counts over the one list in tab 4.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ContentPanel extends JPanel {
	private static final Logger log = Logger.getLogger(ContentPanel.class);

	/** Id of the home (cover) page, which is shown from its file and never read from the database. */
	public static final int HOME_ID = 10000;

	/** The owning frame; null only when the panel is built on its own (tests). */
	public MainFrame3 mainPanel;
	public MainMenu mainMenu;
	public CommandPanel commandPanel;
	public ToolBar toolBar = new ToolBar();
	public StatusBar statusBar = new StatusBar();
	public JTabbedPane tabbedPane = new JTabbedPane();

	public HtmlPanel registerPanel;
	public DocumentSplitPanel documentSplitter;
	public LinkedDocumentsPanel linkedPanel;
	public OrientableLinkedDocumentsPanel documentsPanel;
	public ListArea listArea;
	/** The list ListLoader fills: the list area's. */
	public ListArea listPanel;
	/** The list area, as the drop handler reaches it. */
	public ListArea documentPanel;
	/** The list area's document list, as the document tabs reach it. */
	public DocumentList documentList;
	/** No list is shown as a tree in this program. */
	public ListArea treeList = null;
	public RecentPanel favoritesPanel;
	/** The recently opened documents tab, also named so by the lists dialog. */
	public RecentPanel guiHistoryPanel;
	public ListsMenu listsPanel;
	/** The copy item of the main menu, enabled while text is selected. */
	public JMenuItem clipboard;
	/** Steps through the notes of the current document. */
	public JButton noteNavigation = new JButton("Sledeća napomena");
	/** Notes (related entries with code 101000) of the current document. */
	public List<Document2> noteList = new ArrayList<Document2>();
	/** The navigation panel's search form (Ctrl-T). */
	public SearchPanel searchPanel;

	public View contentView = new View("Sadržaj");
	public View publisherView = new View("Službena glasila");
	public View biltenView = new View("Bilteni");
	public View ePressView = new View("E-štampa");
	public View favoritesView = new View("Favoriti");
	public View searchView = new View("Pretraga");
	public View defaultView = new View("Lista dokumenata");

	private View currentView = defaultView;
	private Document2 currentDocument = new Document2();
	private Document2 relatedDocument = new Document2();
	private Document2 noteDocument = new Document2();
	private int noteIndex = 0;

	public ContentPanel(MainFrame3 mainFrame) {
		super(new BorderLayout());
		this.mainPanel = mainFrame;
		if (mainFrame != null)
			searchPanel = mainFrame.navigationPanel.searchPanel;
		mainMenu = new MainMenu();
		commandPanel = new CommandPanel(this);
		registerPanel = new IntroPanel(this);
		documentSplitter = new DocumentSplitPanel(this);
		linkedPanel = new LinkedDocumentsPanel(this);
		documentsPanel = new OrientableLinkedDocumentsPanel(this);
		listsPanel = new ListsMenu();
		listArea = new ListArea(this);
		listPanel = listArea;
		documentPanel = listArea;
		documentList = listArea.documentList;
		favoritesPanel = new RecentPanel();
		guiHistoryPanel = favoritesPanel;

		tabbedPane.addTab("Registar", registerPanel);
		tabbedPane.addTab("Dokument", documentSplitter);
		tabbedPane.addTab("Povezani dokumenti", linkedPanel);
		tabbedPane.addTab("Dokumenti", documentsPanel);
		tabbedPane.addTab("Lista", listArea);
		tabbedPane.addTab("Poslednji dokumenti", favoritesPanel);
		// The linked and orientable views get the current document when they are opened.
		tabbedPane.addChangeListener(e -> {
			if (tabbedPane.getSelectedIndex() == 2)
				prepareSecondTab();
			else if (tabbedPane.getSelectedIndex() == 3)
				prepareThirdTab();
		});

		noteNavigation.setEnabled(false);
		noteNavigation.addActionListener(e -> {
			if (!noteList.isEmpty())
				showNote(noteList.get(++noteIndex % noteList.size()));
		});

		JPanel north = new JPanel(new BorderLayout());
		north.add(mainMenu, BorderLayout.NORTH);
		north.add(commandPanel, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(toolBar, BorderLayout.WEST);
		south.add(statusBar, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		add(tabbedPane, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}

	/** Sets up the toolbar (large icons with texts, or small ones by ButtonsSize 1) and the document views. */
	public void refresh() {
		commandPanel.initialize();
		if ("1".equals(ConfigStore.getInstance().getParameter("ButtonsSize"))) {
			commandPanel.setSmallIcons();
		} else {
			commandPanel.setLargeIcons();
			commandPanel.setButtonTexts();
		}
		documentSplitter.initialize();
		linkedPanel.initialize();
		documentsPanel.initialize();
		tabbedPane.setSelectedIndex(0);
	}

	/** After a database update: the open views show their lists again from the database. */
	public void reset() {
		listArea.clearContent();
		showView(defaultView);
		if (currentDocument.getId() != 0)
			showDocument(currentDocument, 0);
	}

	// ----------------------------------------------------------------- documents

	/**
	 * Opens a document: target 0 as the selected document in the document tab, any other target
	 * beside it as the related one. The home id shows the cover page.
	 */
	public void showDocument(Document2 document, int target) {
		if (target != 0) {
			relatedDocument = document;
			documentSplitter.setRelatedDocument2(document);
			linkedPanel.showDocument(document);
			documentsPanel.showDocument(document);
			tabbedPane.setSelectedComponent(documentSplitter);
			return;
		}
		setCurrentDocument(document);
		if (document.getId() == HOME_ID) {
			documentSplitter.removeNote();
			documentSplitter.clearRelated();
			documentSplitter.selectedPanel.setTitle("Izabrani dokument", "Izabrani dokument");
			documentSplitter.selectedPanel.browser.navigateTo(
					new File(AppPaths.getBaseDirectory() + "/editorial/cover.htm").toURI().toString());
		} else {
			documentSplitter.setDocument(document);
		}
		tabbedPane.setSelectedComponent(documentSplitter);
	}

	/** Shown again from the toolbar and the history; also keeps the notes and recent list. */
	public void setCurrentDocument(Document2 document) {
		currentDocument = document;
		noteList.clear();
		noteIndex = 0;
		boolean related = false;
		if (document.getId() != 0 && document.getId() != HOME_ID) {
			for (Document2 d : document.getChildren()) {
				if (d.getCode() == 101000)
					noteList.add(d);
				else
					related = true;
			}
			favoritesPanel.add(document);
		}
		noteDocument = noteList.isEmpty() ? new Document2() : noteList.get(0);
		noteNavigation.setEnabled(noteList.size() > 1);
		commandPanel.setRelatedEnabled(related);
		commandPanel.setListEnabled(document.getId() != 0);
		commandPanel.setCopyEnabled(true);
		// the relations tab lists the relations of the open document, and is enabled when it has any
		if (mainPanel != null && mainPanel.contentPanel == this)
			mainPanel.navigationPanel.relationsPanel.revalidatePanel();
	}

	public Document2 setDocument(Document2 document) {
		showDocument(document, 0);
		return document;
	}

	public Document2 getCurrentDocument() {
		return currentDocument;
	}

	/** The document of the active pane: the related one when its pane is active. */
	public Document2 getActiveDocument() {
		return documentSplitter.isRelatedActive() && documentSplitter.isRootNoteVisible() ? relatedDocument : currentDocument;
	}

	public Document2 getNoteDocument() {
		return noteDocument;
	}

	/** Shows a note under the selected document; an empty note hides the note pane. */
	public void showNote(Document2 note) {
		noteDocument = note;
		if (note.getId() == 0)
			documentSplitter.removeNote();
		else
			documentSplitter.selectedNotePanel.setDocument(note, false);
	}

	/** The related document's panel shows a page written to Browser.path. */
	public void addPanel(DocumentPanel panel) {
		panel.browser.navigateTo(new File(Browser.path).toURI().toString());
	}

	public void setRelatedVisible(boolean visible) {
		toolBar.closeButton.setEnabled(visible);
	}

	public void setLinkedPanelVisible(boolean visible) {
		toolBar.closeButton.setEnabled(visible);
	}

	public void setDocumentsLinkedPanelVisible(boolean visible) {
		toolBar.closeButton.setEnabled(visible);
	}

	/** The browser of the active pane of the selected document tab. */
	public Browser getBrowser() {
		switch (tabbedPane.getSelectedIndex()) {
		case 2:
			return linkedPanel.getSelectedItem();
		case 3:
			return documentsPanel.getSelectedItem();
		default:
			return documentSplitter.getActiveBrowser();
		}
	}

	/** Puts the current document into the linked-documents tab. */
	public void prepareSecondTab() {
		if (currentDocument.getId() != 0 && currentDocument.getId() != HOME_ID)
			linkedPanel.selectedDocPane.saveDocument(currentDocument);
	}

	/** Puts the current document into the orientable documents tab. */
	public void prepareThirdTab() {
		if (currentDocument.getId() != 0 && currentDocument.getId() != HOME_ID)
			documentsPanel.validateSelected();
	}

	// ----------------------------------------------------------------- views and lists

	public void showTab(Component tab) {
		tabbedPane.setSelectedComponent(tab);
	}

	/** Shows the view's title and count over the list. */
	public void showView(View view) {
		currentView = view;
		listArea.setView(view);
	}

	public View getCurrentView() {
		return currentView;
	}

	public View getSelectedView() {
		return currentView;
	}

	public void resetView() {
		showView(defaultView);
	}

	public ListArea getCurrentList() {
		return listArea;
	}

	public ListArea getCurrentPanel() {
		return listArea;
	}

	public void setCurrentList(ListArea list) {
		tabbedPane.setSelectedComponent(list);
	}

	public void registerList(String name) {
		listsPanel.addUserList(name);
	}

	public void addListTab(String name, boolean select) {
		listsPanel.addUserList(name);
	}

	public void renameListTab(String oldName, String newName) {
		listsPanel.renameListEntry(oldName, newName);
	}

	private NavigationPanel navigation() {
		return mainPanel.navigationPanel;
	}

	String count() {
		return MainFrame3.displayResources.getProperty("contentPanel.list.count", "Broj dokumenata: ");
	}

	/** Opens the document of a list row. */
	void openEntry(int id, int type) {
		try {
			Document2 document = DocumentFactory.create(id, type);
			showDocument(document, 0);
			TransitionManager.getInstance().start(new DocumentTransition(document, 500));
		} catch (Exception ex) {
			log.warn(ex);
		}
	}

	/**
	 * A view of a navigation tab: its title and the number of documents in the list while it is
	 * shown. The header is the part shown over the list.
	 */
	public class View {
		public ViewHeader header;
		public Component viewComponent;
		public JLabel countLabel;
		public View listModel = this;
		private final String title;

		View(String title) {
			this.title = title;
			header = new ViewHeader(title);
			viewComponent = header;
			countLabel = header.countLabel;
		}

		public int getCount() {
			return currentView == this ? listArea.table.getRowCount() : 0;
		}

		public int getSize() {
			return getCount();
		}

		public void refresh() {
			header.refresh();
		}

		public void reload() {
			header.refresh();
		}

		/** Ready once the navigation panel exists. */
		public boolean isReady() {
			return mainPanel != null;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	public class ViewHeader extends JPanel {
		JLabel titleLabel = new JLabel();
		JLabel countLabel = new JLabel();

		ViewHeader(String title) {
			super(new BorderLayout());
			titleLabel.setText(title);
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
			add(titleLabel, BorderLayout.WEST);
			add(countLabel, BorderLayout.EAST);
			setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		}

		public void setWidth(int width) {
			setPreferredSize(new Dimension(width, getPreferredSize().height));
		}

		public void refresh() {
			countLabel.setText(count() + listArea.table.getRowCount());
		}
	}

	/** Recently opened documents, newest first; a double click opens one again. */
	public class RecentPanel extends JPanel {
		private final DefaultListModel<Document2> model = new DefaultListModel<Document2>();
		private final JList<Document2> list = new JList<Document2>(model);
		/** Selected: the lists dialog adds the selected document rather than the active one. */
		public JToggleButton favoritesToggle = new JToggleButton("Dodaj izabrani dokument");

		RecentPanel() {
			super(new BorderLayout());
			add(favoritesToggle, BorderLayout.NORTH);
			add(new JScrollPane(list), BorderLayout.CENTER);
			list.setCellRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> l, Object d, int i, boolean sel, boolean focus) {
					return super.getListCellRendererComponent(l, ((Document2) d).getTitle(), i, sel, focus);
				}
			});
			list.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2 && list.getSelectedValue() != null)
						showDocument(list.getSelectedValue(), 0);
				}
			});
		}

		void add(Document2 document) {
			for (int i = 0; i < model.size(); i++)
				if (model.get(i).getId() == document.getId())
					model.remove(i--);
			model.add(0, document);
		}

		public boolean isEmpty() {
			return model.isEmpty();
		}
	}

	/** The "Liste" menu: one item per user and system list; it also adds, renames and deletes lists. */
	public class ListsMenu extends JMenu {
		private final Set<String> userLists = new LinkedHashSet<String>();
		private final Set<String> systemLists = new LinkedHashSet<String>();

		ListsMenu() {
			super("Liste");
			rebuild();
		}

		private void rebuild() {
			removeAll();
			for (String name : userLists)
				add(listItem(name));
			if (!systemLists.isEmpty()) {
				JMenu system = new JMenu("Sistemske liste");
				for (String name : systemLists)
					system.add(listItem(name));
				add(system);
			}
			addSeparator();
			add(item("Nova lista...", () -> openListDialog(null)));
			add(item("Uvoz lista...", () -> importLists()));
		}

		private JMenuItem listItem(final String name) {
			return item(name, () -> {
				navigation().favoritesPanel.selectList(name);
				navigation().favoritesPanel.showSelectedList();
			});
		}

		public void addUserList(String name) {
			if (userLists.add(name))
				rebuild();
		}

		public void addList(String name) {
			addUserList(name);
		}

		public void addSystemList(String name) {
			if (systemLists.add(name))
				rebuild();
		}

		public void clearLists() {
			userLists.clear();
			systemLists.clear();
			rebuild();
		}

		public void renameListEntry(String oldName, String newName) {
			List<String> names = new ArrayList<String>(userLists);
			if (names.contains(oldName))
				names.set(names.indexOf(oldName), newName);
			userLists.clear();
			userLists.addAll(names);
			rebuild();
		}

		public void renameList(String oldName, String newName) {
			renameListEntry(oldName, newName);
		}

		public void removeList(String name) {
			if (navigation().favoritesPanel.deleteList(name)) {
				userLists.remove(name);
				rebuild();
			}
		}

		/** Asks for a name and adds a list, or renames the list given. */
		public void openListDialog(String oldName) {
			String name = (String) JOptionPane.showInputDialog(ContentPanel.this, "Naziv liste:",
					oldName == null ? "Nova lista" : "Preimenovanje liste", JOptionPane.PLAIN_MESSAGE, null, null,
					oldName == null ? "" : oldName);
			if (name != null && !name.trim().isEmpty())
				navigation().favoritesPanel.addOrRenameList(oldName, name.trim(), null);
		}

		/** Writes the list's title and its document ids, one a line, to a file the user chooses. */
		public void exportListById(int listId) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(ContentPanel.this) != JFileChooser.APPROVE_OPTION)
				return;
			Database db = new Database();
			try (PrintWriter out = new PrintWriter(chooser.getSelectedFile(), "UTF-8")) {
				String title = "";
				for (String name : userLists)
					if (navigation().favoritesPanel.getListIdByName(name) == listId)
						title = name;
				out.println(title);
				ResultSet rs = db.query(db.buildListDocumentsSql(listId));
				while (rs.next())
					out.println(rs.getInt("ID"));
			} catch (Exception ex) {
				log.warn(ex);
			} finally {
				db.disconnect();
			}
		}

		/** Reads files written by exportListById: each becomes a list holding those documents. */
		public void importLists() {
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			if (chooser.showOpenDialog(ContentPanel.this) != JFileChooser.APPROVE_OPTION)
				return;
			for (File file : chooser.getSelectedFiles()) {
				try {
					List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
					if (lines.isEmpty())
						continue;
					String name = navigation().favoritesPanel.getUniqueListName(lines.get(0).trim());
					int[] ids = lines.subList(1, lines.size()).stream().filter(s -> !s.trim().isEmpty())
							.mapToInt(s -> Integer.parseInt(s.trim())).toArray();
					int listId = navigation().favoritesPanel.addOrRenameList(null, name, null);
					Database db = new Database();
					try {
						for (int id : ids)
							db.addDocumentToList(listId, id);
					} finally {
						db.disconnect();
					}
				} catch (Exception ex) {
					log.warn(ex);
				}
			}
			navigation().favoritesPanel.reloadFavorites();
		}

		/** View 6 is the recently opened documents. */
		public void selectView(int view) {
			// after the list tree's own click handling, which selects the list tab
			if (view == 6)
				SwingUtilities.invokeLater(() -> tabbedPane.setSelectedComponent(favoritesPanel));
		}
	}

	private static JMenuItem item(String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	/** The main menu over the toolbar; most items start the same job as a toolbar button. */
	public class MainMenu extends JMenuBar {
		public JMenuItem hideNavigationItem = new JMenuItem();
		private final JMenuItem backItem = item("Nazad", () -> commandPanel.showList());
		private final JMenuItem forwardItem = item("Napred", () -> commandPanel.showLastLists());

		MainMenu() {
			hideNavigationItem.addActionListener(e -> commandPanel.toggleNavigation());
		}

		public void initialize() {
			removeAll();
			JMenu document = new JMenu("Dokument");
			document.add(item("Početna strana", () -> commandPanel.goHome()));
			document.add(backItem);
			document.add(forwardItem);
			document.add(item("Štampa", () -> commandPanel.printPage()));
			clipboard = item("Kopiraj", () -> commandPanel.copyAction());
			clipboard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
			document.add(clipboard);
			document.add(item("Pretraga", () -> search()));
			add(document);
			JMenu look = new JMenu("Izgled");
			hideNavigationItem.setText(MainFrame3.displayResources.getProperty("contentPanel.mainMenu.look.hide"));
			look.add(hideNavigationItem);
			look.add(item("Velike ikone", () -> setIconSize("2")));
			look.add(item("Male ikone", () -> setIconSize("1")));
			final JCheckBoxMenuItem texts = new JCheckBoxMenuItem("Tekst na dugmadima",
					!"1".equals(ConfigStore.getInstance().getParameter("ButtonsSize")));
			texts.addActionListener(e -> {
				if (texts.isSelected())
					commandPanel.setButtonTexts();
				else
					commandPanel.clearButtonTexts();
				commandPanel.revalidate();
			});
			look.add(texts);
			add(look);
			add(listsPanel);
			JMenu update = new JMenu("Ažuriranje");
			update.add(item("Ažuriraj", () -> update()));
			add(update);
			setBackEnabled(false);
			setForwardEnabled(false);
		}

		private void setIconSize(String size) {
			if ("1".equals(size))
				commandPanel.setSmallIcons();
			else
				commandPanel.setLargeIcons();
			ConfigStore.getInstance().setParameter("ButtonsSize", size);
			ConfigStore.getInstance().saveConfig();
			commandPanel.revalidate();
			commandPanel.repaint();
		}

		private Icon updatingIcon(String key, boolean alert) {
			return IconLoader.loadIcon(MainFrame3.appResources.getProperty(key + (alert ? "Alert" : "")));
		}

		/** The updating button's image; the alert image while updates wait. */
		public Icon getUpdatingIcon(boolean alert) {
			return updatingIcon("contentPanel.commandPanel.icon.updating", alert);
		}

		public Icon getSmallUpdatingIcon(boolean alert) {
			return updatingIcon("contentPanel.commandPanel.icon.updatingSmall", alert);
		}

		public void setBackEnabled(boolean enabled) {
			backItem.setEnabled(enabled);
			commandPanel.setBackEnabled(enabled);
		}

		public void setForwardEnabled(boolean enabled) {
			forwardItem.setEnabled(enabled);
			commandPanel.setForwardEnabled(enabled);
		}

		/**
		 * The documents updated by the last packet, of the document types whose ids add up to
		 * typeIdSum; 0 means every type.
		 */
		public void showLastList(long typeIdSum) {
			navigation().favoritesPanel.showDocumentType(typeIdSum);
		}

		public void printRegister() {
			registerPanel.print(false);
		}

		public void printRegisterSelection() {
			registerPanel.print(true);
		}

		/** Prints the text selected in the active document pane. */
		public void printSelectedText() {
			Object text = getBrowser().executeJavascriptWithResult("return window.getSelection().toString();");
			if (text == null)
				return;
			try {
				new javax.swing.JTextArea(text.toString()).print();
			} catch (Exception ex) {
				log.warn(ex);
			}
		}

		public void printList() {
			print(false);
		}

		public void printSelectedRows() {
			print(true);
		}

		private void print(boolean selectedOnly) {
			try {
				new javax.swing.JTextArea(listText(selectedOnly)).print();
			} catch (Exception ex) {
				log.warn(ex);
			}
		}

		public void copyList() {
			copy(listText(false));
		}

		public void copySelectedRows() {
			copy(listText(true));
		}

		/** The list's title and rows, the columns of a row separated by tabs. */
		private String listText(boolean selectedOnly) {
			DocumentList list = getCurrentList().table;
			StringBuilder sb = new StringBuilder(getCurrentList().titleLabel.getText()).append('\n');
			for (int row = 0; row < list.getRowCount(); row++) {
				if (selectedOnly && !list.isRowSelected(row))
					continue;
				for (int col = 0; col < list.getColumnCount(); col++) {
					Object value = list.getValueAt(row, col);
					sb.append(col > 0 ? "\t" : "").append(value == null ? "" : value);
				}
				sb.append('\n');
			}
			return sb.toString();
		}

		private void copy(String text) {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		}

		/** Shows the navigation panel's search form. */
		public void search() {
			navigation().tabbedPane.setSelectedComponent(navigation().searchPanel);
			navigation().searchPanel.focusSearch();
		}

		public void update() {
			UpdateDialog.getInstance().showUpdater();
		}

		/** Opens the first related document (not a note) of the current document beside it. */
		public void openRelatedDocument() {
			for (Document2 d : currentDocument.getChildren()) {
				if (d.getCode() != 101000) {
					showDocument(d, 1);
					return;
				}
			}
		}
	}

	/** Split orientation and closing of the related document, under the document views. */
	public class ToolBar extends JPanel {
		public JRadioButton horizontalRadio = new JRadioButton("Horizontalno", true);
		public JRadioButton verticalRadio = new JRadioButton("Vertikalno");
		JButton closeButton = new JButton("Zatvori povezani dokument");

		ToolBar() {
			super(new FlowLayout(FlowLayout.LEFT, 4, 0));
			ButtonGroup group = new ButtonGroup();
			group.add(horizontalRadio);
			group.add(verticalRadio);
			horizontalRadio.addActionListener(e -> selectHorizontal());
			verticalRadio.addActionListener(e -> selectVertical());
			closeButton.addActionListener(e -> closeTemporarily());
			closeButton.setEnabled(false);
			add(horizontalRadio);
			add(verticalRadio);
			add(closeButton);
		}

		public void search() {
			mainMenu.search();
		}

		/** The related document beside the selected one. */
		public void selectHorizontal() {
			documentSplitter.showHorizontal();
			documentsPanel.useHorizontalSplit();
		}

		/** The related document under the selected one. */
		public void selectVertical() {
			documentSplitter.showVertical();
			documentsPanel.useVerticalSplit();
			linkedPanel.useVerticalSplit();
		}

		/** Hides the related document in every view. */
		public void closeTemporarily() {
			Document2 document = currentDocument;
			documentSplitter.clearRelated();
			linkedPanel.clearLinkedDocument();
			documentsPanel.clearLinkedDocument();
			// the linked views reset the current document; the selected one stays open
			setCurrentDocument(document);
		}

		public void setSelectionActions(boolean selected) {
			commandPanel.setCopyEnabled(selected || currentDocument.getId() != 0);
		}
	}

	/** The last transitions: the primary action and the one chained to it. */
	public class StatusBar extends JPanel {
		private final JLabel status = new JLabel(" ");
		private final JLabel flag = new JLabel(" ");

		StatusBar() {
			super(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
			add(status, BorderLayout.CENTER);
			add(flag, BorderLayout.EAST);
		}

		public void setStatus(Object action) {
			status.setText(action == null ? " " : action.toString());
		}

		public void setFlag(Object action) {
			flag.setText(action == null ? " " : action.toString());
		}
	}
}
