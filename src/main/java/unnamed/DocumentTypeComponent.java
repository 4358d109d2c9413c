/*
 * The document-type criterion: a tree of document types and, below it, the check boxes of the
 * chosen node. Each change of node or check box asks the search pane to show the criteria that fit
 * the new choice. clear only takes the component out of the pane; the choice stays for the query
 * builder. The tree and the criteria each type offers are fixed here: a criterion is offered only
 * for the types whose tables the query builder joins for it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

/**
 * Each tree node carries its own criteria lists and check boxes, and selection points at whichever
 * node is shown; the tree listener and every box listener call back into the owner pane only while
 * updating is false.
 */
public class DocumentTypeComponent extends CriterionBox {

	private static final Logger logger = Logger.getLogger(DocumentTypeComponent.class);

	/**
	 * COMMENT_IDS, ANSWER_IDS and JOURNALS pair up by index: entry i of each belongs to the same
	 * journal, e.g. 60000, 65000 and "Budžetski instruktor". All three must keep the same length
	 * and order, since buildTree sizes its arrays from COMMENT_IDS.length and copies names by
	 * position.
	 */
	private static final int[] COMMENT_IDS = {60000, 94500, 94300, 92500, 94140, 51000, 75000, 85000, 41000, 43000, 70000};
	private static final int[] ANSWER_IDS = {65000, 94550, 94350, 93000, 94160, 52000, 80000, 86000, 41500, 43500, 70500};
	private static final String[] JOURNALS = {"Budžetski instruktor", "Pravni instruktor", "Instruktor za finansijsko tržište",
		"Inspektor", "e-Press", "Ustavno-sudski instruktor", "Poresko-računovodstveni instruktor", "Specijalis za carine",
		"Pravnik u pravosuđu", "Pravnik u privredi", "Pravnik u javnom sektoru"};

	private final SearchPane owner;
	/** Set while the selection is changed from code, so the change does not rebuild the pane. */
	private boolean updating = false;

	private final TreeView<SelectedNode> tree = new TreeView<>();
	private final VBox checkBoxPane = new VBox(2);
	private final DocumentTypeSelection selection = new DocumentTypeSelection();

	public DocumentTypeComponent(SearchPane owner, int index) {
		super(owner, index);
		this.owner = owner;
		tree.setPrefHeight(220);
		tree.setMinHeight(220);
		tree.setShowRoot(true);
		getChildren().addAll(tree, checkBoxPane);
		setSpacing(5);
		// showNode runs on every selection change, including those made from code; only the call
		// to the pane is held back by updating.
		tree.getSelectionModel().selectedItemProperty().addListener((o, oldItem, item) -> {
			showNode(item == null ? null : item.getValue());
			if (!updating)
				owner.onDocumentTypeChanged();
		});
	}

	private void showNode(SelectedNode node) {
		selection.setSelectedNode(node);
		checkBoxPane.getChildren().clear();
		if (node != null && node.isShowCheckBoxes())
			checkBoxPane.getChildren().addAll(node.getAllCheckBoxes());
	}

	/**
	 * Builds the tree once and selects the remembered node, the root (all types) when there is
	 * none; then lets the pane show the criteria of that node.
	 */
	public void load() {
		// The tree is built only once, so later loads keep the nodes and the states of their check
		// boxes.
		if (tree.getRoot() == null)
			tree.setRoot(buildTree());
		// Read before selecting, because the listener's showNode replaces the selection's node as
		// soon as the tree selection changes.
		int nodeId = getSelectedNodeId();
		// Notifications are held back here, and the pane is told once below, even when the
		// selection did not change.
		updating = true;
		try {
			TreeItem<SelectedNode> item = findItem(tree.getRoot(), nodeId);
			tree.getSelectionModel().select(item != null ? item : tree.getRoot());
			// Selecting the item that is already selected fires no change event, so the node is
			// shown explicitly.
			showNode(tree.getSelectionModel().getSelectedItem().getValue());
		} finally {
			updating = false;
		}
		owner.onDocumentTypeChanged();
	}

