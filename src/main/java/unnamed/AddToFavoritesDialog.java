/*
 * Lets the user pick one of their document lists in a tree and add documents to it, or start
 * creating a new list. The constructor builds a root node, the default main list as its first
 * child and then one node per list returned by Database.selectOwnLists(), and wires the
 * three buttons. initialize() then sets fonts and texts and disables Add. Selecting a node updates
 * selectedListName and the Add button through valueChanged. Add resolves that name to a list id,
 * adds either the shown document or the selected table rows, and disposes the dialog, while
 * addListNode lets another dialog insert a newly created list in sorted position.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Class for "Add to favorites" dialog and for creating new lists.
 */
public final class AddToFavoritesDialog extends JDialog implements TreeSelectionListener {
  private final static Logger logger = Logger.getLogger(HtmlPanel.class);
  private JTree tree;
  private DefaultTreeModel treeModel;
  private DefaultMutableTreeNode rootNode = null;
  private DefaultMutableTreeNode favoritesNode = null;
  private JButton addButton = new JButton();
  private JButton newListButton = new JButton();
  private JButton closeButton = new JButton();
  /**
   * Name of the list chosen in the tree, or empty when the root is chosen; addSelectedDocuments
   * turns it into a list id.
   */
  private String selectedListName = "";
  private Color selectionColor = new Color(17, 73, 167);
  
  /**
   * Tree user object whose toString() supplies the label JTree shows; valueChanged and addListNode
   * compare those labels with list names, so data must be a non-null name.
   */
  final class ListNode {
    protected Icon icon;
    protected Icon expandedIcon;
    protected Object data;

    public ListNode(Icon icon, Icon expandedIcon, Object data) {
      this.icon = icon;
      this.expandedIcon = expandedIcon;
      this.data = data;
    }
    
    public String toString() {
      return data.toString();
    }

  }
  
  /**
   * Class constructor.
   * Creates tree structure of the own lists.
   */
  public AddToFavoritesDialog() {
    // Owned by the main frame and modal, so the caller blocks until the dialog is disposed.
    super(MainFrame3.getInstance(), "Dodavanje dokumenata u moje liste", true);

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);


    rootNode = new DefaultMutableTreeNode(new ListNode(
                                          IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
                                          IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
                                          MainFrame3.displayResources.getProperty("contentPanel.mainMenu.lists.favorites")
                                    ));
                                          
    // Always child 0 of the root; addListNode starts its sorted search at index 1 so this default
    // list stays first.
    favoritesNode = new DefaultMutableTreeNode(new ListNode(
                                        IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
                                        IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
                                        MainFrame3.displayResources.getProperty("contentPanel.mainMenu.lists.favorites.main")
                                ));
    
    rootNode.add(favoritesNode);

// populating tree with database contents
    Database db = new Database();
    try {
      // Lists are appended in the order the result set returns them, and the title equal to the
      // main list's name is skipped because favoritesNode already represents it. If the query or a
      // read fails, the exception is logged and the tree keeps the nodes added so far.
      ResultSet rsGet = db.selectOwnLists();   
      while (rsGet.next()) {
        String myListsName = rsGet.getString("Title");
        //skip over default list
        if (!myListsName.equals(MainFrame3.displayResources.getProperty("contentPanel.mainMenu.lists.favorites.main"))) {  
          DefaultMutableTreeNode nodeToAdd = new DefaultMutableTreeNode(new ListNode(
                                                              IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
                                                              IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
                                                              myListsName
                                                      ));
          rootNode.add(nodeToAdd);
        }
      }  
    } catch (Exception ex) {
      logger.warn(ex);
      ex.printStackTrace();  
    } finally {
      db.disconnect();
    }
    // The model is created after the root is filled, so these initial nodes need no insert events.
    treeModel = new DefaultTreeModel(rootNode);
    tree = new JTree(treeModel);
    // Single selection guarantees exactly one target list for Add.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addTreeSelectionListener(this);
    
    //setting tree icons
    DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
    renderer.setOpenIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")));
    renderer.setClosedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")));
    renderer.setLeafIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")));
    renderer.setBackgroundSelectionColor(selectionColor);
    renderer.setTextSelectionColor(Color.white);
    renderer.setBorderSelectionColor(selectionColor);
        
