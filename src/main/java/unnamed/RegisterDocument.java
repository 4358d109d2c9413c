/*
 * A register entry (AuxDocument of type 1001000): a gazette entry whose consolidated and original
 * texts are reached through RelationRefinedDocument and RelationOriginalDocument.
 */
package unnamed;

public class RegisterDocument extends Document2 {

	public RegisterDocument() {
	}

	public RegisterDocument(int id) {
		super(id);
	}
}
