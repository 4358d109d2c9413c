/*
 * Builds one document pane: a header with a title label and small icon buttons above an embedded
 * browser that shows the document. The type passed in picks the buttons, and setupTab later fills
 * in the title, icons and text-size stylesheet and links the tab with a counterpart tab. Active
 * state is shared with that counterpart: activating this tab deactivates the other, which also
 * happens when the browser reports focus. saveDocument writes a document's content to filePath as
 * UTF-8 and points the browser at it, while the split buttons pass layout changes on to the
 * ContentPanel parts.
 */
package unnamed;

import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;

/**
 * Panel that is being placed in a tab at notebook (ContentPanel)
 */
public class DocumentTab extends JPanel {
	
	private static final Logger logger = Logger.getLogger(DocumentTab.class);

	/**
	 * The owning panel; the split, search, selection and close actions all reach the toolbar,
	 * splitter, list and clipboard through it.
	 */
	public ContentPanel contentPanel;

	public Browser browser = new Browser();
	/** File path the content shown in this DocumentTab is written to */
	private String filePath = Browser.defaultPage;
	private JPanel headerPanel = new JPanel(new BorderLayout());
	public JLabel titleLabel = new JLabel();
	private JPanel titlePanel = new JPanel(new BorderLayout());
	private JPanel buttonPanel = new JPanel(new BorderLayout());
	private JButton activateButton = new JButton();
	private JButton horizontalSplitButton = new JButton();
	private JButton verticalSplitButton = new JButton();
	private JButton temporaryCloseButton = new JButton();
	private JPanel eastPanel = new JPanel(new BorderLayout());
	/**
	 * 0 gives activate and both split buttons and starts active; 1 gives activate and temporary
	 * close and starts inactive; any other value gives no buttons and starts inactive.
	 */
	private int type = -1;
	/**
	 * The document last passed to saveDocument or setDocument; getDocumentType reads its flags.
	 */
	private Document2 document = new Document2();

	private boolean active = false;
	/**
	 * Set by setupTab; activate deactivates it and temporaryClose activates it, so temporaryClose
	 * needs it to be non-null.
	 */
	private DocumentTab counterpartTab;

	public DocumentTab( ContentPanel contentPanel, int type ) {

		super( new BorderLayout());
		this.contentPanel = contentPanel;
		this.type = type;

		// The browser is set read-only and initialized first; createBrowser is called only after
		// it has been placed in mainPanel.
		browser.setEditable(false);
		browser.initialize();

		browser.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);

