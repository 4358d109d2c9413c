/*
 * One DocumentType row: id, name and the subscription bit (Ponder) that the type's documents,
 * columns, holders and publishers are bound to.
 */
package unnamed;

public class DocumentTypeInfo {

	private final int id;

	private final String name;

	private final long ponder;

	public DocumentTypeInfo(int id, String name, long ponder) {
		this.id = id;
		this.name = name;
		this.ponder = ponder;
	}

	public int getTypeCode() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The type's subscription bit, as BindToDocumentType masks and the SuperMask setting use it.
	 */
	public long getBindToDocumentType() {
		return ponder;
	}

	public long getTypeId() {
		return ponder;
	}

	public long getId() {
		return ponder;
	}

	public long getBindMask() {
		return ponder;
	}

	public long getFlags() {
		return ponder;
	}
}
