/*
 * The kinds of search criteria. Each SearchComponent reports one of these through getType, and the
 * search pane and the query builder look components up by it.
 */
package unnamed;

public enum ComponentType {
	DOCUMENT_TYPE, KEY_WORD, SCOPE, TITLE, VALID_AT_DAY, PATTERNS_ACT, ACT_TYPE, NEGOTIATIONCHAPTER,
	LABELED_TREE, NUMBER, SEARCH_MORE, PUBLISHER, DATE_PUBLISHED, EPRESS_PUBLISHER, INTERVAL, IN_USE,
	COLUMN, AUTHOR, USER_COMMENT
}
