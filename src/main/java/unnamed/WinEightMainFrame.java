/*
 * Controller of the main window in the winEight theme (Files/application/conf/fx/wineight/fxml/
 * ParagrafLex.fxml): the same window as MainFrame2 under that theme's FXML.
 */
package unnamed;

public class WinEightMainFrame extends MainFrame2 {
}
