/*
 * What a drag of document-list rows carries: the IDs of the dragged documents, as an int[] under
 * one JVM-local flavor, the only flavor DocumentDropHandler reads.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class DocumentTransferable implements Transferable {
	public static final DataFlavor DOCUMENT_IDS = new DataFlavor(int[].class, "Dokumenti");
	private final int[] documentIds;

	public DocumentTransferable(int[] documentIds) {
		this.documentIds = documentIds;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DOCUMENT_IDS };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DOCUMENT_IDS.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return documentIds;
	}
}