	public DocumentTypeSelection getSelection() {
		return selection;
	}

	public int getSelectedNodeId() {
		return selection.getNodeId();
	}

	/**
	 * Afterwards getSelectedNodeId reports 0 and the pane is not told of the change.
	 */
	public void clearSelection() {
		updating = true;
		try {
			tree.getSelectionModel().clearSelection();
			showNode(null);
		} finally {
			updating = false;
		}
	}

	/**
	 * An id not in the tree leaves the selection as it is; the pane is not notified either way.
	 */
	public void selectNode(int nodeId) {
		if (tree.getRoot() == null)
			tree.setRoot(buildTree());
		TreeItem<SelectedNode> item = findItem(tree.getRoot(), nodeId);
		if (item == null)
			return;
		updating = true;
		try {
			tree.getSelectionModel().select(item);
			showNode(item.getValue());
		} finally {
			updating = false;
		}
	}

	/**
	 * Depth-first, parent before children, so the first match wins; id 0 finds the root.
	 */
	private static TreeItem<SelectedNode> findItem(TreeItem<SelectedNode> item, int nodeId) {
		if (item == null)
			return null;
		if (item.getValue().getId() == nodeId)
			return item;
		for (TreeItem<SelectedNode> child : item.getChildren()) {
			TreeItem<SelectedNode> found = findItem(child, nodeId);
			if (found != null)
				return found;
		}
		return null;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.DOCUMENT_TYPE;
	}

	@Override
	public Object getValue() {
		// The live selection object itself is returned, so it follows later changes of node and
		// boxes.
		return selection;
	}

	/**
	 * Back to all types, with every check box in its first state.
	 */
	@Override
	public void resetValue() {
		// The boxes of every node are reset, not just the shown one, while updating keeps the box
		// and tree listeners from calling the pane.
		updating = true;
		try {
			if (tree.getRoot() != null) {
				resetBoxes(tree.getRoot());
				tree.getSelectionModel().select(tree.getRoot());
			}
			showNode(tree.getRoot() == null ? null : tree.getRoot().getValue());
		} finally {
			updating = false;
		}
	}

	private static void resetBoxes(TreeItem<SelectedNode> item) {
		for (ExtendedCheckBox box : item.getValue().getAllCheckBoxes())
			box.resetValue();
		for (TreeItem<SelectedNode> child : item.getChildren())
			resetBoxes(child);
	}

