/*
 * Back and forward of the main window: dispatched chains run and are recorded; back and forward
 * run a recorded chain again without recording it; a new dispatch after back drops the forward
 * part; a chain equal to the current one is not recorded twice; a dispatch from another thread
 * runs on the JavaFX thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ActionDispatcherTest {

	static final List<String> performed = new ArrayList<String>();

	/** A chain link that only records that it ran. */
	static class Step extends ChainedAction {
		final String name;
		final AtomicBoolean onFxThread = new AtomicBoolean();

		Step(String name) {
			super(500);
			this.name = name;
		}

		@Override
		public boolean perform() {
			onFxThread.set(Platform.isFxApplicationThread());
			performed.add(name);
			if (next != null) {
				next.perform();
			}
			return true;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Step && ((Step) o).name.equals(name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}

	@BeforeAll
	static void toolkit() throws Exception {
		FxTestSupport.startToolkit();
	}

	@Test
	void backAndForwardReplayTheRecordedChains() throws Exception {
		ActionDispatcher dispatcher = new ActionDispatcher();
		FxTestSupport.onFx(() -> {
			performed.clear();
			Step a = new Step("a");
			a.append(new Step("a2"));
			dispatcher.dispatch(a);
			dispatcher.dispatch(new Step("b"));
			dispatcher.dispatch(new Step("b"));
			dispatcher.dispatch(new Step("c"));
			assertEquals(List.of("a", "a2", "b", "b", "c"), performed);
			assertTrue(dispatcher.backAvailableProperty().get());
			assertFalse(dispatcher.forwardAvailableProperty().get());

			performed.clear();
			dispatcher.back();
			dispatcher.back();
			assertEquals(List.of("b", "a", "a2"), performed);
			assertFalse(dispatcher.backAvailableProperty().get());
			dispatcher.back();
			assertEquals(3, performed.size());

			performed.clear();
			dispatcher.forward();
			assertEquals(List.of("b"), performed);
			assertTrue(dispatcher.forwardAvailableProperty().get());

			dispatcher.dispatch(new Step("d"));
			assertFalse(dispatcher.forwardAvailableProperty().get());
			performed.clear();
			dispatcher.back();
			dispatcher.back();
			assertEquals(List.of("b", "a", "a2"), performed);
			return null;
		});
	}

	@Test
	void dispatchFromAWorkerRunsOnTheFxThread() throws Exception {
		ActionDispatcher dispatcher = new ActionDispatcher();
		Step search = new Step("search");
		Thread worker = new Thread(() -> dispatcher.dispatch(search));
		worker.start();
		worker.join();
		FxTestSupport.onFx(() -> {
			assertTrue(search.onFxThread.get());
			assertTrue(performed.contains("search"));
			return null;
		});
	}
}
