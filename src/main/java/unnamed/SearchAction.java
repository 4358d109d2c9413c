/*
 * A step of the back/forward history that shows a search result again: it runs the stored query
 * with the stored full-text ids, fills the list tab with the rows and their caption, then runs the
 * next step of its chain. Its first perform, when the search that has just shown the rows
 * dispatches it, runs only the rest of the chain.
 */
package unnamed;

import java.util.Objects;

import javafx.collections.ObservableList;

import org.apache.log4j.Logger;

import rs.paragraf.browser.gui.List;

public class SearchAction extends ChainedAction {

	private static final Logger logger = Logger.getLogger(SearchAction.class);

	private final ActionElement element;

	/**
	 * False until the first perform: the search pane dispatches this action after showing its rows,
	 * so only back and forward run the query again.
	 */
	private boolean shown = false;

	public SearchAction(ActionElement element) {
		super(5);
		this.element = element;
	}

	public ActionElement getElement() {
		return element;
	}

	@Override
	public boolean perform() {
		try {
			if (shown) {
				ObservableList<DocumentRef> rows = List.searchList(element.getQuery(), element.getDocumentIds());
				SearchPane searchPane = SearchPane.getInstance();
				searchPane.showResults(rows);
				searchPane.setResultCaption(element.getNodeText());
			}
			shown = true;
			if (next != null)
				next.perform();
		} catch (Exception ex) {
			logger.error(ex);
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SearchAction))
			return false;
		ActionElement other = ((SearchAction) o).getElement();
		if (Objects.equals(element.getQuery(), other.getQuery())
				&& Objects.equals(element.getDocumentIds(), other.getDocumentIds())
				&& Objects.equals(element.getNodeText(), other.getNodeText())) {
			if (next == null)
				return ((SearchAction) o).getNext() == null;
			return next.equals(((SearchAction) o).getNext());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(element.getQuery(), element.getNodeText());
	}
}