	//=====================================================================
	// the tree and the criteria of each type
	//=====================================================================
	private TreeItem<SelectedNode> buildTree() {
		// The root has no check boxes, and its criteria lists are wider than those that group
		// gives the other nodes.
		TreeItem<SelectedNode> root = new TreeItem<>(new SelectedNode("Sve vrste dokumenata", 0, false,
			list(ComponentType.DOCUMENT_TYPE, ComponentType.KEY_WORD, ComponentType.TITLE, ComponentType.SCOPE,
				ComponentType.NUMBER, ComponentType.LABELED_TREE, ComponentType.SEARCH_MORE),
			list(ComponentType.DATE_PUBLISHED, ComponentType.USER_COMMENT)));
		root.setExpanded(true);
		root.getChildren().add(single("Propisi", 5000));
		// Node 2000000 shows boxes for acts (5000) and the source texts (1001000), both checked.
		root.getChildren().add(group("Propisi i izvorni tekstovi", 2000000, true, new int[] {5000, 1001000},
			new String[] {"Propisi", "Službeni glasnik RS, izvorni tekstovi"}, true));
		root.getChildren().add(group("Službena mišljenja", 10000, true, new int[] {10000, 12000},
			new String[] {"Službena mišljenja", "Objašnjenja Uprave carina"}, true));
		root.getChildren().add(group("Sudska praksa", 15000, true, new int[] {15000, 20000},
			new String[] {"Sudska praksa", "Strana sudska praksa"}, true));
		root.getChildren().add(single("Modeli", 25000));
		root.getChildren().add(single("Evropsko zakonodavstvo i druga strana prava", 30000));
		root.getChildren().add(single("Carinska tarifa", 35000));
		root.getChildren().add(single("Codex vesti", 37000));
		root.getChildren().add(single("e-Press vesti", 94100));

		// Comment ids fill the first half and answer ids the second, e.g. allJournalIds[0] = 60000
		// and allJournalIds[11] = 65000; allNames is filled in the same order so each name stays
		// with its id.
		int[] allJournalIds = new int[COMMENT_IDS.length * 2];
		String[] commentNames = new String[COMMENT_IDS.length];
		String[] answerNames = new String[COMMENT_IDS.length];
		for (int i = 0; i < COMMENT_IDS.length; i++) {
			allJournalIds[i] = COMMENT_IDS[i];
			allJournalIds[COMMENT_IDS.length + i] = ANSWER_IDS[i];
			commentNames[i] = JOURNALS[i] + " - stručni komentari";
			answerNames[i] = JOURNALS[i] + " - pitanja i odgovori";
		}
		String[] allNames = new String[allJournalIds.length];
		System.arraycopy(commentNames, 0, allNames, 0, COMMENT_IDS.length);
		System.arraycopy(answerNames, 0, allNames, COMMENT_IDS.length, COMMENT_IDS.length);
		// The parent journal node hides its boxes, so all 22 journal types stay checked and cannot
		// be changed there.
		TreeItem<SelectedNode> journals = group("Stručni časopisi", 94204, false, allJournalIds, allNames, true);
		journals.getChildren().add(group("Stručni komentari", 94140, false, COMMENT_IDS, commentNames, true));
		journals.getChildren().add(group("Pitanja i odgovori", 94160, false, ANSWER_IDS, answerNames, true));
		journals.getChildren().add(group("Izbor stručnih komentara", 94141, true, COMMENT_IDS, commentNames, true));
		journals.getChildren().add(group("Izbor pitanja i odgovora", 94161, true, ANSWER_IDS, answerNames, true));
		// One box per journal, named by the journal alone and holding its comment id.
		journals.getChildren().add(group("Izbor časopisa", 94205, true, COMMENT_IDS, JOURNALS, true));
		root.getChildren().add(journals);

		root.getChildren().add(single("Obrasci", 95000));
		// Node 100 starts with all 14 boxes unchecked, so the user must tick the types to search.
		root.getChildren().add(group("Izbor vrsta dokumenata", 100, true,
			new int[] {5000, 10000, 12000, 15000, 20000, 25000, 30000, 35000, 37000, 94100, 94140, 94160, 95000, 1001000},
			new String[] {"Propisi", "Službena mišljenja", "Objašnjenja Uprave carina", "Sudska praksa", "Strana sudska praksa",
				"Modeli", "Evropsko zakonodavstvo i druga strana prava", "Carinska tarifa", "Codex vesti", "e-Press vesti",
				"e-Press stručni komentari", "e-Press pitanja i odgovori", "Obrasci", "Službeni glasnik RS, izvorni tekstovi"}, false));
		return root;
	}

	/**
	 * The node id equals the type id; its one box is checked and hidden.
	 */
	private TreeItem<SelectedNode> single(String text, int typeId) {
		return group(text, typeId, false, new int[] {typeId}, new String[] {text}, true);
	}

