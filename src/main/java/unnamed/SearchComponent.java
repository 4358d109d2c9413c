/*
 * One search criterion shown in a SearchPanel2. refresh reloads its items and inserts it into the
 * owner's box, clear only takes it out again (its value stays), resetValue puts the value back to
 * its first choice or empty text, and isActive tells whether the query builder should read it.
 */
package unnamed;

public interface SearchComponent {

	ComponentType getType();

	Object getValue();

	boolean isActive();

	void refresh();

	void clear();

	void resetValue();

	/**
	 * The document-type selection, for the document-type component whose value it is.
	 */
	default DocumentTypeSelection getSelection() {
		return (DocumentTypeSelection) getValue();
	}
}
