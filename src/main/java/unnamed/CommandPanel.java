/*
 * Builds a horizontal toolbar of image buttons for the document viewer and sends each button's
 * action to the shared ContentPanel, its main menu, the embedded browser or the TransitionManager
 * history. The constructor lays out the buttons and wires their listeners. initialize must run
 * next to apply colors, fonts, tooltips, starting enabled states and the two popup menus.
 * setLargeIcons or setSmallIcons and setButtonTexts or clearButtonTexts then choose how the
 * buttons look. Print and copy pick their target from the selected content tab and, when something
 * is selected, ask whether to act on the selection or on everything, while the enable setters at
 * the end let other code switch single buttons as navigation state changes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/**
 * Holds two children side by side: buttonPanel on the left, with every command button in a fixed
 * order, and labelPanel, which carries the logo. Almost all working state lives in ContentPanel.
 * This class keeps only the alert flag, the saved navigation width and the note font, so most of
 * its methods are thin routes into contentPanel and its main menu.
 */
public class CommandPanel extends JPanel
{
	/**
	 * Picks between the two updating icons offered by contentPanel.mainMenu whenever setLargeIcons
	 * or setSmallIcons runs. setAlert only stores the value, so the visible icon changes only on
	 * the next call to one of those methods.
	 */
	private boolean alert = false;
	/**
	 * Every action goes through this object: it exposes the main menu, the content tabs, the
	 * lists, the browser and the main panel used below. It is public and is assigned in the
	 * constructor, so all listeners can use it once construction finishes.
	 */
	public ContentPanel contentPanel;

	private static final Logger logger = Logger.getLogger(CommandPanel.class);

	/**
	 * Created in the constructor instead of here, because its horizontal gap comes from a
	 * property. It is left-aligned with no vertical gap.
	 */
	private JPanel buttonPanel;
	/**
	 * Holds only the logo label, pinned to the east side so the logo stays at the right edge of
	 * this panel's area.
	 */
	private JPanel labelPanel = new JPanel(new BorderLayout());

	/**
	 * Empty until initialize adds the two calculator items and attaches it to calculatorsButton.
	 */
	private JPopupMenu calculatorsMenu = new JPopupMenu();
	/**
	 * Empty until initialize fills it with one item per document group and attaches it to
	 * lastListsButton.
	 */
	private JPopupMenu lastListsMenu = new JPopupMenu();

	/**
	 * Public so other classes can reach them. Each button gets its listener in the constructor,
	 * its font, colors and tooltip in initialize, and its images from setLargeIcons or
	 * setSmallIcons.
	 */
	public ActionButtonPanel homeButton = new ActionButtonPanel();
	public ActionButtonPanel hideButton = new ActionButtonPanel();
	public ActionButtonPanel backButton = new ActionButtonPanel();
	public ActionButtonPanel forwardButton = new ActionButtonPanel();
	public ActionButtonPanel previousButton = new ActionButtonPanel();
	public ActionButtonPanel nextButton = new ActionButtonPanel();
	public ActionButtonPanel printButton = new ActionButtonPanel();
	public ActionButtonPanel copyButton = new ActionButtonPanel();

	/**
	 * Gets no ActionListener in the constructor; initialize gives it calculatorsMenu through
	 * setPopupMenu instead.
	 */
	public ActionButtonPanel calculatorsButton = new ActionButtonPanel();		// CALCULATORS
	public ActionButtonPanel cyrillicButton = new ActionButtonPanel();
	public ActionButtonPanel searchButton = new ActionButtonPanel();
	public ActionButtonPanel listButton = new ActionButtonPanel();
	/**
	 * Like calculatorsButton, it has no ActionListener and is driven by the popup menu that
	 * initialize attaches.
	 */
	public ActionButtonPanel lastListsButton = new ActionButtonPanel();		// Last lists
	public ActionButtonPanel updatingButton = new ActionButtonPanel();
	public ActionButtonPanel linkButton = new ActionButtonPanel();
	public ActionButtonPanel siteButton = new ActionButtonPanel();
	public ActionButtonPanel relatedDocumentButton = new ActionButtonPanel();
	/**
	 * Its icon is set in initialize and again by each icon-size method, which use the logo or
	 * logoSmall key.
	 */
	public JLabel logoLabel = new JLabel();

	/**
	 * Width of the navigation panel, measured when toggleNavigation hides it and passed back to
	 * mainPanel.toggleNavigation on the next toggle. It stays 0 until the panel has been hidden
	 * once.
	 */
	private int navigationPanelWidth = 0;