	/**
	 * Every node gets the same node-level criteria lists whatever its types; the per-type criteria
	 * travel on each box, and checked sets the first state of all of them.
	 */
	private TreeItem<SelectedNode> group(String text, int nodeId, boolean showBoxes, int[] typeIds, String[] names, boolean checked) {
		SelectedNode node = new SelectedNode(text, nodeId, showBoxes,
			list(ComponentType.DOCUMENT_TYPE, ComponentType.KEY_WORD, ComponentType.TITLE, ComponentType.SEARCH_MORE),
			list(ComponentType.USER_COMMENT));
		for (int i = 0; i < typeIds.length; i++) {
			ExtendedCheckBox box = new ExtendedCheckBox(names[i], typeIds[i], checked,
				mainComponents(typeIds[i]), searchMoreComponents(typeIds[i]));
			// A box notifies the pane only when its node is the one shown, so changes to boxes of
			// other nodes do not rebuild the pane.
			box.selectedProperty().addListener((o, oldValue, newValue) -> {
				if (!updating && selection.getSelectedNode() == node)
					owner.onDocumentTypeChanged();
			});
			node.getAllCheckBoxes().add(box);
		}
		return new TreeItem<>(node);
	}

	/**
	 * Criteria of the main pane for one type, in the order they are shown.
	 */
	static ArrayList<ComponentType> mainComponents(int typeId) {
		// Every type starts with these three criteria and ends with SEARCH_MORE; a type with no
		// case here, such as 25000 or a journal id, gets only those four.
		ArrayList<ComponentType> types = list(ComponentType.DOCUMENT_TYPE, ComponentType.KEY_WORD, ComponentType.TITLE);
		switch (typeId) {
			case 5000:
				types.addAll(list(ComponentType.SCOPE, ComponentType.VALID_AT_DAY, ComponentType.ACT_TYPE,
					ComponentType.PATTERNS_ACT, ComponentType.NEGOTIATIONCHAPTER, ComponentType.LABELED_TREE));
				break;
			case 10000:
			case 12000:
			case 15000:
			case 20000:
				types.addAll(list(ComponentType.NUMBER, ComponentType.LABELED_TREE));
				break;
			case 1001000:
				types.add(ComponentType.SCOPE);
				break;
		}
		types.add(ComponentType.SEARCH_MORE);
		return types;
	}

	/**
	 * Criteria of the search-more section for one type.
	 */
	static ArrayList<ComponentType> searchMoreComponents(int typeId) {
		ArrayList<ComponentType> types = new ArrayList<>();
		// Any id without a case falls to default, which covers the journal ids as well as 94140
		// and 94160 used as box ids under node 100; forms (95000) get nothing beyond USER_COMMENT.
		switch (typeId) {
			case 5000:
				types.addAll(list(ComponentType.PUBLISHER, ComponentType.DATE_PUBLISHED, ComponentType.INTERVAL, ComponentType.IN_USE));
				break;
			case 10000:
			case 12000:
				types.addAll(list(ComponentType.DATE_PUBLISHED, ComponentType.COLUMN));
				break;
			case 15000:
			case 20000:
				types.addAll(list(ComponentType.DATE_PUBLISHED, ComponentType.COLUMN, ComponentType.AUTHOR));
				break;
			case 25000:
				types.addAll(list(ComponentType.COLUMN, ComponentType.AUTHOR));
				break;
			case 30000:
				types.add(ComponentType.COLUMN);
				break;
			case 35000:
				types.addAll(list(ComponentType.COLUMN, ComponentType.DATE_PUBLISHED));
				break;
			case 37000:
			case 94100:
				types.addAll(list(ComponentType.EPRESS_PUBLISHER, ComponentType.DATE_PUBLISHED));
				break;
			case 1001000:
				types.addAll(list(ComponentType.PUBLISHER, ComponentType.DATE_PUBLISHED));
				break;
			case 95000:
				break;
			default: // the journals
				types.addAll(list(ComponentType.EPRESS_PUBLISHER, ComponentType.DATE_PUBLISHED, ComponentType.AUTHOR));
		}
		// Every list ends with USER_COMMENT, whatever the type.
		types.add(ComponentType.USER_COMMENT);
		return types;
	}

	private static ArrayList<ComponentType> list(ComponentType... types) {
		// Copied into an ArrayList because Arrays.asList gives a fixed-size list, and callers
		// append to the result with add or addAll.
		return new ArrayList<>(Arrays.asList(types));
	}
}
