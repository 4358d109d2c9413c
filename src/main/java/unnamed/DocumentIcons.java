/*
 * Icons of the JavaFX windows, read from files under Files/application/ (paths as the callers give
 * them, e.g. "conf/fx/images/home_a.png"): plain icons, buttons whose icon changes while the mouse
 * is over them, toggle buttons with a selected icon, and the two icons of the relation tab. It also
 * names the "not subscribed" page shown instead of a document of a type the licence does not
 * cover. Several methods carry a second name because the panes were written against them.
 */
package unnamed;

import java.io.File;

import org.apache.log4j.Logger;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class DocumentIcons {

	private static final Logger logger = Logger.getLogger(DocumentIcons.class);

	private static final String ICON_DIR = "Files/application/";
	private static final String NOT_SUBSCRIBED_DIR = "Files/editorial/notsubscribed/";

	public static Node originalIcon = loadIcon("images/commandPanel/relatedDocument.png");
	public static Node rulesIcon = loadIcon("images/commandPanel/link.png");

	/**
	 * Loads the image; a missing file gives an empty image rather than an error.
	 */
	public static Image loadImage(String path) {
		if (path == null) {
			return null;
		}
		Image image = new Image(new File(ICON_DIR + path).getAbsoluteFile().toURI().toString());
		if (image.isError()) {
			logger.debug("icon not found: " + path);
		}
		return image;
	}

	public static ImageView loadIcon(String path) {
		Image image = loadImage(path);
		return image == null ? new ImageView() : new ImageView(image);
	}

	public static ImageView getIcon(String path) {
		return loadIcon(path);
	}

	public static ImageView createIcon(String path) {
		return loadIcon(path);
	}

	public static void setIcon(ButtonBase button, String path) {
		button.setGraphic(loadIcon(path));
	}

	public static void applyLabelIcon(Label label, String path) {
		label.setGraphic(loadIcon(path));
	}

	/**
	 * Gives the button the normal icon and shows the hover icon while the mouse is over it; returns
	 * the view that holds the icons.
	 */
	public static ImageView applyIcons(ButtonBase button, String normalPath, String hoverPath) {
		Image normal = loadImage(normalPath);
		Image hover = loadImage(hoverPath);
		ImageView view = new ImageView(normal);
		button.setGraphic(view);
		button.setOnMouseEntered(e -> view.setImage(hover));
		button.setOnMouseExited(e -> view.setImage(normal));
		return view;
	}

	public static ImageView setButtonIcons(ButtonBase button, String normalPath, String hoverPath) {
		return applyIcons(button, normalPath, hoverPath);
	}

	public static ImageView setupButtonIcons(ButtonBase button, String normalPath, String hoverPath) {
		return applyIcons(button, normalPath, hoverPath);
	}

	/**
	 * Shows the selected icon while the toggle is selected, the hover icon while the mouse is over
	 * an unselected toggle, and the normal icon otherwise.
	 */
	public static ImageView applyToggleIcons(ToggleButton toggle, String normalPath, String selectedPath, String hoverPath) {
		Image normal = loadImage(normalPath);
		Image selected = loadImage(selectedPath);
		Image hover = loadImage(hoverPath);
		ImageView view = new ImageView(toggle.isSelected() ? selected : normal);
		toggle.setGraphic(view);
		toggle.selectedProperty().addListener((o, was, is) -> view.setImage(is ? selected : normal));
		toggle.setOnMouseEntered(e -> view.setImage(toggle.isSelected() ? selected : hover));
		toggle.setOnMouseExited(e -> view.setImage(toggle.isSelected() ? selected : normal));
		return view;
	}

	public static ImageView setupToggleIcons(ToggleButton toggle, String normalPath, String selectedPath, String hoverPath) {
		return applyToggleIcons(toggle, normalPath, selectedPath, hoverPath);
	}

	/**
	 * The "not subscribed" page of a document type as a file:/// URL; type 0 is the general page.
	 * Callers check that the file exists and fall back to type 0.
	 */
	public static String getGenericFilePath(int type) {
		return "file:///" + new File(NOT_SUBSCRIBED_DIR + type + ".htm").getAbsolutePath().replace('\\', '/');
	}

	public static String iconPathFor(int type) {
		return getGenericFilePath(type);
	}

	/**
	 * The type's own page when it exists, else the general one.
	 */
	public static String getNotSubscribedPage(int type) {
		if (new File(NOT_SUBSCRIBED_DIR + type + ".htm").isFile()) {
			return getGenericFilePath(type);
		}
		return getGenericFilePath(0);
	}
}
