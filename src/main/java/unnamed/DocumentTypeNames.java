/*
 * Display names of the document types, used where a type is offered for choosing. A type without
 * a name here keeps the name it has in the database.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class DocumentTypeNames {

	private static final Logger logger = Logger.getLogger(DocumentTypeNames.class);

	private static final Map<Integer, String> NAMES = new HashMap<>();

	static {
		NAMES.put(5000, "Propisi");
		NAMES.put(10000, "Službena mišljenja");
		NAMES.put(12000, "Objašnjenja Uprave carina");
		NAMES.put(15000, "Sudska praksa");
		NAMES.put(20000, "Strana sudska praksa");
		NAMES.put(25000, "Modeli");
		NAMES.put(30000, "Evropsko zakonodavstvo i druga strana prava");
		NAMES.put(35000, "Carinska tarifa");
		NAMES.put(37000, "Codex vesti");
		NAMES.put(94100, "e-Press vesti");
		NAMES.put(94140, "e-Press stručni komentari");
		NAMES.put(94160, "e-Press pitanja i odgovori");
		NAMES.put(95000, "Obrasci");
		NAMES.put(1001000, "Službeni glasnik RS, izvorni tekstovi");
	}

	public static String getDocumentTypeName(int id, String dbName) {
		String name = NAMES.get(id);
		return name != null ? name : dbName;
	}
}