		//title Panel
		headerPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 3, 3));

		// Only the buttons added here are shown, although all four get icons and listeners later.
		if(type == 0) {
			 buttonPanel.add(activateButton, BorderLayout.WEST);
			 buttonPanel.add(horizontalSplitButton, BorderLayout.CENTER);
			 buttonPanel.add(verticalSplitButton, BorderLayout.EAST);
		}
		else if(type == 1) {
			buttonPanel.add(activateButton, BorderLayout.WEST);
			buttonPanel.add(temporaryCloseButton, BorderLayout.CENTER);
		}

		eastPanel.add(buttonPanel, BorderLayout.EAST);
		eastPanel.setPreferredSize( new Dimension( 45, 15 ));

		JScrollPane spc = new JScrollPane( titleLabel,
											 JScrollPane.VERTICAL_SCROLLBAR_NEVER ,
											 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		spc.setBorder( null );		
		titlePanel.add( spc,BorderLayout.CENTER );

		headerPanel.add( titlePanel, BorderLayout.CENTER );
		headerPanel.add( eastPanel, BorderLayout.EAST );

		//activating search action with CTRL+F
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
							  KeyStroke.getKeyStroke("control F"), "search");
		// The binding applies while any component inside this tab has focus, and the action simply
		// calls the toolbar's search.
		getActionMap().put("search", new SearchAction( contentPanel ));
		
		// Set border 
		setBorder(BorderFactory.createEmptyBorder( 0, 3, 0, 0 ));

		add( headerPanel, BorderLayout.NORTH );

		JPanel mainPanel = new JPanel(new BorderLayout(0,0));
		mainPanel.add( browser, BorderLayout.CENTER);

		add( mainPanel, BorderLayout.CENTER );

		new SelectionListener();
		browser.createBrowser();



		//adding listener to activateButton
		activateButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				activate();
			}
		});

		
		browser.addWebBrowserListener(new WebBrowserListener()
		{
		
			public void loadingProgressChanged(WebBrowserEvent e)
			{

			}

			public void locationChangeCanceled(WebBrowserNavigationEvent e)
			{

			}

			public void locationChanged(WebBrowserNavigationEvent e)
			{

			}

			public void locationChanging(WebBrowserNavigationEvent e)
			{

			}

			public void statusChanged(WebBrowserEvent e)
			{

			}

			public void titleChanged(WebBrowserEvent e)
			{
	
			}
			
			// Only the focusGained command is acted on; it makes this tab active, the same as
			// pressing the activate button.
			@Deprecated
			public void handleCommand(WebBrowserEvent e, String command, String[] args)
			{
				
				if(command.trim().equals("focusGained")){
					activate();
				}
				return;

			}

			public void windowClosing(WebBrowserEvent e)
			{

			}

			public void windowOpening(WebBrowserWindowOpeningEvent e)
			{

			}

			public void windowWillOpen(WebBrowserWindowWillOpenEvent e)
			{

			}

			// Commands sent from the page arrive here and are passed on by name only; the event
			// and arguments are dropped as null.
			public void commandReceived(WebBrowserCommandEvent e)
			{
				handleCommand(null,e.getCommand(),null);
			}
		});
		
		//adding listener to horizontalSplitButton
		horizontalSplitButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					splitHorizontal();
					
				}
			});

		//adding listener to verticalSplitButton
		verticalSplitButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					splitVertical();
					
				}
			});
		
		//adding listener to temporaryCloseButton
		temporaryCloseButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					temporaryClose();
					
				}
			});
	}


	/**
	 * Setting up tab with text as it's title, its buttons and the configured text size stylesheet
	 */
	public void setupTab( String text, DocumentTab aboutPanel ) {
		logger.debug("Initializing");
		try {

			this.counterpartTab = aboutPanel;
 			
			// A missing or non-numeric font or color property makes parseInt throw, which jumps to
			// the final catch and leaves the rest of the setup undone.
			new Font(MainFrame3.appResources.getProperty("contentPanel.tabbedPane.list.fontName"),
					Integer.parseInt(MainFrame3.appResources.getProperty("contentPanel.tabbedPane.list.fontStyle")),
					Integer.parseInt(MainFrame3.appResources.getProperty("contentPanel.tabbedPane.list.fontSize")));

			Color fontColorList = new Color(Integer.parseInt(
					MainFrame3.appResources.getProperty("contentPanel.tabbedPane.list.fontColor")));

			// Setting up label (title)
			titleLabel.setText( text );
			titleLabel.setFont(DocumentPanel.fArialItalic);
			titleLabel.setForeground(fontColorList);

			// Type 0 starts active with the active icon; every other type starts inactive.
			if ( type == 0 ) {
				active = true;
				activateButton.setIcon(IconLoader.loadIcon(
						MainFrame3.appResources.getProperty(
							"contentPanel.tabbedPane.documentPanel.icon.docActive")));
			} else {
				active = false;
				activateButton.setIcon(IconLoader.loadIcon(
						MainFrame3.appResources.getProperty(
							"contentPanel.tabbedPane.documentPanel.icon.docNotActive")));
			}

			activateButton.setContentAreaFilled(false);
			activateButton.setToolTipText("Aktiviranje");
			activateButton.setPreferredSize( new Dimension(15, 15));

			// Setting up horizontalSplitButton
			horizontalSplitButton.setIcon(IconLoader.loadIcon(
					MainFrame3.appResources.getProperty(
							"contentPanel.tabbedPane.documentPanel.icon.docHorizontalSeparation")));
			horizontalSplitButton.setContentAreaFilled(false);
			horizontalSplitButton.setToolTipText("Horizontalna podela");
			horizontalSplitButton.setPreferredSize(new Dimension (15, 15));

			// Setting up verticalSplitButton
			verticalSplitButton.setIcon(IconLoader.loadIcon(
					MainFrame3.appResources.getProperty(
							"contentPanel.tabbedPane.documentPanel.icon.docVerticalSeparation")));
			verticalSplitButton.setContentAreaFilled(false);
			verticalSplitButton.setToolTipText("Vertikalna podela");
			verticalSplitButton.setPreferredSize(new Dimension (15, 15));

			// Setting up temporaryCloseButton
			temporaryCloseButton.setIcon(IconLoader.loadIcon(
					MainFrame3.appResources.getProperty(
							"contentPanel.tabbedPane.documentPanel.icon.docTemporaryClosing")));
			temporaryCloseButton.setContentAreaFilled(false);
			temporaryCloseButton.setToolTipText("Privremeno zatvaranje");
			temporaryCloseButton.setPreferredSize(new Dimension (15, 15));
			
			// The TextSize setting picks which stored stylesheet variant becomes paragraf.css,
			// both in the work directory and in the Old folder under the base directory: 1 copies
			// paragraf.css.03, 2 copies .02 and 3 copies .01. The setting is written back
			// unchanged and saved. Other values copy nothing, and a missing or non-numeric setting
			// throws into the outer catch.
			switch (Integer.parseInt(ConfigStore.getInstance().getParameter("TextSize"))) {
			case 1:
				ConfigStore.getInstance().setParameter("TextSize", "1");
				ConfigStore.getInstance().saveConfig();
				try {
					// A failed copy only prints its trace; the setting has already been saved by
					// then.
					AppPaths.copyFile(new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css.03"), new File(AppSupport.workDirectory + "/paragraf.css"));
					AppPaths.copyFile(new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css.03"), new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				break;
			case 2:
		   	    ConfigStore.getInstance().setParameter("TextSize", "2");
				ConfigStore.getInstance().saveConfig();
				try {
					AppPaths.copyFile(new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css.02"), new File(AppSupport.workDirectory + "/paragraf.css"));
					AppPaths.copyFile(new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css.02"), new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
		   	    
				break;
			case 3:
		   	    ConfigStore.getInstance().setParameter("TextSize", "3");
				ConfigStore.getInstance().saveConfig();
				try {
					AppPaths.copyFile(new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css.01"), new File(AppSupport.workDirectory + "/paragraf.css"));
					AppPaths.copyFile(new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css.01"), new File(AppPaths.getBaseDirectory() + "/Old/paragraf.css"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			}



		} catch (Exception e) {
			// Every failure in setup is only logged, so the tab stays in place with whatever was
			// set before it.
			logger.warn(e);
		}

	}

	//SearchAction class
	final class SearchAction extends AbstractAction
	{
		private ContentPanel contentPanel;

		SearchAction( ContentPanel cp )
		{
			contentPanel = cp;
		}

		public void actionPerformed( ActionEvent actionEvent )
		{

			contentPanel.toolBar.search();
		}
	}

	//SelectionListener class
	public final class SelectionListener implements CaretListener
	{
		/**
		 * Dot differing from mark means text is selected, which enables the selection actions and
		 * the clipboard; an empty selection disables them without changing which tab is active.
		 */
		public void caretUpdate(CaretEvent e)
		{
			int dot = e.getDot();
			int mark = e.getMark();

			if ( dot != mark)
			{
				contentPanel.toolBar.setSelectionActions(true);
				contentPanel.clipboard.setEnabled( true );
				activate(); // selecting text in a tab makes it the active one
			}
			else
			{
				contentPanel.toolBar.setSelectionActions(false);
				contentPanel.clipboard.setEnabled( false );
			}
		}
	}
	
	/**
	 * Metoda vrsi snimanje sadrzaja u lokalan folder
	 */
	public boolean saveDocument(Document2 document){		
		// The document is kept even when the save fails. Content is written as UTF-8 to filePath,
		// replacing the file. The browser then loads that file when the document type has the
		// local file flag, or the icon path for the type code otherwise; type code 2000 leaves the
		// browser as it is. Returns false on null content or any I/O error.
		this.document = document;
		
		try
		{
			String content;
			if((content=document.getContent(false)) == null)
				return false;
			
			BufferedWriter file = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(filePath),"utf-8"));
			try {
				file.write(content);
			} finally {
				file.close();
			}
			
			String url;
			if(!(url=filePath).startsWith("file"))
				url = "file://"+url;
			if(document.getTypeCode() != 2000)
			{
				// The test passes when any bit of the subscription mask is also set in the type's flags.
				if( (document.getTypeInfo().getFlags() & DocumentFlags.getInstance().mask) > 0 )
					browser.navigateTo(url);
				else
				{
					
					browser.navigateTo(IconLoader.getIconPath(document.getTypeCode()));
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public void setFilePath(String filePath){
		this.filePath = filePath;
	}
	
	/**
	 * Deactivating the counterpart keeps at most one of the pair marked active; the active title
	 * is italic and the inactive one plain.
	 */
	public void activate() {
		activateButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty(
                "contentPanel.tabbedPane.documentPanel.icon.docActive")));
		if ( counterpartTab != null )
			counterpartTab.deactivate();
		active = true;
		titleLabel.setFont(DocumentPanel.fArialItalic);
	}

	public void deactivate() {
		activateButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty(
                "contentPanel.tabbedPane.documentPanel.icon.docNotActive")));
		active = false;
		titleLabel.setFont(DocumentPanel.fArialPlain);
	}

	public void splitHorizontal() {
		// The toolbar's horizontal choice is selected only while navigation tab 6 is enabled; the
		// splitter, document list and document panel are updated in every case, in that order.
		if ( contentPanel.mainPanel.navigationPanel.tabbedPane.isEnabledAt( 6 ))
		{
			contentPanel.toolBar.selectHorizontal();		
			contentPanel.toolBar.horizontalRadio.setSelected(true);
			validate();
			repaint();
		}

		contentPanel.documentSplitter.showHorizontal();
	
		contentPanel.documentList.updateHorizontal();
		
		contentPanel.documentPanel.refresh();

	}
	
	public void splitVertical() {
		
		
		// As in splitHorizontal, the toolbar is updated only when navigation tab 6 is enabled.
		if ( contentPanel.mainPanel.navigationPanel.tabbedPane.isEnabledAt( 6 ))
		{
			contentPanel.toolBar.selectVertical();		
			contentPanel.toolBar.verticalRadio.setSelected(true);
			validate();
			repaint();
		}

		contentPanel.documentSplitter.showVertical();
		
		contentPanel.documentList.updateVertical();
		
		contentPanel.documentPanel.refresh();
		
	}

	/**
	 * Closes through the toolbar, then hands the active state to the counterpart tab with an
	 * italic title.
	 */
	public void temporaryClose() {
		contentPanel.toolBar.closeTemporarily();
		counterpartTab.activate();
       counterpartTab.titleLabel.setFont(DocumentPanel.fArialItalic);

	}

	// Test if tab is active

	public boolean isActive() {
		return active;
	}

	/**
	 * Returns the held document's flags, not a type code.
	 */
	public int getDocumentType() {
		return document.getFlags();
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

}