	public CommandPanel(final ContentPanel contentPanel)
	{
		
		// X_AXIS places buttonPanel and labelPanel left to right, in the order they are added
		// below.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	
		// A missing gap property means no space between buttons. A present value must parse as an
		// int, or Integer.parseInt throws out of the constructor. For example, a value of 4 puts 4
		// pixels between neighboring buttons.
		if (MainFrame3.appResources.getProperty("commandPanel.commandButton.horGap") == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		} else {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, Integer.parseInt(MainFrame3.appResources.getProperty("commandPanel.commandButton.horGap")),0));
		}
	
		this.add(buttonPanel);
		this.add(labelPanel);

		// Stored before any listener can fire, because every listener below reaches contentPanel
		// through the methods it calls.
		this.contentPanel = contentPanel;

		// Each listener only forwards to a public method of this class, so menus or other code can
		// start the same action by calling that method directly. The pairings are: back to
		// showList, forward to showLastLists, search to printSelectedRows, list to
		// showAboutDialog.
		homeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				goHome();
			}

		});
		hideButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				toggleNavigation();
			}

		});
		backButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showList();
			}

		});
		forwardButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showLastLists();
			}

		});
		previousButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				placeholderPrevious();
			}

		});
		nextButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				placeholderNext();
			}

		});
		printButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printPage();
			}

		});
		copyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copyAction();
			}

		});
		searchButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				printSelectedRows();
			}

		});
		listButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showAboutDialog();
			}
		});
		
		updatingButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateAction();
			}

		});
		linkButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openLink();
			}

		});
		cyrillicButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				toggleCyrillic();
			}

		});
		
		siteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openSite();
			}

		});
		
		relatedDocumentButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openRelatedDocument();
			}

		});
		// The order of these add calls is the left-to-right order on screen, independent of the
		// order the listeners were attached above; hide is first and site is last.
		buttonPanel.add(hideButton); 
		buttonPanel.add(homeButton);
		buttonPanel.add(backButton);
		buttonPanel.add(forwardButton);
		buttonPanel.add(previousButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(printButton);
		buttonPanel.add(copyButton);
		buttonPanel.add(searchButton); 
		buttonPanel.add(lastListsButton); 
		buttonPanel.add(relatedDocumentButton); 
		buttonPanel.add(listButton); 
		buttonPanel.add(updatingButton);
		buttonPanel.add(calculatorsButton); 
		buttonPanel.add(cyrillicButton); 
		buttonPanel.add(linkButton);
		buttonPanel.add(siteButton); 

		labelPanel.add(logoLabel, BorderLayout.EAST);

	}

 
	/**
	 * Passes the document currently shown in contentPanel, and false as the second argument, to
	 * RelationsPanel.convert; what gets converted is decided there.
	 */
	public void toggleCyrillic()
	{
		RelationsPanel.convert(contentPanel.getCurrentDocument(), false);
	}

	/**
	 * Font for the do-not-show-again checkbox in both copy warning dialogs. It stays null until
	 * initialize sets it.
	 */
	Font noteFont;

	/**
	 * Must run after the constructor and before the toolbar is used. It reads colors and fonts
	 * from appResources and visible text from displayResources, builds both popup menus, calls
	 * contentPanel.mainMenu.initialize and sets each button's starting enabled state. Everything
	 * sits in one try block, so the first exception ends the method: a NumberFormatException from
	 * a missing or non-numeric color or font key is logged as a warning, and every later step is
	 * skipped.
	 */
	public void initialize()
	{

		logger.debug("Initializing");
		try
		{
			// The property is an integer read as packed RGB, so 16777215 (0xFFFFFF) gives white
			// and 0 gives black. The same color goes on this panel and on both children, so the
			// whole strip shares one background.
			final Color commandPanelColor = new Color(Integer.parseInt(MainFrame3.appResources.getProperty("contentPanel.commandPanel.color")));
			this.setBackground(commandPanelColor);
			buttonPanel.setBackground(commandPanelColor);
			labelPanel.setBackground(commandPanelColor);

			// Style follows the Font constants (0 plain, 1 bold, 2 italic, 3 bold italic) and size
			// is in points. All three keys are required; a missing style or size ends initialize
			// through the catch below.
			final Font commandButtonFont = new Font(MainFrame3.appResources.getProperty("contentPanel.commandPanel.commandButton.fontName"),
					Integer.parseInt(MainFrame3.appResources.getProperty("contentPanel.commandPanel.commandButton.fontStyle")),
					Integer.parseInt(MainFrame3.appResources.getProperty("contentPanel.commandPanel.commandButton.fontSize")));
			// The text color is parsed the same way as the panel color and is applied to every
			// button except hideButton.
			final Color commandButtonFontColor = new Color(Integer.parseInt(MainFrame3.appResources.getProperty("contentPanel.commandPanel.commandButton.fontColor")));

			// If any one of the three note font keys is missing, a plain 10-point Arial font is
			// used. The configured font is used only when all three keys are present, and then
			// style and size must be numeric.
			if ((MainFrame3.appResources.getProperty("copyWarning.dialog.note.fontName") == null) ||
					(MainFrame3.appResources.getProperty("copyWarning.dialog.note.fontStyle") == null) ||
					(MainFrame3.appResources.getProperty("copyWarning.dialog.note.fontSize") == null)) {
				noteFont = new Font("Arial", Font.PLAIN, 10);
			} else {
				noteFont = new Font(MainFrame3.appResources.getProperty("copyWarning.dialog.note.fontName"),
					Integer.parseInt(MainFrame3.appResources.getProperty("copyWarning.dialog.note.fontStyle")),
					Integer.parseInt(MainFrame3.appResources.getProperty("copyWarning.dialog.note.fontSize")));
			}

			// The label text comes from displayResources and the icon path from appResources. This
			// split holds throughout the class: visible words come from displayResources, colors,
			// sizes and file paths from appResources.
			JMenuItem taxCalculatorMenuItem =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.calculator.tax.text"),
							IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.calculator.tax.icon")));

			// Top and bottom margins of 1 pixel and no side margins; every item in both popup
			// menus gets the same insets.
			taxCalculatorMenuItem.setMargin(new Insets(1, 0, 1, 0));

			taxCalculatorMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Starts the tax calculator by calling its static main with a directory path
					// as the only argument. Listeners run on the event dispatch thread, so the
					// lines after this wait until main returns.
					com.zesium.paragraph.taxes.MainFrame.main(new String[]{"Files/application/taxes/"});

					try
					{
						// After main returns, the global look-and-feel is set by class name. If
						// that class cannot be loaded, as on platforms without it, the exception
						// is only logged. Components that already exist keep their current look
						// until their UI is updated.
						UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
					}
					catch (Exception ex)
					{
						logger.warn(ex);
					}
					System.out.println("Tax calculator has finished!");
				}
			});

			calculatorsMenu.add(taxCalculatorMenuItem);


			JMenuItem interestCalculatorMenuItem =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.calculator.interest.text"),
							IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.calculator.interest.icon")));

			interestCalculatorMenuItem.setMargin(new Insets(1, 0, 1, 0));

			interestCalculatorMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Same sequence as the tax item: the interest calculator's main with its own
					// directory, then the same look-and-feel reset and logging.
					com.zesium.paragraph.interest.MainFrame.main(new String[]{"Files/application/interest/"});

					try
					{
						UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel");
					}
					catch (Exception ex)
					{
						logger.warn(ex);
					}
					System.out.println("Interest calculator has finished!");
				}
			});

			calculatorsMenu.add(interestCalculatorMenuItem);

			// pack sizes the popup to its two items now, so it has the right size the first time
			// it is shown.
			calculatorsMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
			calculatorsMenu.pack();

			// Links the finished menu to the button; this is the only way calculatorsButton acts,
			// since it has no listener.
			calculatorsButton.setPopupMenu(calculatorsMenu);

			// The main menu is initialized from here, after the calculator menu exists. If an
			// earlier step threw, this call is skipped along with the rest.
			contentPanel.mainMenu.initialize();

			homeButton.setFont(commandButtonFont);
			homeButton.setBackground(commandPanelColor);
			homeButton.setForeground(commandButtonFontColor);
			homeButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.home." +
					"ToolTipText"));

			hideButton.setFont(commandButtonFont);
			hideButton.setBackground(commandPanelColor);
			// Unlike every other button, the foreground is the panel color, so any text that
			// setButtonTexts puts on this button is drawn in the background color.
			hideButton.setForeground(commandPanelColor);
			hideButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.hide." +
					"ToolTipText"));

			backButton.setFont(commandButtonFont);
			backButton.setBackground(commandPanelColor);
			backButton.setForeground(commandButtonFontColor);
			backButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.back." +
					"ToolTipText"));
			// Back, forward, previous, next, copy, related document and list start disabled, and
			// the setters at the end of the class turn them on later. Print, search, cyrillic,
			// link, site and home are not given an enabled state here.
			backButton.setEnabled(false);

			forwardButton.setFont(commandButtonFont);
			forwardButton.setBackground(commandPanelColor);
			forwardButton.setForeground(commandButtonFontColor);
			forwardButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.forward." + "ToolTipText"));
			forwardButton.setEnabled(false);
			
			previousButton.setFont(commandButtonFont);
			previousButton.setBackground(commandPanelColor);
			previousButton.setForeground(commandButtonFontColor);
			// The key is spelled previos here and in setButtonTexts and the icon methods; the
			// resource files must use that same spelling.
			previousButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.previos." + "ToolTipText"));
			previousButton.setEnabled(false);

			nextButton.setFont(commandButtonFont);
			nextButton.setBackground(commandPanelColor);
			nextButton.setForeground(commandButtonFontColor);
			nextButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.next." + "ToolTipText"));
			nextButton.setEnabled(false);

			printButton.setFont(commandButtonFont);
			printButton.setBackground(commandPanelColor);
			printButton.setForeground(commandButtonFontColor);
			printButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.print." + "ToolTipText"));

			copyButton.setFont(commandButtonFont);
			copyButton.setBackground(commandPanelColor);
			copyButton.setForeground(commandButtonFontColor);
			copyButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.copy." + "ToolTipText"));
			copyButton.setEnabled(false);

			calculatorsButton.setFont(commandButtonFont);
			calculatorsButton.setBackground(commandPanelColor);
			calculatorsButton.setForeground(commandButtonFontColor);
			calculatorsButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.calculators." +
					"ToolTipText"));
			// The calculators button is the only one enabled explicitly here, so its popup menu is
			// reachable from the start.
			calculatorsButton.setEnabled(true);
 
			cyrillicButton.setFont(commandButtonFont);
			cyrillicButton.setBackground(commandPanelColor);
			cyrillicButton.setForeground(commandButtonFontColor);
			cyrillicButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.cyr_convert." + "ToolTipText"));

			
			searchButton.setFont(commandButtonFont);
			searchButton.setBackground(commandPanelColor);
			searchButton.setForeground(commandButtonFontColor);
			searchButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.search." + "ToolTipText"));
 
			updatingButton.setFont(commandButtonFont);
			updatingButton.setBackground(commandPanelColor);
			updatingButton.setForeground(commandButtonFontColor);
			updatingButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.updating." + "ToolTipText"));
			// Enabled only when the server state reports at least one update. With a count of 0 it
			// starts disabled, and setUpdatingEnabled is what turns it on.
			updatingButton.setEnabled((AppSupport.serverState.getUpdateCount() > 0));

			linkButton.setFont(commandButtonFont);
			linkButton.setBackground(commandPanelColor);
			linkButton.setForeground(commandButtonFontColor);
			linkButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.link." + "ToolTipText"));
		
			siteButton.setFont(commandButtonFont);
			siteButton.setBackground(commandPanelColor);
			siteButton.setForeground(commandButtonFontColor);
			siteButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.site." + "ToolTipText"));
			
			relatedDocumentButton.setFont(commandButtonFont);
			relatedDocumentButton.setBackground(commandPanelColor);
			relatedDocumentButton.setForeground(commandButtonFontColor);
			relatedDocumentButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.relatedDocument." + "ToolTipText"));
			relatedDocumentButton.setEnabled(false);


			// The first last-lists item passes 0L, while every other item passes ids looked up in
			// DocumentTypeRegistry; what 0 selects is decided by showLastList.
			JMenuItem lastListMenuItemAll =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.all.text"),
							null);

			lastListMenuItemAll.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemAll.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					contentPanel.mainMenu.showLastList(0L);
				}
			});

			lastListsMenu.add(lastListMenuItemAll);
			
			
			JMenuItem lastListMenuItemRegister =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.register.text"),
							null);

			lastListMenuItemRegister.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemRegister.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// Looks up one type by its code and passes that type's id. A lookup can
						// throw SQLException, which is printed to stderr; in that case
						// showLastList is not called at all.
						contentPanel.mainMenu.showLastList(DocumentTypeRegistry.getInstance().getType(1001000).getId());
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemRegister);

			JMenuItem lastListMenuItemActVersion =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.actversion.text"),
							null);

			lastListMenuItemActVersion.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemActVersion.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// When an item covers several types, the ids of all of them are added and
						// the single sum is passed. For example, ids 3, 5 and 7 would give 15. The
						// registry singleton is fetched again for each term.
						contentPanel.mainMenu.showLastList(
						DocumentTypeRegistry.getInstance().getType(5000).getId() + 
						DocumentTypeRegistry.getInstance().getType(35000).getId() +
						DocumentTypeRegistry.getInstance().getType(30000).getId()
						);
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemActVersion);

			
			JMenuItem lastListMenuItemAdvice =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.advice.text"),
							null);

			lastListMenuItemAdvice.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemAdvice.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// Two type codes: their ids are summed into one argument, and an
						// SQLException from either lookup stops the call.
						contentPanel.mainMenu.showLastList(
								DocumentTypeRegistry.getInstance().getType(10000).getId() +
								DocumentTypeRegistry.getInstance().getType(12000).getId());
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemAdvice);

			
			JMenuItem lastListMenuItemPractice =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.practice.text"),
							null);

			lastListMenuItemPractice.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemPractice.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// Same pattern with two other codes; only the sum of their ids reaches
						// showLastList.
						contentPanel.mainMenu.showLastList(
								DocumentTypeRegistry.getInstance().getType(15000).getId() +
								DocumentTypeRegistry.getInstance().getType(20000).getId());
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemPractice);

			
			JMenuItem lastListMenuItemModels =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.model.text"),
							null);

			lastListMenuItemModels.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemModels.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// A single code, so its id is passed unchanged, like the register item
						// above.
						contentPanel.mainMenu.showLastList(
								DocumentTypeRegistry.getInstance().getType(25000).getId());
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemModels);

			
			JMenuItem lastListMenuItemNews =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.news.text"),
							null);

			lastListMenuItemNews.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemNews.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// Two codes summed, as in the items above; a failed lookup prints the
						// stack trace and shows nothing.
						contentPanel.mainMenu.showLastList(
								DocumentTypeRegistry.getInstance().getType(37000).getId() +
								DocumentTypeRegistry.getInstance().getType(94100).getId());
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemNews);

			
			JMenuItem lastListMenuItemMagazines =
					new JMenuItem(
							MainFrame3.displayResources.getProperty("contentPanel.commandPanel.last.list.update.magazines.text"),
							null);

			lastListMenuItemMagazines.setMargin(new Insets(1, 0, 1, 0));

			lastListMenuItemMagazines.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try {
						// Twenty type codes, each id added into one sum. An exception from any
						// single lookup abandons the whole sum, and nothing is shown.
						contentPanel.mainMenu.showLastList(
								DocumentTypeRegistry.getInstance().getType(94140).getId() +
								DocumentTypeRegistry.getInstance().getType(60000).getId() +
								DocumentTypeRegistry.getInstance().getType(75000).getId() +
								DocumentTypeRegistry.getInstance().getType(94500).getId() +
								DocumentTypeRegistry.getInstance().getType(51000).getId() +
								DocumentTypeRegistry.getInstance().getType(94300).getId() +
								DocumentTypeRegistry.getInstance().getType(85000).getId() +
								DocumentTypeRegistry.getInstance().getType(94160).getId() +
								DocumentTypeRegistry.getInstance().getType(65000).getId() +
								DocumentTypeRegistry.getInstance().getType(80000).getId() +
								DocumentTypeRegistry.getInstance().getType(94550).getId() +
								DocumentTypeRegistry.getInstance().getType(52000).getId() +
								DocumentTypeRegistry.getInstance().getType(94350).getId() +
								DocumentTypeRegistry.getInstance().getType(86000).getId() +
								DocumentTypeRegistry.getInstance().getType(41000).getId() +
								DocumentTypeRegistry.getInstance().getType(41500).getId() +
								DocumentTypeRegistry.getInstance().getType(43000).getId() +
								DocumentTypeRegistry.getInstance().getType(43500).getId() +
								DocumentTypeRegistry.getInstance().getType(70000).getId() +
								DocumentTypeRegistry.getInstance().getType(70500).getId());
					} catch (SQLException sqlEx) {
						sqlEx.printStackTrace();
					}

					
				}
			});

			lastListsMenu.add(lastListMenuItemMagazines);


			// Gets the same raised bevel border as the calculator menu and is packed before it is
			// attached.
			lastListsMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
			lastListsMenu.pack();

			// The menu is attached before the button's own font and colors are set; both steps
			// must succeed for the button to be fully set up.
			lastListsButton.setPopupMenu(lastListsMenu);

			lastListsButton.setFont(commandButtonFont);
			lastListsButton.setBackground(commandPanelColor);
			lastListsButton.setForeground(commandButtonFontColor);
			lastListsButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.lastLists." +
					"ToolTipText"));
			
			listButton.setFont(commandButtonFont);
			listButton.setBackground(commandPanelColor);
			listButton.setForeground(commandButtonFontColor);
			listButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.liste." + "ToolTipText"));
			// The list button starts disabled like the navigation buttons; setListEnabled turns it
			// on later.
			listButton.setEnabled(false);

			// Both setVisible and the logo load run only if every step above succeeded.
			this.setVisible(true);

			logoLabel.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.logo")));

		}
		catch (Exception e)
		{
			logger.warn(e);
		}
	}

	/**
	 * Puts labels from displayResources on every button. Use it with clearButtonTexts to switch
	 * between labelled and icon-only buttons. Only the cyrillic button falls back to a built-in
	 * label when its key is missing; every other button gets whatever getProperty returns,
	 * including null.
	 */
	public void setButtonTexts()
	{
		hideButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.hide.text"));
		homeButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.home.text"));
		backButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.back.text"));
		forwardButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.forward.text"));
		previousButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.previos.text"));
		nextButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.next.text"));
		printButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.print.text"));
		copyButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.copy.text"));
		calculatorsButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.calculators.text"));
		// The property is read once for the null check and again for the value; when the key is
		// absent the built-in default label is used.
		cyrillicButton.setText((MainFrame3.displayResources.getProperty("contentPanel.commandPanel.cyr_convert.text") == null) ? "\u0106irilica" :
			  MainFrame3.displayResources.getProperty("contentPanel.commandPanel.cyr_convert.text"));
		 
		searchButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.search.text"));
		lastListsButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.lastLists.text"));
		listButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.liste.text"));
		updatingButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.updating.text")); 
		linkButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.link.text")); 
		siteButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.site.text")); 
		relatedDocumentButton.setText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.relatedDocument.text")); 
	}

	/**
	 * Sets every button's text to the empty string and leaves icons unchanged, so the toolbar
	 * shows only images. The logo label is not touched.
	 */
	public void clearButtonTexts()
	{
		homeButton.setText("");
		hideButton.setText("");
		backButton.setText("");
		forwardButton.setText("");
		previousButton.setText("");
		nextButton.setText("");
		printButton.setText("");
		copyButton.setText("");
		calculatorsButton.setText("");
		cyrillicButton.setText("");
		searchButton.setText("");
		lastListsButton.setText("");
		listButton.setText("");
		updatingButton.setText("");
		linkButton.setText("");
		siteButton.setText("");
		relatedDocumentButton.setText("");
	}

	public void placeholderNew()
	{
	}

	public void placeholderUpdating()
	{
	}


	public void placeholderLink()
	{
	}

	/**
	 * Loads four images per button from appResources keys: the plain key for normal, Over for
	 * rollover, Press for pressed and Disabled for the disabled state. The updating button's
	 * normal image is the exception, coming from contentPanel.mainMenu with the current alert
	 * flag. Needs contentPanel.mainMenu, and can be called again at any time to switch back from
	 * small icons.
	 */
	public void setLargeIcons()
	{
		homeButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.home")));
		homeButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homeOver")));
		homeButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homePress")));
		homeButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homeDisabled")));
		// Always loads the Left set of hide images. toggleNavigation later swaps only the normal
		// and rollover images for the Right set while the navigation panel is hidden.
		hideButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hideLeft")));
		hideButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hideOverLeft")));
		hideButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hidePressLeft")));
		hideButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hideDisabledLeft")));
		backButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.back")));
		backButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backOver")));
		backButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backPress")));
		backButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backDisabled")));

		forwardButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forward")));
		forwardButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardOver")));
		forwardButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardPress")));
		forwardButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardDisabled")));
		
		previousButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previos")));
		previousButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosOver")));
		previousButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosPress")));
		previousButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosDisabled")));

		nextButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.next")));
		nextButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextOver")));
		nextButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextPress")));
		nextButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextDisabled")));

		
		printButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.print")));
		printButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printOver")));
		printButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printPress")));
		printButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printDisabled")));

		copyButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copy")));
		copyButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copyOver")));
		copyButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copyPress")));
		copyButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copyDisabled")));

		calculatorsButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.calculators")));
		calculatorsButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.calculatorsOver")));
		calculatorsButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.calculatorsPress")));
		calculatorsButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.calculatorsDisabled")));

		cyrillicButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.cyr_convert")));
		cyrillicButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.cyr_convertOver")));
		cyrillicButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.cyr_convertPress")));
		cyrillicButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.cyr_convertDisabled")));

		searchButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.search")));
		searchButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchOver")));
		searchButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchPress")));
		searchButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchDisabled")));
	
		// The normal image comes from the main menu according to alert, so calling this method
		// after setAlert refreshes the updating icon; the other three states are plain resource
		// keys.
		updatingButton.setIcon(contentPanel.mainMenu.getUpdatingIcon(alert));
		updatingButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.updatingOver")));
		updatingButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.updatingPress")));
		updatingButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.updatingDisabled")));
		
		
		linkButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.link")));
		linkButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.linkOver")));
		linkButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.linkPress")));
		linkButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.linkDisabled")));

		siteButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.site")));
		siteButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.siteOver")));
		siteButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.sitePress")));
		siteButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.siteDisabled")));

		relatedDocumentButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.relatedDocument")));
		relatedDocumentButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.relatedDocumentOver")));
		relatedDocumentButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.relatedDocumentPress")));
		relatedDocumentButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.relatedDocumentDisabled")));

		lastListsButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastLists")));
		lastListsButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsOver")));
		lastListsButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsPress")));
		lastListsButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsDisabled")));

		listButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.liste")));
		listButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.listeOver")));
		listButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.listePress")));
		listButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.listeDisabled")));

	
		
		// The logo is reloaded with the large key, matching the buttons.
		logoLabel.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.logo")));

	}

	/**
	 * Mirrors setLargeIcons: the same buttons and the same four states, with every key ending in
	 * Small and the updating image taken from getSmallUpdatingIcon with the alert flag.
	 */
	public void setSmallIcons()
	{
		homeButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homeSmall")));
		homeButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homeOverSmall")));
		homeButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homePressSmall")));
		homeButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.homeDisabledSmall")));
		hideButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hideLeftSmall")));
		hideButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hideOverLeftSmall")));
		hideButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hidePressLeftSmall")));
		hideButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.hideDisabledLeftSmall")));
		backButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backSmall")));
		backButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backOverSmall")));
		backButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backPressSmall")));
		backButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.backDisabledSmall")));
		forwardButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardSmall")));
		forwardButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardOverSmall")));
		forwardButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardPressSmall")));
		forwardButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.forwardDisabledSmall")));
		previousButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosSmall")));
		previousButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosOverSmall")));
		previousButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosPressSmall")));
		previousButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.previosDisabledSmall")));
		nextButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextSmall")));
		nextButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextOverSmall")));
		nextButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextPressSmall")));
		nextButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.nextDisabledSmall")));
		printButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printSmall")));
		printButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printOverSmall")));
		printButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printPressSmall")));
		printButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.printDisabledSmall")));
		copyButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copySmall")));
		copyButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copyOverSmall")));
		copyButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copyPressSmall")));
		copyButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.copyDisabledSmall")));
		calculatorsButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.calculatorsSmall")));
		calculatorsButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.calculatorsOverSmall")));
		calculatorsButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.calculatorsPressSmall")));
		calculatorsButton.setDisabledIcon(IconLoader.
				loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.calculatorsDisabledSmall")));
		
		cyrillicButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.cyr_convertSmall")));
		cyrillicButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.cyr_convertOverSmall")));
		cyrillicButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.cyr_convertPressSmall")));

		cyrillicButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.cyr_convertDisabledSmall")));

		
		searchButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchSmall")));
		searchButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchOverSmall")));
		searchButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchPressSmall")));
		searchButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.searchDisabledSmall")));
		
		

		// As in setLargeIcons, the alert flag chooses the updating image, here from the small-size
		// accessor.
		updatingButton.setIcon(contentPanel.mainMenu.getSmallUpdatingIcon(alert));
		updatingButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.updatingOverSmall")));
		updatingButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.updatingPressSmall")));
		updatingButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.updatingDisabledSmall")));

		linkButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.linkSmall")));
		linkButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.linkOverSmall")));
		linkButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.linkPressSmall")));
		linkButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.linkDisabledSmall")));

		siteButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.siteSmall")));
		siteButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.siteOverSmall")));
		siteButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.sitePressSmall")));
		siteButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.siteDisabledSmall")));

		relatedDocumentButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.relatedDocumentSmall")));
		relatedDocumentButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty
				("contentPanel.commandPanel.icon.relatedDocumentOverSmall")));
		relatedDocumentButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.relatedDocumentPressSmall")));
		relatedDocumentButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.relatedDocumentDisabledSmall")));

		lastListsButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsSmall")));
		lastListsButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsOverSmall")));
		lastListsButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsPressSmall")));
		lastListsButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.lastListsDisabledSmall")));

		listButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.listeSmall")));
		listButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.listeOverSmall")));
		listButton.setPressedIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.listePressSmall")));
		listButton.setDisabledIcon(IconLoader.loadIcon(MainFrame3.appResources
				.getProperty("contentPanel.commandPanel.icon.listeDisabledSmall")));

		
		// The logo switches to its small key as well, so logo and buttons change size together.
		logoLabel.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.logoSmall")));

	}

	/**
     * Action for home
     */
	public void goHome()
	{
		logger.debug("HOME ACTION");

		// The home tab is selected first, so that the PanelTransition built below captures the
		// home tab as the selected component.
		contentPanel.mainPanel.navigationPanel.tabbedPane.setSelectedComponent(contentPanel.mainPanel.navigationPanel.contentPanel);
		
		// A new Document2 is built with the home page's id on every call; ContentPanel shows it as
		// the cover page.
		Document2 document = new Document2(10000);

		// The home list is reloaded only when switching to it from another list. Pressing home
		// while it is already current keeps its rows and only resets the selection.
		if (contentPanel.getCurrentList() != contentPanel.listArea)
		{
			contentPanel.listArea.reload();
			contentPanel.setCurrentList(contentPanel.listArea);
		}

		// Selects row 0 as a one-row interval, replacing any earlier selection in the home list.
		contentPanel.listArea.table.getSelectionModel().setSelectionInterval(0, 0);		

		// Shows the new document with 0 as the second argument.
		contentPanel.showDocument(document, 0);

		// Builds a chained action: a DocumentTransition for the document, then a PanelTransition
		// for the selected tab, both with 500. It is started through the TransitionManager
		// singleton, the same object that showList and showLastLists move back and forward
		// through.
		ChainedAction action = new DocumentTransition(document, 500);
		action.append2(new PanelTransition(
				(JPanel) contentPanel.mainPanel.navigationPanel.tabbedPane.
						getSelectedComponent(), 500));
		TransitionManager.getInstance().start(action);
	}


	/**
	 * TOGGLE THE VISIBILITY STATE OF THE
	 * NAVIGATION PANEL
	 */
	public void toggleNavigation()
	{
		logger.debug("Toggle navigation panel");
		// Toggles first and reads navigationVisible afterwards, so the branch below handles the
		// new state. The saved width is passed in; it is 0 if the panel has never been hidden.
		contentPanel.mainPanel.toggleNavigation(navigationPanelWidth);
		if (contentPanel.mainPanel.navigationVisible)
		{
			// While the panel is visible, the menu item and tooltip use the hide wording, and the
			// hide images point left.
			contentPanel.mainMenu.hideNavigationItem.setText(MainFrame3.
					displayResources.getProperty("contentPanel.mainMenu.look.hide"));
			hideButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.hide." +
					"ToolTipText"));
			hideButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.hideLeft")));
			hideButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.hideOverLeft")));
		}
		else
		{
			// Measured after the call above has hidden the panel, and kept for the next toggle to
			// hand back to mainPanel.
			navigationPanelWidth = contentPanel.mainPanel.navigationPanel.getSize().
					width;
			contentPanel.mainMenu.hideNavigationItem.setText(MainFrame3.
					displayResources.getProperty("contentPanel.mainMenu.look.show"));
			hideButton.setToolTipText(MainFrame3.displayResources.getProperty("contentPanel.commandPanel.show." +
					"ToolTipText"));
			// Only the normal and rollover images are swapped. Pressed and disabled images stay as
			// set by the last icon-size method, and these Right keys have no Small suffix.
			hideButton.setIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.hideRight")));
			hideButton.setRolloverIcon(IconLoader.loadIcon(MainFrame3.appResources.getProperty("contentPanel.commandPanel.icon.hideOverRight")));
		}

		// Lays out contentPanel again so its children take up the space freed or claimed by the
		// navigation panel.
		contentPanel.validate();
	}

	/**
	 * Goes back to the previous transition.
	 */
	public void showList()
	{
		// Wired to backButton. After the move, both enabled states are read from the manager and
		// sent to mainMenu, not set on this panel's buttons directly.
		TransitionManager.getInstance().back();

		contentPanel.mainMenu.setBackEnabled(TransitionManager.getInstance().canGoBack());
		contentPanel.mainMenu.setForwardEnabled(TransitionManager.getInstance().canGoForward());
	}

	 

	/**
	 * Forward counterpart of showList, wired to forwardButton: it steps the TransitionManager
	 * forward and then refreshes the back and forward enabled states through mainMenu.
	 */
	public void showLastLists()
	{
		
		TransitionManager.getInstance().forward();
		contentPanel.mainMenu.setBackEnabled(TransitionManager.getInstance().canGoBack());
		contentPanel.mainMenu.setForwardEnabled(TransitionManager.getInstance().canGoForward());
	}

	
	public void placeholderPrevious()
	{
		contentPanel.listArea.openRow(contentPanel.listArea.table.getSelectedRow() - 1);
	}


	public void placeholderNext()
	{
		contentPanel.listArea.openRow(contentPanel.listArea.table.getSelectedRow() + 1);
	}

	/**
	 * Chooses what to print from the selected content tab index: 0 prints the register, 1 to 3 the
	 * browser content, 4 the current list, and any other index prints nothing. When a selection
	 * exists, the user picks between the selection (option 0) and everything (option 1). Closing
	 * the dialog returns -1 and prints nothing.
	 */
	public void printPage()
	{
		int optionresult;
		switch (contentPanel.tabbedPane.getSelectedIndex())
		{
			case 0:
				// The register tab has no dialog: a selection prints only the selection, otherwise
				// the whole register is printed.
				if (contentPanel.registerPanel.hasSelection())
				{
					contentPanel.mainMenu.printRegisterSelection();
				}
				else
				{
					contentPanel.mainMenu.printRegister();
				}
				break;
			// There are no breaks: index 2 runs prepareSecondTab, then prepareThirdTab, then the
			// browser printing of case 1, and index 3 starts at prepareThirdTab. All three tabs
			// end up printing through the browser.
			case 2:

				contentPanel.prepareSecondTab();
			case 3:
				contentPanel.prepareThirdTab();
			case 1:
				// Asks the page script isTextselected, wrapped as a return statement, whether any
				// text is selected. A null result, an empty or whitespace-only string, or false
				// counts as no selection, and the whole page prints with no dialog.
				Object result = MainFrame3.getInstance().contentPanel.getBrowser().executeJavascriptWithResult(
						"return "+Browser.createJavascriptFunctionCall("isTextselected", new Object[]{}) + ";"); 
				 System.out.println("result of selection: "+ result);
				 if(result == null){
					 contentPanel.getBrowser().print();
					 return;
				 } else if (result.toString().trim().equals("") || result.toString().trim().equals("false")){
					 contentPanel.getBrowser().print();
					 return;
				 }
				 Object[] options = {"Označeni deo teksta",
	                    "Ceo tekst"};
				 
				 // Answer 0 falls through to printSelectedText below. Answer 1 prints the whole
				 // page. Closing the dialog gives -1, which returns without printing.
				 if((optionresult = JOptionPane.showOptionDialog(null,
						 (MainFrame3.displayResources.getProperty("contentPanel.commandPanel.print")),
						 "Informacija",
						    JOptionPane.DEFAULT_OPTION,
						    JOptionPane.INFORMATION_MESSAGE,
						    null,
						    options,
						    options[0]))!=0){
					 if(optionresult == 1){
						 contentPanel.getBrowser().print();
					 }
					 return;
				 }
				
				contentPanel.mainMenu.printSelectedText();


				 break;

			case 4:

				// Reuses the options variable declared under case 1, now with list labels. A
				// switch body is one scope, so the declaration is visible even when case 1 did not
				// run.
				options = new Object[]{"Označeni redovi",
	                    "Cela lista"};

				// In tree mode, the dialog appears only when a tree path is selected. Otherwise
				// the table's selected row count decides. With no selection, the full list prints
				// without asking.
				if ((contentPanel.getCurrentList() == contentPanel.treeList)
						&& contentPanel.treeList.isTreeMode())
				{
					if (contentPanel.treeList.tree.getSelectionPath() != null)
					{

						 // Answer 0 prints the selected rows and 1 prints the whole list; closing
						 // the dialog falls out of the branches and prints nothing.
						 if((optionresult = JOptionPane.showOptionDialog(null,
								 (MainFrame3.displayResources.getProperty("contentPanel.commandPanel.print")),
								 "Informacija",
								    JOptionPane.DEFAULT_OPTION,
								    JOptionPane.INFORMATION_MESSAGE,
								    null,
								    options,
								    options[0]))==0){
							 contentPanel.mainMenu.printSelectedRows();
							return;
						 } else if(optionresult == 1){
							 contentPanel.mainMenu.printList();
							 return;
						 }
						


					}
					else
					{
						contentPanel.mainMenu.printList();

					}
				}
				else
				{

					if (contentPanel.getCurrentList().table.getSelectedRowCount() > 0)
					{

						 if((optionresult = JOptionPane.showOptionDialog(null,
								 (MainFrame3.displayResources.getProperty("contentPanel.commandPanel.print")),
								 "Informacija",
								    JOptionPane.DEFAULT_OPTION,
								    JOptionPane.INFORMATION_MESSAGE,
								    null,
								    options,
								    options[0])) ==0){
							contentPanel.mainMenu.printSelectedRows();
							return;
						 } else if(optionresult == 1) {
							 contentPanel.mainMenu.printList();
							 return;
						 }
					}
					else
					{
						contentPanel.mainMenu.printList();
					}
				}
		}
	}

	private boolean flag = false;


	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	/**
	 * Tab index 4 copies from the current list, and every other tab copies from the browser. The
	 * flow follows printPage, but for the browser it calls this class's own
	 * copySelectionToClipboard or copyDocumentToClipboard instead of the main menu. As there,
	 * closing a dialog gives -1 and copies nothing.
	 */
	public void copyAction()
	{
int optionresult;		
		if(contentPanel.tabbedPane.getSelectedIndex() == 4){
			
			Object[] options = {"Označeni redovi",
                "Cela lista"};
			  if ((contentPanel.getCurrentList() == contentPanel.treeList)
						&& contentPanel.treeList.isTreeMode())
				{
					  // In tree mode, the dialog is shown before the selection is checked. With no
					  // tree path selected, the whole list is copied whatever the user answered,
					  // even after closing the dialog.
					  optionresult = JOptionPane.showOptionDialog(null,
							 (MainFrame3.displayResources.getProperty("contentPanel.commandPanel.copy")),
							 "Informacija",
							    JOptionPane.DEFAULT_OPTION,
							    JOptionPane.INFORMATION_MESSAGE,
							    null,
							    options,
							    options[0]);
					if (contentPanel.treeList.tree.getSelectionPath() == null)
					{
						contentPanel.mainMenu.copyList();
						return;

					}
					 if(optionresult==0){
						contentPanel.mainMenu.copySelectedRows();
						return;
					 }
					 else if(optionresult ==1){
						contentPanel.mainMenu.copyList();
						return;
					 }
				}
				else
				{

					// For tables, the dialog appears only when at least one row is selected.
					// Answer 0 copies those rows, 1 copies the whole list and -1 copies nothing;
					// with no selected row, the list is copied without asking.
					if (contentPanel.getCurrentList().table.getSelectedRowCount() > 0)
					{

						optionresult = JOptionPane.showOptionDialog(null,
								 (MainFrame3.displayResources.getProperty("contentPanel.commandPanel.copy")),
								 "Informacija",
								    JOptionPane.DEFAULT_OPTION,
								    JOptionPane.INFORMATION_MESSAGE,
								    null,
								    options,
								    options[0]);
						 if(optionresult==0){
							 contentPanel.mainMenu.copySelectedRows();
								return;
							 }
							 else if(optionresult ==1){
								contentPanel.mainMenu.copyList();
								return;
							 }
					}
					else
					{
						contentPanel.mainMenu.copyList();
						return;
					}
				}		
		}
			else
			{

				Object[] options = {"Označeni tekst",
                "Ceo dokument"};
				  // The same isTextselected check as printPage: a null, blank or false result
				  // copies the whole document without a dialog.
				  Object result = MainFrame3.getInstance().contentPanel.getBrowser().executeJavascriptWithResult(
							"return "+Browser.createJavascriptFunctionCall("isTextselected", new Object[]{}) + ";"); 
					 System.out.println("result of selection: "+ result);
					 if(result == null){
						 
						 copyDocumentToClipboard();
						 return;

					 } else if (result.toString().trim().equals("") || result.toString().trim().equals("false")){
						 copyDocumentToClipboard();
						 return;
					 }
					else {
						
							  optionresult = JOptionPane.showOptionDialog(null,
									 (MainFrame3.displayResources.getProperty("contentPanel.commandPanel.copy.document")),
									 "Informacija",
									    JOptionPane.DEFAULT_OPTION,
									    JOptionPane.INFORMATION_MESSAGE,
									    null,
									    options,
									    options[0]);
							
							
					
				 
						 // Answer 0 copies only the selected text, 1 copies the whole document,
						 // and closing the dialog copies nothing.
						 if(optionresult == 0)
						 {
							 copySelectionToClipboard();
							 return; 
						 }
						 
						 else if(optionresult ==1) {
							 copyDocumentToClipboard();
							 return;
						 }
					} 

			}
	}
	/**
	 * Copies the browser's current selection to the system clipboard, then shows the copy warning
	 * unless the user has turned it off.
	 */
	public void copySelectionToClipboard()
	{

		// The script returns the page's selected text, which is put on the system clipboard.
		final String javascript = "return window.getSelection().toString();";

		  Object copied = contentPanel.getBrowser().executeJavascriptWithResult(javascript);
		  if (copied != null) Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(copied.toString()), null);
		 // The dialog appears only when CopyPasteWarning equals yes exactly; any other stored
		 // value skips it.
		 if(ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes")){
			 	  JCheckBox cbut = new JCheckBox();
			 	  cbut.setText(MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.optimizationPanel.copyPasteWarning." +
						"doNotShowAgain"));
				  cbut.setFont(noteFont);
			 	  String text ="";
	    			// ApplicationTextSize chooses the warning text: 1 gives the large variant, 2
	    			// medium, 3 the plain key, and a missing parameter also the plain key. Any
	    			// other number leaves text empty, so the dialog shows only the checkbox.
	    			if((ConfigStore.getInstance().getParameter("ApplicationTextSize") != null))	
	    		{
		         if (Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1)    
		    	     text = MainFrame3.displayResources.getProperty ("contentPanel.mainMenu.copy.pasteWarning.large");
		         else if (Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2)  
		    	     text  =  MainFrame3.displayResources.getProperty("contentPanel.mainMenu.copy.pasteWarning.medium");
		         else if (Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3)  
		    	     text  =  MainFrame3.displayResources.getProperty("contentPanel.mainMenu.copy.pasteWarning");
	    		}
	    			else     text  =  MainFrame3.displayResources.getProperty("contentPanel.mainMenu.copy.pasteWarning");	
				  // Passing an Object array as the message makes JOptionPane stack the string
				  // above the checkbox component in one dialog.
				  Object[] message = new Object[2];
				  message[0] = text;
				  message[1] = cbut; 
				  JOptionPane.showMessageDialog(null, 
						                        message, 
						                        MainFrame3.displayResources.getProperty ("contentPanel.mainMenu.copy.pasteWarningTitle"),
				                                JOptionPane.WARNING_MESSAGE);
				  // Ticking the box writes CopyPasteWarning as no and saves the config, so the
				  // check above, and the same one in copyDocumentToClipboard, skips the dialog on
				  // later copies.
				  if(cbut.isSelected()){
					  ConfigStore.getInstance().setParameter("CopyPasteWarning", "no");
					  ConfigStore.getInstance().saveConfig();
				  } 
		 }

		  return;

	}
	/**
	 * Copies the whole page's text to the system clipboard, then shows the copy warning unless the
	 * user has turned it off.
	 */
	public void copyDocumentToClipboard()
	{

		final String javascript ="return document.body.innerText;"; 
		Object copied = contentPanel.getBrowser().executeJavascriptWithResult(javascript);
		if (copied != null) Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(copied.toString()), null);
		 // The same warning dialog, text-size choice and do-not-show-again handling as in
		 // copySelectionToClipboard.
		 if(ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes")){
		 	  JCheckBox cbut = new JCheckBox();
		 	  cbut.setText(MainFrame3.displayResources.getProperty("mainMenu.updatingDialog.optimizationPanel.copyPasteWarning." +
					"doNotShowAgain"));
			  cbut.setFont(noteFont);
			  String text="";
	    			if((ConfigStore.getInstance().getParameter("ApplicationTextSize") != null))	
	    		{
		         if (Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 1)    
		    	     text = MainFrame3.displayResources.getProperty ("contentPanel.mainMenu.copy.pasteWarning.large");
		         else if (Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 2)  
		    	     text  =  MainFrame3.displayResources.getProperty("contentPanel.mainMenu.copy.pasteWarning.medium");
		         else if (Integer.parseInt(ConfigStore.getInstance().getParameter("ApplicationTextSize")) == 3)  
		    	     text  =  MainFrame3.displayResources.getProperty("contentPanel.mainMenu.copy.pasteWarning");
	    		}
	    			else   
	    		text  =  MainFrame3.displayResources.getProperty ("contentPanel.mainMenu.copy.pasteWarning");	
			  Object[] message = new Object[2];
			  message[0] = text;
			  message[1] = cbut; 
			  JOptionPane.showMessageDialog(null, 
					                        message, 
					                        MainFrame3.displayResources.getProperty ("contentPanel.mainMenu.copy.pasteWarningTitle"),
			                                JOptionPane.WARNING_MESSAGE);
			  if(cbut.isSelected()){
				  ConfigStore.getInstance().setParameter("CopyPasteWarning", "no");
				  ConfigStore.getInstance().saveConfig();
			  } 
	 }
	}
    /**
     * Search action
     */
	public void printSelectedRows()
	{
		
	
		// Wired to searchButton. Whatever its name, this method only starts the search through the
		// main menu.
		contentPanel.mainMenu.search();
	}

	public void showAboutDialog()
	{

		// Wired to listButton. Every call builds a new AddToFavoritesDialog, initializes and packs
		// it, and centers it on the screen by passing null to setLocationRelativeTo.
		AddToFavoritesDialog dialog = new AddToFavoritesDialog();
		dialog.initialize();
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// Runs once setVisible returns; if the dialog is modal, that happens only after it closes.
		this.contentPanel.repaint();
	}

	/**
     * Action for updating
     */
	public void updateAction()
	{
		// Wired to updatingButton; the update itself is done by the main menu.
		contentPanel.mainMenu.update();
	}
	

	public void openLink()
	{
		// Opens the address stored under a displayResources key in the system's default browser.
		// Nothing happens when the platform lacks Desktop support or the BROWSE action. A
		// malformed address or a failed launch is printed to stderr and otherwise ignored.
		logger.debug("LINK ACTION");

		if (Desktop.isDesktopSupported())
		{
			try
			{
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.BROWSE))
				{
					desktop.browse(new URI(MainFrame3.displayResources.getProperty("paragraften.link")));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}

	}
	
	public void openSite()
	{
		// Same flow as openLink, but it reads a different displayResources key for the address.
		logger.debug("SITE ACTION");

		if (Desktop.isDesktopSupported())
		{
			try
			{
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.BROWSE))
				{
					desktop.browse(new URI(MainFrame3.displayResources.getProperty("paragraf.link")));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}

	}
	
	/**
     * Action for viewing the document which is related to the current one.
     */
	public void openRelatedDocument()
	{
		// Wired to relatedDocumentButton, which initialize leaves disabled until setRelatedEnabled
		// turns it on.
		contentPanel.mainMenu.openRelatedDocument();
	}
	/**
    * enable or disable the back button.
     * @param state - true allows navigation back, false otherwise
     */
   public void setBackEnabled(boolean state) {
	   this.backButton.setEnabled(state);
   }
   /**
    * enable or disable the forward button.
    * @param state - true allows navigation forward, false otherwise
    */
   public void setForwardEnabled(boolean state) {
	   this.forwardButton.setEnabled(state);
   }

   

   /**
    * Enables or disables the previous button. Like the other setters here, it changes only the
    * enabled state and has no other effect on this panel.
    */
   public void setPreviousEnabled(boolean state) {
	   this.previousButton.setEnabled(state);
   }
   /**
    * enable or disable the next button.
    * @param state - true allows navigation to next document, false otherwise
    */
   public void setNextEnabled(boolean state) {
	   this.nextButton.setEnabled(state);
   }

   /**
    * enable or disable the print button.
    * @param state - true enables printing, false disables it
    */
   public void setPrintEnabled(boolean state) {
	   this.printButton.setEnabled(state);
   }

   /**
    * enable or disable the copy button.
    * @param state - true enables copying, false disables it
    */
   public void setCopyEnabled(boolean state) {
	   this.copyButton.setEnabled(state);
   }


   /**
    * enable or disable the search button.
    * @param state - true enables searching, false otherwise
    */
   public void setSearchEnabled(boolean state) {
	   this.searchButton.setEnabled(state);
   }

   /**
    * enable or disable the list button.
    * @param state - true enables using the "list" button, false disables it
    */
   public void setListEnabled(boolean state) {
	   this.listButton.setEnabled(state);
   }

   /**
    * Always enables the updating button; the given state is ignored.
    * @param state - not used
    */
   public void setUpdatingEnabled(boolean state) {
	   this.updatingButton.setEnabled(true);
   }
   /**
    * enable or disable the related document button.
    * @param state - true enables the button, false disables it
    */
   public void setRelatedEnabled(boolean state) {
	   this.relatedDocumentButton.setEnabled(state);
   }
/**
 * The icon-size methods read the field directly; this getter lets other classes see the same flag.
 */
public boolean isAlert() {
	return alert;
}
/**
 * Only stores the flag. setLargeIcons or setSmallIcons must run again before the updating icon
 * reflects the new value.
 */
public void setAlert(boolean alert) {
	this.alert = alert;
}
}
