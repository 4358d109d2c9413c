/*
 * History step that shows a view of the content panel again, then runs the chained step.
 */
package unnamed;

import org.apache.log4j.Logger;

public class ViewTransition extends ChainedAction {
	private static final Logger log = Logger.getLogger(ViewTransition.class);
	private final ContentPanel.View view;

	public ViewTransition(ContentPanel.View view, int level) {
		super(level);
		this.view = view;
	}

	/**
	 * The chained step runs after this view is shown, so each later step of the chain acts on top
	 * of this one; the result is true whatever the chained step returns.
	 */
	@Override
	public boolean perform() {
		log.debug("Transition: " + this);
		MainFrame3.getInstance().contentPanel.showView(view);
		if (next != null)
			next.perform();
		return true;
	}

	/**
	 * Two steps are equal only with the same view object and equal chains, compared step by step;
	 * the level is not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ViewTransition) || ((ViewTransition) o).view != view)
			return false;
		return next == null ? ((ViewTransition) o).next == null : next.equals(((ViewTransition) o).next);
	}

	/**
	 * Only the view is hashed, which agrees with equals because equal steps share the view.
	 */
	@Override
	public int hashCode() {
		return view.hashCode();
	}

	@Override
	public String toString() {
		return "Pregled: " + view;
	}
}
