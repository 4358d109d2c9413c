/*
 * Bit values of RelationEPressAuthor.AuthorType: the author's role on an ePress article, and
 * whether the author is offered in the author search.
 */
package unnamed;

public final class AuthorType {

	public static final int MAIN = 1;

	public static final int SECONDARY = 2;

	public static final int SEARCHABLE = 4;

	private AuthorType() {
	}
}
