/*
 * Test helper: starts the JavaFX toolkit once, runs code on its thread and waits, and copies the
 * program's settings, shipped database and resource files from the repository into the scratch
 * working directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javafx.application.Platform;

final class FxTestSupport {

	static void startToolkit() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		try {
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyStarted) {
			started.countDown();
		}
		Platform.setImplicitExit(false);
		assertTrue(started.await(10, TimeUnit.SECONDS));
	}

	/** Runs the call on the JavaFX thread, waits for it and for the work it posted, and returns its result. */
	static <T> T onFx(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				result.set(call.call());
			} catch (Exception | AssertionError ex) {
				failure.set(ex);
			} finally {
				done.countDown();
			}
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
		settle();
		if (failure.get() instanceof AssertionError error) {
			throw error;
		}
		if (failure.get() != null) {
			throw (Exception) failure.get();
		}
		return result.get();
	}

	/** Waits until the JavaFX thread has run everything posted so far. */
	static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(done::countDown);
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	/** Copies conf/config.properties, the shipped database and the Files/application and Files/editorial trees. */
	static void copyProgramFiles() throws IOException {
		Path root = Path.of(System.getProperty("project.root"));
		copy(root.resolve("conf/config.properties"), Path.of("conf/config.properties"));
		for (String tree : new String[] {"dataCopy", "Files/application", "Files/editorial"}) {
			try (Stream<Path> files = Files.walk(root.resolve(tree))) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					copy(file, Path.of(root.relativize(file).toString()));
				}
			}
		}
	}

	private static void copy(Path from, Path to) throws IOException {
		if (to.getParent() != null) {
			Files.createDirectories(to.getParent());
		}
		Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
	}
}
