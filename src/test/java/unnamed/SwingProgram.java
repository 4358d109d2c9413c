/*
 * Test support for the Swing program: a scratch copy of the settings, resources and shipped
 * database in the working directory, the main frame built the way MainFrame3 builds it before its
 * licence check (tests begin behind the check), and an answerer for the program's dialogs.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class SwingProgram {

	/**
	 * Settings, application resources and the shipped database, copied fresh into the working
	 * directory; a database still open from an earlier test is shut down, so the next opening
	 * reads a new data/ copy.
	 */
	static void scratchCopy() throws Exception {
		if (Files.exists(Path.of("data"))) {
			Database open = new Database();
			open.execute2("SHUTDOWN");
			open.disconnect();
		}
		Path root = Path.of(System.getProperty("project.root"));
		for (String dir : new String[] { "conf", "Files/application/conf", "Files/application/images", "Files/Old", "dataCopy" })
			copyTree(root.resolve(dir), Path.of(dir));
		deleteTree(Path.of("data"));
		ConfigStore.getInstance().reset2();
	}

	static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> paths = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
				Files.delete(p);
		}
	}

	/**
	 * The main frame as MainFrame3's constructor leaves it (without the launcher), made the
	 * program's instance and initialised: its navigation trees and lists read the database.
	 */
	static MainFrame3 frame() throws Exception {
		MainFrame3.showWelcome = false;
		MainFrame3.loadResources();
		new java.io.File(AppSupport.workDirectory).mkdirs();
		Constructor<MainFrame3> constructor = MainFrame3.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		MainFrame3 frame = constructor.newInstance();
		MainFrame3.instance = frame;
		frame.initialize();
		frame.navigationPanel.favoritesPanel.reloadFavorites();
		return frame;
	}

	/**
	 * While running, answers every dialog that shows: records its message (or its labels' text),
	 * lets prepare fill it in, and presses the first button with one of the given texts, or closes
	 * it when it has none.
	 */
	static final class Answerer extends Thread {
		final List<String> messages = new CopyOnWriteArrayList<String>();
		private final List<String> buttons;
		private final Consumer<JDialog> prepare;
		private volatile boolean running = true;

		Answerer(String button) {
			this(dialog -> { }, button);
		}

		Answerer(Consumer<JDialog> prepare, String... buttons) {
			this.prepare = prepare;
			this.buttons = Arrays.asList(buttons);
			setDaemon(true);
			start();
		}

		public void run() {
			while (running) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						JDialog dialog = (JDialog) window;
						SwingUtilities.invokeLater(() -> answer(dialog));
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void answer(JDialog dialog) {
			if (!dialog.isShowing())
				return;
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			StringBuilder text = new StringBuilder();
			if (pane != null)
				text.append(pane.getMessage());
			else
				collectLabels(dialog, text);
			messages.add(text.toString());
			prepare.accept(dialog);
			AbstractButton target = find(dialog, AbstractButton.class, b -> buttons.contains(b.getText()));
			if (target != null)
				target.doClick();
			else
				dialog.dispose();
		}

		void finish() {
			running = false;
		}
	}

	private static void collectLabels(Container container, StringBuilder text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JLabel)
				text.append(((JLabel) c).getText()).append(' ');
			if (c instanceof Container)
				collectLabels((Container) c, text);
		}
	}

	/**
	 * The first component of the type in the container's tree that the test accepts.
	 */
	static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Waits until the Swing event thread, then the JavaFX thread, have run what was queued on
	 * them: a JVM that ends while a web view is being built there can crash.
	 */
	static void settle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		FxTestSupport.settle();
	}

	/**
	 * Waits up to ten seconds for the condition, handling pending events on the way.
	 */
	static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			SwingUtilities.invokeAndWait(() -> { });
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