    tree.setEditable(false);
    tree.setBorder(BorderFactory.createEmptyBorder(3,5,0,0));
    JPanel panelBorder = new JPanel(new BorderLayout());
    panelBorder.setBorder(BorderFactory.createLoweredBevelBorder());
    panelBorder.add(tree);
    JScrollPane treeView = new JScrollPane(panelBorder);
    treeView.setMinimumSize(new Dimension(100, 50));
    treeView.setBorder(BorderFactory.createEmptyBorder(1,3,3,3));
    add(treeView);
    JPanel panelLeft =  new JPanel(new BorderLayout());
    panelLeft.add(treeView);
    panelLeft.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    // Zero rows and one column stack the buttons vertically, all the same size with 5 pixels
    // between them.
    GridLayout gridLayoutButtons = new GridLayout(0, 1);
    gridLayoutButtons.setVgap(5);
    JPanel panelGridButtons = new JPanel(gridLayoutButtons);
    
    panelGridButtons.add(addButton);
    panelGridButtons.add(closeButton);
    panelGridButtons.add(newListButton);
    JPanel panelRight = new JPanel(new BorderLayout());
    panelRight.add(panelGridButtons, BorderLayout.NORTH);
    panelRight.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    JPanel panelAllBorder = new JPanel(new BorderLayout());
    panelAllBorder.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
    panelAllBorder.add(panelLeft, BorderLayout.CENTER);
    panelAllBorder.add(panelRight, BorderLayout.EAST);
    getContentPane().setPreferredSize(new Dimension(460, 300));
    setResizable(false);
    setLocationRelativeTo(MainFrame3.getInstance());
    getContentPane().add(panelAllBorder);
    
