/*
 * Builds the left-hand navigation area: a tabbed pane of seven navigation panels stacked over a
 * hidden document-content pane, with a row holding a tree-collapse button and a filter button. Tab
 * changes go through tabChangeListener, which shows the matching view in the main frame's content
 * panel, sizes its header and records the selected index. It also arms navigationPending, which
 * the next mouse press on the tabs consumes to run a chained panel transition. The constructor
 * only lays out components; initialize must run afterwards to style the buttons, initialize child
 * panels and create the drop handler. showDocumentContent sets hasContent, which
 * setRelationPanelVisible requires before it reveals the lower pane.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;

/**
 * The panel registers itself as the tabbed pane's mouse listener, so the mouse methods below react
 * only to events on the tab strip and tab contents.
 */
public class NavigationPanel extends JPanel implements MouseListener{
    
	private static final Logger  logger = Logger.getLogger(NavigationPanel.class);
	
    /**
     * Owning frame; the tab listener, width lookup and transitions all reach its content panel, so
     * it must be non-null before any tab change.
     */
    public MainFrame3 mainFrame;    
    
    /**
     * Tab positions are fixed by the constructor's add order (0 content through 6 relations);
     * collapseAll, getCurrentTabWidth and the TabHeader indices all rely on that order.
     */
    public JTabbedPane tabbedPane = new JTabbedPane();
    public ContentPanel2 contentPanel = new ContentPanel2(this);
    public EPressPanel ePressPanel = new EPressPanel(this);
    public FavoritesPanel favoritesPanel = new FavoritesPanel(this);
    public SearchPanel searchPanel = new SearchPanel(this);
    public PublisherPanel publisherPanel = new PublisherPanel(this);
    public BiltenPanel biltenPanel = new BiltenPanel(this);
    public RelationsPanel relationsPanel = new RelationsPanel(this);
    /**
     * Lower half of the split pane that displays document text; it stays hidden until
     * setRelationPanelVisible reveals it.
     */
    private RelationPanel relationPanel = new RelationPanel();
    