    // Enter opens the new-list dialog rather than adding documents.
    getRootPane().setDefaultButton(newListButton);
    
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addSelectedDocuments();
      }
    });

    newListButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openNewListDialog();
      }
    });
    
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    });
  }
  
  /**
   * Initializes components.
   */
  public void initialize() {
    logger.debug("Initializing");

    try {
      // The font is built first from three resource values; if the style or size is not a number,
      // the NumberFormatException is logged and none of the button texts below are set.
      Font font = new Font(MainFrame3.appResources.getProperty("dialog.fontName"), 
                  Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontStyle")), 
                  Integer.parseInt(MainFrame3.appResources.getProperty("dialog.fontSize")));
      addButton.setFont(font);
      newListButton.setFont(font);
      closeButton.setFont(font);
      tree.setFont(font);

      addButton.setText("Dodaj");
      // Add stays disabled until valueChanged sees a list node selected.
      addButton.setEnabled(false);
      newListButton.setText("Nova lista");
      closeButton.setText(MainFrame3.displayResources.getProperty("mainMenu.listHistory.quitButton"));
    } catch (Exception e) {
      logger.warn(e);
    }
  }
  
  /**
   * Listens clicks on the nodes in the tree.
   * @param treeSelectionEvent selection event object.
   */
  @Override
  public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
    String nodeName;
    
    JTree tree = (JTree) treeSelectionEvent.getSource();
    // When the selection is cleared the method returns early, so Add and selectedListName keep
    // their previous values.
    if (tree.getLastSelectedPathComponent() == null) return;
    // Nodes are told apart only by label: the root disables Add, while any other node, including
    // the main list, enables it. A user list whose title equals the root's label would also
    // disable Add.
    if ((nodeName = tree.getLastSelectedPathComponent().toString()).equals(MainFrame3.displayResources.getProperty("contentPanel.mainMenu.lists.favorites"))) {
      addButton.setEnabled(false);
      selectedListName = "";
    } else {
      addButton.setEnabled(true);
      selectedListName = nodeName;
    }
  }

  private void addSelectedDocuments() {
    Database db = new Database();
    try {      
      // findListId returns -1 when no list has that name; then nothing is added, but the dialog is
      // still disposed below.
      int nodeID = MainFrame3.getInstance().navigationPanel.favoritesPanel.getListIdByName(selectedListName);
      // On the document, documents, favorites and history tabs a single document is added. If the active
      // document has a non-zero id, the favorites toggle decides between the current and the
      // active document; an active id of 0 always falls back to the current document.
      if (MainFrame3.getInstance().contentPanel.tabbedPane.getSelectedComponent().equals(MainFrame3.getInstance().contentPanel.documentsPanel) ||
          MainFrame3.getInstance().contentPanel.tabbedPane.getSelectedComponent().equals(MainFrame3.getInstance().contentPanel.documentSplitter) ||
          MainFrame3.getInstance().contentPanel.tabbedPane.getSelectedComponent().equals(MainFrame3.getInstance().contentPanel.favoritesPanel) ||
          MainFrame3.getInstance().contentPanel.tabbedPane.getSelectedComponent().equals(MainFrame3.getInstance().contentPanel.guiHistoryPanel)) {
        if (nodeID != -1) {
          if (MainFrame3.getInstance().contentPanel.getActiveDocument().getId() != 0) { 
            if (MainFrame3.getInstance().contentPanel.favoritesPanel.favoritesToggle.isSelected()) {
              db.addDocumentToList(nodeID,MainFrame3.getInstance().contentPanel.getCurrentDocument().getId());
            } else {
              db.addDocumentToList(nodeID,MainFrame3.getInstance().contentPanel.getActiveDocument().getId());
            }
          } else {
            db.addDocumentToList(nodeID, MainFrame3.getInstance().contentPanel.getCurrentDocument().getId());
          }            
        }
      } else {
        if (nodeID != -1) {
          // On any other tab every selected table row is added: with rows 2 and 5 selected, the
          // ids of rows.get(2) and rows.get(5) go to the list, one insert per row.
          for (int i=0; i < MainFrame3.getInstance().contentPanel.getCurrentPanel().table.getSelectedRows().length; i++) {
            db.addDocumentToList(nodeID, MainFrame3.getInstance().contentPanel.getCurrentPanel().table.rows.get(MainFrame3.getInstance().contentPanel.getCurrentPanel().table.getSelectedRows()[i]).getId());
          }
        }
      }  
    } catch (SQLException ex) {
      // Only SQLException is caught here; the connection is closed in finally in every case.
      logger.warn(ex);
    } finally {
      db.disconnect();
    }
    
    // Disposes whether or not anything was added or an error was logged.
    dispose();
  }
   
  private void openNewListDialog() {
    // This dialog is passed as owner; buildLayout must precede pack, which sizes the window from
    // the built components, and setVisible comes last.
    NewListDialog nld = new NewListDialog(this);
    nld.buildLayout();
    nld.pack();
    nld.setVisible(true);
  }
  
  private void closeDialog() {
    dispose();
  }
  
  /**
   * Adding new node to the tree.
   * @param name name of the node to be added. Node is inserted in the alphabetically
   * correct position. If node already exists, new one is not added. 
   */
  public void addListNode(String name) {
    String nodeName;
    // A name equal to any existing label, compared case-sensitively and including the main list,
    // is ignored.
    for (int i = 0; i < rootNode.getChildCount(); i++) {
      nodeName = rootNode.getChildAt(i).toString();
      if (nodeName.equals(name)) return;
    }
  
    try {
      DefaultMutableTreeNode nodeToAdd = new DefaultMutableTreeNode(new ListNode(
                                                          IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderClose")),
                                                          IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.favoritsPanel.icon.folderOpen")),
                                                          name
                                                  ));
      boolean alreadyInserted = false;
      int lastNodeIndex = rootNode.getChildCount();
      if (lastNodeIndex != 0) {
        // Index 0 is skipped so the main list stays first, and the new node goes before the first
        // label that sorts after it, ignoring case. With children Main, Alpha, Delta, adding
        // "beta" compares greater than Alpha and less than Delta, so it is inserted at index 2; if
        // no label sorts after it, it is appended at the end.
        for (int i = 1; i < lastNodeIndex; i++) {
          String tempNodeString = "" + treeModel.getChild(rootNode, i) ;
          int test = name.compareToIgnoreCase(tempNodeString);
          if (test < 0) {
            treeModel.insertNodeInto(nodeToAdd, rootNode, i);
            alreadyInserted = true;
            break;
          }
        }
        if (!alreadyInserted) {
          treeModel.insertNodeInto(nodeToAdd, rootNode, lastNodeIndex);
        }
      } else {
        // Reached only if the root has no children, which the constructor prevents by always
        // adding favoritesNode.
        treeModel.insertNodeInto(nodeToAdd, rootNode, lastNodeIndex);
      }
      
      // reload() rebuilds the whole view; the new node is then scrolled into view and selected,
      // which fires valueChanged and enables Add for the new list.
      treeModel.reload();
      tree.scrollPathToVisible(new TreePath(nodeToAdd.getPath()));
      tree.setSelectionPath(new TreePath(nodeToAdd.getPath()));
      
    } catch (Exception ex) {
      logger.warn(ex);
      ex.printStackTrace();  
    }  
  }

} //end of class AddToFavoritesDialog