    /**
     * The tabs sit above relationPanel in a vertical split with continuous layout enabled.
     */
    private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, tabbedPane, relationPanel);
    /**
     * Set by showDocumentContent; setRelationPanelVisible only shows the lower pane while this is
     * true.
     */
    private boolean hasContent = false;
    private FilterButton filterButton = new FilterButton(0);
    private JButton collapseButton = new JButton();
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    /**
     * Font name, style and size come from appResources when the panel is created; a missing or
     * non-numeric style or size makes Integer.parseInt throw, and the panel cannot be constructed.
     */
    private Font font = new Font(MainFrame3.appResources.getProperty("navigationPanel.tabbedPane.fontName"), Integer.parseInt(MainFrame3.appResources.getProperty("navigationPanel.tabbedPane.fontStyle")), Integer.parseInt(MainFrame3.appResources.getProperty("navigationPanel.tabbedPane.fontSize")));
    /**
     * The property is parsed as a single int and passed to Color(int), so its low 24 bits give the
     * RGB value and alpha is always opaque.
     */
    private Color fontColor = new Color(Integer.parseInt(MainFrame3.appResources.getProperty("navigationPanel.tabbedPane.fontColor")));
    /**
     * Created at the end of initialize, so it is null until initialize has run without an
     * exception.
     */
    private DocumentDropHandler navigationController;    
    /**
     * Index of the last view shown by tabChangeListener (0 to 5); the relations tab never updates
     * it.
     */
    private int selectedTabIndex = 0;
    /**
     * When false, tabChangeListener only arms navigationPending and skips all view switching.
     */
    private boolean listening = true;
 
    public TabHeader contentTabHeader;
    public TabHeader publisherTabHeader;
    public TabHeader biltenTabHeader;
    public TabHeader ePressTabHeader;
    public TabHeader favoritesTabHeader;
    public TabHeader searchTabHeader;
    public TabHeader relationsTabHeader;
    
       
    /**
     * Each tab gets a TabHeader carrying the same label and its tab index, so the header index
     * always matches the position the tab was added at.
     */
    public NavigationPanel(MainFrame3 mainFrame) {
        
        super(new BorderLayout());       
        this.mainFrame = mainFrame;
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.content"), contentPanel);
        contentTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.content"), 0, font, fontColor);
        tabbedPane.setTabComponentAt(0, contentTabHeader);
        
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.publisher"), publisherPanel);
        publisherTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.publisher"), 1, font, fontColor);
        tabbedPane.setTabComponentAt(1, publisherTabHeader);
        
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.bilten"), biltenPanel);
        biltenTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.bilten"), 2, font, fontColor);
        tabbedPane.setTabComponentAt(2, biltenTabHeader);
        
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.ePress"), ePressPanel);
        ePressTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.ePress"), 3, font, fontColor);
        tabbedPane.setTabComponentAt(3, ePressTabHeader);
        
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.favorites"), favoritesPanel);
        favoritesTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.favorites"), 4, font, fontColor);
        tabbedPane.setTabComponentAt(4, favoritesTabHeader);
        
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.search"),searchPanel);
        searchTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.search"), 5, font, fontColor);
        tabbedPane.setTabComponentAt(5, searchTabHeader);
        
        tabbedPane.addTab(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.relations"), relationsPanel);
        relationsTabHeader = new TabHeader(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.relations"), 6, font, fontColor);
        tabbedPane.setTabComponentAt(6, relationsTabHeader);
        // The relations tab and its header both start disabled, so it cannot be selected from the
        // strip until something else enables it.
        tabbedPane.setEnabledAt(6, false);
        relationsTabHeader.setEnabled(false);

        // Only the publisher tab carries a tooltip.
        tabbedPane.setToolTipTextAt(1,MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.publisher.tooltip"));
        
        // Both listeners go on the tabbed pane itself: the change listener swaps views, and this
        // panel's mouse methods handle favorites selection and the pending transition.
        tabbedPane.addChangeListener(tabChangeListener);
        tabbedPane.addMouseListener(this);
        
        filterButton.setActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            showUpdateIntervalDialog();
	        }
        });        
        
        collapseButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
              collapseAll();
           }           
         });
        // With the bottom component hidden and a zero divider size the lower pane takes no visible
        // space; initialize and setRelationPanelVisible apply the 0.6 proportion again.
        splitPane.setDividerLocation(0.6);
        splitPane.getBottomComponent().setVisible(false);
        splitPane.setDividerSize(0);
        add(splitPane, BorderLayout.CENTER);
        buttonPanel.add(collapseButton, BorderLayout.WEST);
        buttonPanel.add(filterButton,BorderLayout.EAST);
        add(buttonPanel, BorderLayout.SOUTH);
    }
    
    
    
    
    /**
     * Acts on whichever tab is selected. For the tree tabs it clears the selection, then collapses
     * rows from the last to the first, because collapsing a row drops its children from the row
     * count and would shift the indices of rows not yet visited. The favorites tab (4) has no case
     * and does nothing; search and relations delegate to their own panels.
     */
    protected void collapseAll() {
        int i;
        switch(tabbedPane.getSelectedIndex()){
        case 0:
            contentPanel.clearSelection();
          
            for (i = (contentPanel.getTree()).getRowCount() - 1; i >= 0; i--)
                contentPanel.getTree().collapseRow(i);
            break;
        case 1:
            publisherPanel.clearSelection();
                     
            for (i = publisherPanel.getTree().getRowCount() - 1; i >= 0; i--)
                publisherPanel.getTree().collapseRow(i);
            break;
        case 2:
            biltenPanel.clearSelection();
            for (i = biltenPanel.getTree().getRowCount() - 1; i >= 0; i--)
                biltenPanel.getTree().collapseRow(i);
            break;
        case 3:
            ePressPanel.clearSelection();
            for (i = ePressPanel.getTree().getRowCount() - 1; i >= 0; i--)
                ePressPanel.getTree().collapseRow(i);
            break;
        case 5: 
            System.out.println("Search collapse");
            searchPanel.expandTree();
            break;
        case 6: 
            relationsPanel.revalidatePanel();
            break;
        }            
    }
    
    /**
     * Must run after construction and after mainFrame.navigationPanel has been assigned, since the
     * drop handler is built from that field's favorites panel. Any exception is logged and
     * printed, and every later step in the block is skipped, so a failing child initializer leaves
     * the rest of the panel unstyled and navigationController null.
     */
    public void initialize() {
        System.out.println("yyyyyold init");
        logger.info("Initializing");
        try {
            tabbedPane.setFont(font);
            tabbedPane.setForeground(fontColor);
            filterButton.setFont(font);
            filterButton.setForeground(fontColor);
            filterButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.tabbedPane.icon.filter")));
            filterButton.setSelected(false);
            filterButton.setText(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.filterOff"));
            collapseButton.setFont(font);
            collapseButton.setForeground(fontColor);
            collapseButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("navigationPanel.tabbedPane.icon.colapse")));
            collapseButton.setContentAreaFilled(false); 
            collapseButton.setText("Skupi stablo");
            searchPanel.initialize();
            publisherPanel.initialize();
            biltenPanel.initialize();
            contentPanel.initialize();
            favoritesPanel.buildTree();
            relationsPanel.initialize();
            
            relationPanel.applyStyle(font, fontColor);
            // Sets the filter button's colour and text from the stored configuration right after
            // styling, so the button reflects the saved filter state on startup.
            updateFilterColor();
            splitPane.setDividerLocation(0.6);
            splitPane.setBorder(null);
            // The drop handler works on the tabbed pane and the favorites panel, so it must be
            // created after favoritesPanel.buildTree has run above.
            navigationController = new DocumentDropHandler(tabbedPane, mainFrame.navigationPanel.favoritesPanel);
            
            
        } catch (Exception e) {
           logger.warn(e);
           e.printStackTrace();
        }
    }
    
    /**
     * Chooses the filter button state from ConfigStore. When "FiltarEnabled" is present it wins:
     * Boolean.parseBoolean turns "true" in any case into on and every other value into off. Only
     * when it is absent are the per-filter document type and scope settings consulted.
     */
    public void updateFilterColor() {
        
        if(ConfigStore.getInstance().getParameter("FiltarEnabled") == null){
        	logger.debug("Pre setovanja boje dugmetu filtra");
            if (ConfigStore.getInstance().getParameter("FilterDocumentTypeOn") != null && ConfigStore.getInstance().getParameter("FilterDocumentScopeOn") != null) {
                if ("true".equals(ConfigStore.getInstance().getParameter("FilterDocumentTypeOn")) || "true".equals(ConfigStore.getInstance().getParameter("FilterDocumentScopeOn"))){
                	logger.debug("setovanje crvene boje dugmetu filtra");
                    setFilterState(true);
                }
                else{
                	logger.debug("setovanje sive boje dugmetu filtra");
                    setFilterState(false);
                }
            }                          
        }
        else{
        	logger.debug("ipak ovde, pre setovanja boje dugmetu filtra");
        	logger.debug(Boolean.parseBoolean(ConfigStore.getInstance().getParameter("FiltarEnabled")));
            setFilterState(Boolean.parseBoolean(ConfigStore.getInstance().getParameter("FiltarEnabled")));
        }
        
    }
    
    /**
     * A new dialog is built every time the filter button is pressed. It is initialized and its
     * filters refreshed before pack, so the packed size includes the loaded content; pack runs
     * before setLocationRelativeTo, so centring uses the final size. The first tab is selected and
     * the filter split set to half before the dialog is shown.
     */
    public void showUpdateIntervalDialog() {
        UpdatingIntervalDialog updateIntervalDialog = new UpdatingIntervalDialog(MainFrame3.getInstance().navigationPanel,false);
        updateIntervalDialog.initialize();
        updateIntervalDialog.refreshFilters();
        updateIntervalDialog.pack();
        updateIntervalDialog.setLocationRelativeTo(MainFrame3.getInstance());
        updateIntervalDialog.tabbedPane.setSelectedIndex(0);
        updateIntervalDialog.filterPanel.getSplitPane().setDividerLocation(0.5);
        updateIntervalDialog.setVisible(true);
        MainFrame3.getInstance().contentPanel.repaint();
    }    
    
    /**
     * On shows red text with the filterOn label; off restores the configured font colour and the
     * filterOff label.
     */
    public void setFilterState (boolean on) {
        if (on) {
            filterButton.setForeground(Color.red);
            filterButton.setText(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.filterOn"));
        } else {
            filterButton.setForeground(fontColor);
            filterButton.setText(MainFrame3.displayResources.getProperty("navigationPanel.tabbedPane.filterOff"));
        }
    }
    
    public void setCollapseEnabled (boolean enable) {
        collapseButton.setEnabled(enable);
    }   
    
    /**
     * Lets callers change tabs programmatically without the listener switching views or headers.
     */
    public void setListening(boolean enable) {
        listening = enable;
    }  
    
   
    /**
     * Fires on every selection change. navigationPending is set before the listening check, so
     * even a muted change arms the transition for the next mouse press. Each branch calls
     * getCurrentTabWidth before updating selectedTabIndex, so the header is sized from the
     * previously selected view: switching from search (5) to publisher uses searchView's preferred
     * width.
     */
    ChangeListener tabChangeListener = new ChangeListener() 
    {
       
        public void stateChanged(ChangeEvent changeEvent) {
            
            navigationPending = true;
            if (!listening) return;
            
            if(tabbedPane.getSelectedComponent() == contentPanel) {
               
                collapseButton.setEnabled(true);
                // Only this branch guards against a null root pane; the other branches assume the
                // panel is already inside a window.
                if(getRootPane()!=null) getRootPane().setDefaultButton(null);
                mainFrame.contentPanel.showView(mainFrame.contentPanel.contentView);                
                mainFrame.contentPanel.contentView.header.setWidth(getCurrentTabWidth());
                selectedTabIndex = 0;
            }
            else if(tabbedPane.getSelectedComponent() == publisherPanel) {
              
                collapseButton.setEnabled(true);
                mainFrame.contentPanel.publisherView.header.setWidth(getCurrentTabWidth());
                getRootPane().setDefaultButton(null);
                mainFrame.contentPanel.showView(mainFrame.contentPanel.publisherView);               
                selectedTabIndex = 1;
            } 
            else if(tabbedPane.getSelectedComponent() == biltenPanel) {
              
                collapseButton.setEnabled(true);
                mainFrame.contentPanel.biltenView.header.setWidth(getCurrentTabWidth());
                getRootPane().setDefaultButton(null);
                mainFrame.contentPanel.showView(mainFrame.contentPanel.biltenView);
                selectedTabIndex = 2;
            }
            
            else if(tabbedPane.getSelectedComponent() == ePressPanel) {

                collapseButton.setEnabled(true);
                mainFrame.contentPanel.ePressView.header.setWidth(getCurrentTabWidth());
                getRootPane().setDefaultButton(null);
                mainFrame.contentPanel.showView(mainFrame.contentPanel.ePressView);
                
                selectedTabIndex = 3;
            }
            
            else if(tabbedPane.getSelectedComponent() == favoritesPanel) {

                collapseButton.setEnabled(false);
                mainFrame.contentPanel.favoritesView.header.setWidth(getCurrentTabWidth());
                getRootPane().setDefaultButton(null);
                mainFrame.contentPanel.showView(mainFrame.contentPanel.favoritesView);
                selectedTabIndex = 4;
            }
            
            else if(tabbedPane.getSelectedComponent() == searchPanel) {

                collapseButton.setEnabled(true);
                mainFrame.contentPanel.searchView.header.setWidth(getCurrentTabWidth());
                // The search tab makes its own OK button the root pane's default, so Enter submits
                // a search; every other tab clears the default button.
                searchPanel.setDefaultOkButton();
                mainFrame.contentPanel.showView(mainFrame.contentPanel.searchView);
                selectedTabIndex = 5;
            }
            else if (tabbedPane.getSelectedComponent() == relationsPanel)
            {
                getRootPane().setDefaultButton(null);
                if ("Hierarchy".equals(relationsPanel.getSelectedNodeType()) || "Document".equals(relationsPanel.getSelectedNodeType()) || "ActPart".equals(relationsPanel.getSelectedNodeType()))
                    collapseButton.setEnabled(true);
                else
                    collapseButton.setEnabled(false);
                
            }
            // Refreshes whichever view is current, including the unchanged one when the relations
            // tab was chosen.
            mainFrame.contentPanel.getCurrentView().refresh();
            // For every tab except relations, the content panel's tab 4 is selected and either the
            // favorites list or the current view's header is refreshed.
            if (tabbedPane.getSelectedComponent() != relationsPanel ) {
                mainFrame.contentPanel.tabbedPane.setSelectedIndex(4);
                if (mainFrame.contentPanel.getCurrentView() == mainFrame.contentPanel.favoritesView && mainFrame.contentPanel.favoritesView.isReady()) {
                    mainFrame.contentPanel.favoritesView.countLabel.setText(MainFrame3.displayResources.getProperty("contentPanel.list.count") + mainFrame.contentPanel.favoritesView.listModel.getSize());
                    mainFrame.contentPanel.favoritesView.listModel.reload();
                } 
                else mainFrame.contentPanel.getCurrentView().header.refresh();
            }   
        }
    };
    
    
    /**
     * Maps selectedTabIndex to the preferred width of the matching view's component; any other
     * value, such as 6, falls back to the content view's width.
     */
    private int getCurrentTabWidth() {
        int width;
        switch(selectedTabIndex) {
        case 0:
            width = mainFrame.contentPanel.contentView.viewComponent.getPreferredSize().width;
            break;
        case 1:
            width = mainFrame.contentPanel.publisherView.viewComponent.getPreferredSize().width;          
            break;
        case 2:
            width = mainFrame.contentPanel.biltenView.viewComponent.getPreferredSize().width;
            break;            
        case 3:
            width = mainFrame.contentPanel.ePressView.viewComponent.getPreferredSize().width;
            break;    
        case 4:
            width = mainFrame.contentPanel.favoritesView.viewComponent.getPreferredSize().width;
            break;
        case 5:
            width = mainFrame.contentPanel.searchView.viewComponent.getPreferredSize().width;
            break;
        
        default: width = mainFrame.contentPanel.contentView.viewComponent.getPreferredSize().width;
        }        
        return width;        
    }
    
    
    public void setSelectedTabIndex(int lastUsedTabIndex) {
        selectedTabIndex = lastUsedTabIndex;
    }
    
    /**
     * Returns the index last recorded by tabChangeListener, which can differ from the tabbed
     * pane's selected index while the relations tab is shown.
     */
    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }
    
    
    
    
    /**
     * Set by tabChangeListener and cleared by mousePressed, so each tab change triggers at most
     * one transition.
     */
    private boolean navigationPending=false;
    /**
     * Makes the first release over the favorites tab open a fixed starting row; later releases are
     * handled normally.
     */
    private boolean firstMouseRelease = true;
    
    public void mouseExited(MouseEvent e) {
        
    }
    
    public void mouseEntered(MouseEvent e) {
        
    }
    
    /**
     * Applies only while the favorites tab is selected. The first release selects row 3 and shows
     * its list, then returns. Later releases show the list only when the selected node type is not
     * 0.
     */
    public void mouseReleased(MouseEvent e) {
        if(tabbedPane.getSelectedComponent().equals(favoritesPanel)){
            if(firstMouseRelease){
                favoritesPanel.selectRow(3);
                favoritesPanel.showSelectedList();
                firstMouseRelease = false;
                return;
            }
                
            if(favoritesPanel.getSelectedNodeType() != 0){
                favoritesPanel.showSelectedList();
            }            
        }        
    }
    
    public void mouseClicked(MouseEvent e) {
        
    }
    
    /**
     * Runs only if a tab change happened since the last press. It chains a transition of the
     * selected navigation panel with a transition of the content panel's tab 4, runs the chain
     * through TransitionManager, then copies the manager's primary and secondary actions into the
     * status bar.
     */
    public void mousePressed(MouseEvent e) {
        if(navigationPending){
            navigationPending = false;
            ChainedAction action = new PanelTransition((JPanel)tabbedPane.getSelectedComponent(), 5);
            action.append2(new PanelTransition((JPanel)mainFrame.contentPanel.tabbedPane.getComponentAt(4), 500));
            TransitionManager.getInstance().run(action);
            MainFrame3.getInstance().contentPanel.statusBar.setStatus(TransitionManager.getInstance().getPrimaryAction());
            MainFrame3.getInstance().contentPanel.statusBar.setFlag(TransitionManager.getInstance().getSecondaryAction());            
        }
    }
    
    
    

    /**
     * Keeps the first reveal's 0.6 proportion from being reapplied, so a divider position the user
     * drags to later survives hiding and showing the pane.
     */
    private boolean dividerNotSet = true;
    
    /**
     * Hides the lower pane and its divider first, so a false argument or a document without
     * content always leaves the pane hidden. When revealing, validate runs before the divider is
     * shown and placed, so the split pane has a laid-out size for the proportional location.
     */
    public void setRelationPanelVisible(boolean set) 
    {
        splitPane.getBottomComponent().setVisible(false);
        ((BasicSplitPaneUI)splitPane.getUI()).getDivider().setVisible(false);
        if (set && hasContent)
        {
            splitPane.getBottomComponent().setVisible(true);
            splitPane.setDividerSize(10);
            validate();
            ((BasicSplitPaneUI)splitPane.getUI()).getDivider().setVisible(true);
            if (dividerNotSet)
            {
                splitPane.setDividerLocation(0.6);
                dividerNotSet = false;
            }
        }
        
        validate();
        repaint();
    }
    
    /**
     * Validates layout only; it does not repaint.
     */
    public void revalidatePanel() {
        validate();
    }
    
    
    /**
     * Reads the document file's text and records whether it was non-empty. An empty read sets
     * hasContent false and leaves the editor's previous text in place. For kind 2000, or when none
     * of the attribute bits overlap DocumentFlags' mask, the editor is cleared but hasContent is
     * still true. The caret goes back to 0 so the pane scrolls to the top.
     */
    public void showDocumentContent(Document2 document) {
        String content = new DocumentContentReader(document.getPath()).readContent();
        if (!content.equals("")) {
            hasContent = true;
            if(document.getKind() == 2000) relationPanel.editorPane.setText("");
            else {
                if((document.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0)
                    relationPanel.editorPane.setText(content);
                else relationPanel.editorPane.setText("");        
            }
            
            relationPanel.editorPane.setCaretPosition(0);
        } else {
            hasContent = false;
        }
    }
    
    
    
    /**
     * Inner class, so it shares the outer logger; it shows a subtitle above a read-only HTML
     * editor in a scroll pane.
     */
    final class RelationPanel extends JPanel implements HyperlinkListener {
        private JLabel subtitleLabel = new JLabel();
        private JEditorPane editorPane = new JEditorPane("text/html","");
        private JScrollPane scrollPane = new JScrollPane(editorPane);
        
        public RelationPanel() {
            super(new BorderLayout());
            editorPane.setEditable(false);
            editorPane.addHyperlinkListener(this);
            // Up and Down scroll the visible rectangle by one unit increment of the editor. The
            // rectangle is a copy of the viewport's view rectangle, so translating it does not
            // move the viewport until scrollRectToVisible is called.
            editorPane.addKeyListener(new KeyListener(){
               public void keyPressed(KeyEvent e) {
               
                              
                 JViewport vport = scrollPane.getViewport();
                 Rectangle rect = vport.getViewRect().getBounds();
                 int unit = editorPane.getScrollableUnitIncrement(rect, JScrollBar.VERTICAL, 1);
                 switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP:
                      rect.translate(0, -unit);
                         
                      editorPane.scrollRectToVisible(rect);
                      break;
                      
                    case KeyEvent.VK_DOWN:
                      rect.translate(0, unit);
                         
                      editorPane.scrollRectToVisible(rect);
                      break;                    
                 }
               }
               public void keyReleased(KeyEvent e) {
                 
               }
               public void keyTyped(KeyEvent e) {
               }
            });
 
            add(subtitleLabel,BorderLayout.NORTH);
            add(scrollPane);
        }
        
        /**
         * Called from initialize inside its try block, which handles the declared Exception.
         */
        public void applyStyle(Font font, Color fontColor) throws Exception {
            subtitleLabel.setFont(font);
            subtitleLabel.setForeground(fontColor);
            subtitleLabel.setText(MainFrame3.displayResources.getProperty("navigationPanel.relationPanel.subtitles"));
            
        }   
        
        
        /**
         * ACTIVATED resolves the link and opens it; ENTERED and EXITED only manage the tooltip and
         * cursor.
         */
        public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            	logger.debug("Activate link: " + e.getDescription());

                // The current document is changed in place: its path is overwritten with the
                // resolved link before the transition runs.
                Document2 document = MainFrame3.getInstance().contentPanel.getCurrentDocument();
                                
                String url = e.getDescription();
                
                if(url.startsWith("////")){
                	url = url.substring(3);
                }
                
                logger.debug("URL to navigate: " + url);
                logger.debug("Repository path: " + AppPaths.repositoryPath.getAbsolutePath());
                
                	// Links outside the repository are resolved against the folder of the open document
                	if(!(url.toLowerCase().contains(AppPaths.getRepositoryName().toLowerCase()))){        
                    
                    String absoluteAncor = document.getPath();
                    
                    logger.debug("url: "+ url);
                    logger.debug("Absolute ancor: "+ absoluteAncor);
                    
                    if(absoluteAncor.startsWith("file:///"))
                        absoluteAncor = absoluteAncor.substring(8);
                    else if(absoluteAncor.startsWith("file://"))
                        absoluteAncor = absoluteAncor.substring(7);
                    else if(absoluteAncor.startsWith("file:/"))
                        absoluteAncor = absoluteAncor.substring(6);
                        
                    // Keeps everything up to and including the last '/'. With an anchor of
                    // "file:/docs/acts/a.htm", the "file:/" branch leaves "/docs/acts/a.htm",
                    // index is 10, and link "b.htm" becomes "/docs/acts/b.htm". With no '/', index
                    // is -1 and the prefix is empty, so the link stays as it was.
                    int index = absoluteAncor.lastIndexOf('/');
                    logger.debug("index: "+ index);
                    String absAnc = absoluteAncor.substring(0,index+1);
                    
                    logger.debug("Abs ancor: "+ absAnc);
                    logger.debug("Link: "+absAnc+url);

                    String docPath = absAnc+url;
                    // Backslashes become forward slashes so mixed separators from the link and
                    // anchor give one consistent path.
                    docPath = docPath.replace('\\', '/');
                    url = docPath;
                    
                    
                }
            	
                logger.debug("Document path: " + url);
                
                document.setPath(url);
                
                
                // The view transition is chained only when the selected view has items, so an
                // empty view is not transitioned.
                ChainedAction action = new DocumentTransition(document, 500);
                if(MainFrame3.getInstance().contentPanel.getSelectedView().getCount() != 0) {
                    action.append2(new ViewTransition(MainFrame3.getInstance().contentPanel.getSelectedView(), 500));         
                }   
                TransitionManager.getInstance().run(action);                
                // The link is opened in the content browser only when the document's attribute bits
                // overlap the DocumentFlags mask, the same test showDocumentContent uses.
                if ((document.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0)
                    MainFrame3.getInstance().contentPanel.getBrowser().navigateTo(url);
                
            } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                // The tooltip shows the link's own text, taken from its element's start and end
                // offsets; a failure reading that range is ignored and only the cursor changes.
                int p0 = e.getSourceElement().getStartOffset();
                int p1 = e.getSourceElement().getEndOffset();
                
                try {
                    editorPane.setToolTipText(editorPane.getText(p0, p1-p0));
                } catch (Exception ee) {}
                
                editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                
            } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                // Setting the tooltip text to null unregisters the editor from ToolTipManager, so
                // it is registered again to keep later tooltips working.
                editorPane.setToolTipText(null);
                ToolTipManager.sharedInstance().registerComponent(editorPane);
                editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }   
    }
    
    /**
     * Reloads the data of six navigation panels; the relations panel is not refreshed here.
     */
    public void refreshPanels(){
    	searchPanel.loadComponents();
    	publisherPanel.refresh();
    	biltenPanel.refresh();
    	contentPanel.refresh();
    	ePressPanel.refresh();
    	favoritesPanel.reloadFavorites();
    }
    
}
