/*
 * Turns the state of a search pane's components into one SQL SELECT string over the document
 * tables. buildQuery reads the document-type selection and expands it into a set of type ids with
 * collectDocumentTypes. It then either returns a register query (AuxDocument alone, or a UNION
 * with Document), or grows four clause strings in order: joins and columns chosen per type id, one
 * AND fragment per active filter component, and finally the GROUP BY. The fields documentTypeIds,
 * holderJoined and actVersionJoined carry choices from the join step to the filter and ordering
 * steps, so joins must run before filters. Column, holder and negotiation-chapter filters query
 * the database through Database to expand a tree node into leaf ids, and two static helpers
 * intersect id sets with DocumentRef lists.
 */
package unnamed;

import java.sql.Date;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

/**
 * One instance serves one SearchPane. The join and apply helpers take no parameters: they read the
 * pane and the fields set by buildQuery, and they append to the shared clause strings. That is why
 * they are only meaningful while buildQuery is running.
 */
public class DocumentQueryBuilder {

    private static final Logger logger = Logger.getLogger(DocumentQueryBuilder.class);

    /**
     * The four SQL fragments below are grown by the helpers and joined together at the end. Pieces
     * of selectClause and groupByClause start with a comma so they can follow the fixed column
     * list and the base GROUP BY columns. Pieces of whereClause start with AND so they can follow
     * a fixed first WHERE condition. Pieces of joinClause start with a JOIN keyword, or with LEFT
     * placed just before one.
     */
    private String selectClause = new String();
    private String joinClause = new String();
    private String whereClause = new String();
    private String groupByClause = new String();
    /**
     * Scratch calendar shared by every date filter. Each use sets it to a panel date and formats
     * it at once, so no value is meant to carry from one filter to the next.
     */
    private Calendar calendar = new GregorianCalendar();
    /**
     * The expanded set of selected type ids. It stays null until buildQuery creates it, so the
     * private helpers that read it must only run after that point. Its contents decide which
     * tables are joined, which date or number column each filter compares, and the final sort
     * keys.
     */
    private HashSet<Integer> documentTypeIds = null;
    /**
     * Set only by joinActVersion. It makes buildQuery append Act.ID and a descending
     * VersionStartDate to the ORDER BY.
     */
    boolean actVersionJoined = false;
    private SearchPane searchPane;
    /**
     * True once RelationHolderDocument and Holder are in joinClause. Every helper that joins them
     * checks this first, so the two tables appear only once even when several type-specific joins
     * each need Holder columns.
     */
    private boolean holderJoined;
    /**
     * The list of type ids that collectDocumentTypes copies into the set when node id 0 is
     * selected.
     */
    private Collection<? extends Integer> defaultTypeIds;
    /**
     * The raw node id of the document-type selection, kept separate from the expanded set.
     * applyGroupBy and excludeTariffType branch on whether it is 0, and applyColumn and
     * applyHolder use it to look up a bind mask in DocumentTypeRegistry.
     */
    private int documentTypeId;

    public DocumentQueryBuilder(SearchPane searchPane) {
        this.searchPane = searchPane;
        // Arrays.asList gives a fixed-size list backed by the new array. It is only read, through
        // addAll.
        defaultTypeIds = Arrays.asList(defaultDocumentTypes());
    }

    /**
     * Returns an empty string when the selection expands to no type ids. Returns a register query
     * when id 1001000 is in the set. Otherwise returns the Document query built from the clause
     * fields. The order is fixed: reset the set and flags, expand the types, add type-specific
     * joins, add filters for active components, then build the GROUP BY. Filters refer to tables
     * that only the earlier joins bring in.
     */
    public String buildQuery() {
        logger.info(" ------ C R E A T I N G   A   Q U E R Y ------ ");
        DocumentTypeSelection selection = ((DocumentTypeComponent) searchPane.getComponent(ComponentType.DOCUMENT_TYPE)).getSelection();
        documentTypeId = selection.getNodeId();
        logger.debug("documentTypeID = " + documentTypeId);

        // A fresh set and cleared join flags for each call, so holder and act-version joins are
        // decided again for this selection.
        documentTypeIds = new HashSet<>();
        actVersionJoined = false;
        holderJoined = false;
        selectClause = new String();
        joinClause = new String();
        whereClause = new String();
        groupByClause = new String();

        // collectDocumentTypes fills documentTypeIds and returns its size. It reads the selection
        // from the pane again rather than using the local variable.
        int numOfSelectedDocumentTypes = collectDocumentTypes();
        logger.debug("Number of selected documents types = " + numOfSelectedDocumentTypes);

        // No type ids means there is nothing to search, so callers receive an empty string instead
        // of SQL.
        if (numOfSelectedDocumentTypes == 0) {
            return "";
        }

        // The register path returns early. None of the joins or filters below apply to it; it
        // builds its own query from whereClause alone.
        if (isRegisterSelected()) {
            return buildSelectionQuery(selection);
        } else {
            // Columns for type, scope and column mnemonic. They are also added to groupByClause,
            // because applyGroupBy may later turn every selected column into a GROUP BY key.
            selectClause += ", Document.DocumentTypeID DocumentTypeID, DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, Column.Mnemonic Column ";
            joinClause += " LEFT JOIN DocumentScope ON ( Document.DocumentScopeID = DocumentScope.ID ) "
                    + "LEFT JOIN Column ON ( Document.ColumnID = Column.ID ) ";
            groupByClause += ", Document.DocumentTypeID, DocumentScope.Mnemonic, DocumentScope.ID, Column.Mnemonic ";
        }

        // Publisher
        selectClause += ", Publisher.Date PublisherDate, Publisher.Number PublisherNumber, PublisherType.Mnemonic PublisherMnemonic ";
        groupByClause += ", Publisher.Date, Publisher.Number, PublisherType.Mnemonic ";

        // The RelationPublisherDocument join becomes an inner join only when the publisher
        // component is active with publisher type id 1. That drops documents that have no
        // publisher relation. In every other case LEFT is prepended here, because the join text
        // that follows starts with JOIN.
        if (!searchPane.getComponent(ComponentType.PUBLISHER).isActive()
                || (searchPane.getComponent(ComponentType.PUBLISHER).isActive()
                && ((PublisherPanel2) searchPane.getComponent(ComponentType.PUBLISHER).getValue()).getPublisherTypeId() != 1)) {
            joinClause += " LEFT ";
        }
        // Publisher type id 2 keeps only rows whose publisher relation found no Publisher row.
        // applyPublisher adds no type condition for ids 1 or 2; they are handled only here and
        // above.
        if (searchPane.getComponent(ComponentType.PUBLISHER).isActive()
                && ((PublisherPanel2) searchPane.getComponent(ComponentType.PUBLISHER).getValue()).getPublisherTypeId() == 2) {
            whereClause += " AND Publisher.ID IS NULL ";
        }

        joinClause += " JOIN RelationPublisherDocument ON ( Document.ID = RelationPublisherDocument.DocumentID ) ";
        joinClause += " LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID ) ";
        joinClause += " LEFT JOIN PublisherType ON (Publisher.PublisherTypeID=PublisherType.ID) ";

        // Type-specific joins. joinActVersion runs first and sets holderJoined, so the later
        // official-advice, law-practice and international joins skip their own Holder join when
        // type 5000 is also selected. Each filter below relies on these tables: for example,
        // applyPatterns and applyInUse compare ActVersion columns.
        if (documentTypeIds.contains(5000)) {
            joinActVersion();
        }
        if (documentTypeIds.contains(10000) || documentTypeIds.contains(12000)) {
            joinOfficialAdvice();
        }
        if (documentTypeIds.contains(15000)) {
            joinLawPractice();
        }
        if (documentTypeIds.contains(20000)) {
            joinInternationalLawPractice();
        }
        if (documentTypeIds.contains(25000)) {
            joinParentColumns();
        }
        if (documentTypeIds.contains(35000)) {
            joinTariff();
        }

        // Both helpers check documentTypeIds themselves and add nothing when none of their type
        // ids are selected.
        joinEPress();
        joinEPressAuthor();

        // With node 0 the default set is used and only type 35000 is excluded. Any other node
        // restricts DocumentTypeID to exactly the expanded set.
        if (documentTypeId == 0) {
            excludeTariffType();
        } else if (!documentTypeIds.isEmpty()) {
            applyDocumentTypeFilter();
        }

        // Each active component appends one or more AND fragments to whereClause. The fragments
        // use the table names joined above, so a component whose tables were not joined for this
        // selection adds a condition on a table absent from FROM.
        if (searchPane.getComponent(ComponentType.TITLE).isActive()) {
            whereClause += buildTitleFilter();
        }
        if (searchPane.getComponent(ComponentType.VALID_AT_DAY).isActive()) {
            logger.debug("ValidAtDay is active");
            applyValidAtDay();
        }
        if (searchPane.getComponent(ComponentType.NUMBER).isActive()) {
            logger.debug("NUMBER is active");
            applyNumber();
        }
        if (searchPane.getComponent(ComponentType.SCOPE).isActive()) {
            logger.debug("SCOPE is active");
            applyScope();
        }
        if (searchPane.getComponent(ComponentType.ACT_TYPE).isActive()) {
            logger.debug("ACT_TYPE is active");
            applyActType();
        }
        if (searchPane.getComponent(ComponentType.INTERVAL).isActive()) {
            logger.debug("INTERVAL is active");
            applyInterval();
        }
        if (searchPane.getComponent(ComponentType.IN_USE).isActive()) {
            logger.debug("IN_USE is active");
            applyInUse();
        }
        if (searchPane.getComponent(ComponentType.PATTERNS_ACT).isActive()) {
            logger.debug("PATTERNS_ACT is active");
            applyPatterns();
        }
        if (searchPane.getComponent(ComponentType.DATE_PUBLISHED).isActive()) {
            logger.debug("DATE_PUBLISHED is active");
            applyPublishedDate();
        }
        if (searchPane.getComponent(ComponentType.PUBLISHER).isActive()) {
            logger.debug("PUBLISHER is active");
            applyPublisher();
        }
        if (searchPane.getComponent(ComponentType.EPRESS_PUBLISHER).isActive()) {
            logger.debug("EPRESS_PUBLISHER is active");
            applyEPressPublisher();
        }
        // The holder filter runs if either pane's labeled tree is active. applyHolder prefers the
        // value from searchMoreComponent when both are active.
        if (searchPane.searchMoreComponent.getComponent(ComponentType.LABELED_TREE).isActive() || searchPane.getComponent(ComponentType.LABELED_TREE).isActive()) {
            logger.debug("Holder is active");
            applyHolder();
        }
        if (searchPane.getComponent(ComponentType.COLUMN).isActive()) {
            logger.debug("COLUMN is active");
            applyColumn();
        }
        if (searchPane.getComponent(ComponentType.PUBLISHER).isActive()) {
            logger.debug("PUBLISHER is active");
        }
        // applyTariff reads element 2 of the same int array that applyColumn reads elements 0 and
        // 1 from, so both run when the column component is active.
        if (searchPane.getComponent(ComponentType.COLUMN).isActive()) {
            applyTariff();
        }
        if (searchPane.getComponent(ComponentType.AUTHOR).isActive()) {
            logger.debug("AUTHOR is active");
            applyAuthor();
        }
        if (searchPane.getComponent(ComponentType.NEGOTIATIONCHAPTER).isActive()) {
            logger.debug("NEGOTIATIONCHAPTER is active");
            applyNegotiationChapter();
        }
        if (searchPane.getComponent(ComponentType.USER_COMMENT).isActive()) {
            logger.debug("USER_COMMENT is active");
            applyUserComment();
        }

        // Must run after all joins and filters. It prepends the base GROUP BY columns to
        // everything appended so far and adds COUNT(*) SUMA to the selected columns, or it clears
        // the GROUP BY entirely.
        applyGroupBy();

        // Every whereClause fragment begins with AND, so the fixed first condition
        // DocumentTypeID<100000 is what makes the WHERE syntactically whole. groupByClause is
        // either empty or a full GROUP BY clause at this point.
        String query = new String("SELECT Document.ID ID, Document.Path Path, Document.PackagePublishingDate Published, "
                + " Document.ListStyle ListStyle, Document.SubTitle SubTitle, "
                + " Document.Title Title, Document.DocumentTypeID Type "
                + selectClause + " FROM Document " + joinClause
                + " WHERE Document.DocumentTypeID<100000" + " " + whereClause + groupByClause
                + " ORDER BY Document.DocumentTypeID");

        // Extra sort keys are appended after the primary ORDER BY on DocumentTypeID. For an
        // act-version search, rows sort by Act.ID and then by the newest version start first.
        if (actVersionJoined) {
            query += ", Act.ID, ActVersion.VersionStartDate  DESC";
        }

        // For ePress selections (see isEPressSelection) rows are also sorted by publisher year,
        // number and title. If actVersionJoined is also true, these keys come after the act keys.
        if (isEPressSelection()) {
            query += ", ePressPublisher.Year, ePressPublisher.Number , Document.Title";
        }

        return query;
    }

    /**
     * Expands the selected tree node into concrete type ids and returns how many there are. Nodes
     * 2000000, 10000, 15000, 94141, 94161 and 100 copy their checked boxes as they are.
     * Single-type nodes add their own id. Nodes 94140, 94160 and 94204 add the first, second or
     * both halves of the pair tables. Node 94205 adds pairs per checked box. Any node id not
     * listed leaves the set empty, which makes buildQuery return an empty string.
     */
    private int collectDocumentTypes() {
        // The set was just created by buildQuery, so this clear matters only if the method is
        // called again on the same set.
        documentTypeIds.clear();

        DocumentTypeSelection selection = ((DocumentTypeComponent) searchPane.getComponent(ComponentType.DOCUMENT_TYPE)).getSelection();
        logger.debug("selection.getNodeId() = " + selection.getNodeId());
        logger.debug("getSelectedCheckboxes().size() = " + selection.getSelectedCheckboxes().size());
        // Node 0 means no particular node: all ids from defaultDocumentTypes are searched.
        if (selection.getNodeId() == 0) {
            documentTypeIds.addAll(defaultTypeIds);
        }

        if (selection.getNodeId() == 2000000) {
            for (int selected : selection.getSelectedCheckboxes()) {
                logger.debug("selected checkbox ID = " + selected);
                documentTypeIds.add(selected);
            }
        }
        if (selection.getNodeId() == 10000) {
            for (int selected : selection.getSelectedCheckboxes()) {
                logger.debug("selected checkbox ID = " + selected);
                documentTypeIds.add(selected);
            }
        }
        if (selection.getNodeId() == 15000) {
            for (int selected : selection.getSelectedCheckboxes()) {
                logger.debug("selected checkbox ID = " + selected);
                documentTypeIds.add(selected);
            }
        }
        if (selection.getNodeId() == 20000) {
            documentTypeIds.add(20000);
        }
        if (selection.getNodeId() == 35000) {
            documentTypeIds.add(35000);
        }
        if (selection.getNodeId() == 30000) {
            documentTypeIds.add(30000);
        }
        if (selection.getNodeId() == 5000) {
            documentTypeIds.add(5000);
        }
        if (selection.getNodeId() == 12000) {
            documentTypeIds.add(12000);
        }
        if (selection.getNodeId() == 25000) {
            documentTypeIds.add(25000);
        }
        if (selection.getNodeId() == 94100) {
            documentTypeIds.add(94100);
        }
        if (selection.getNodeId() == 37000) {
            documentTypeIds.add(37000);
        }
        // The three pair arrays are index-aligned halves of allPairTypeIds. Node 94140 takes the
        // first members, node 94160 the second members, and node 94204 takes both.
        if (selection.getNodeId() == 94140) {
            documentTypeIds.addAll(IntStream.of(firstPairTypeIds).boxed().collect(Collectors.toList()));
        }
        if (selection.getNodeId() == 94160) {
            documentTypeIds.addAll(IntStream.of(secondPairTypeIds).boxed().collect(Collectors.toList()));
        }
        if (selection.getNodeId() == 94204) {
            documentTypeIds.addAll(IntStream.of(allPairTypeIds).boxed().collect(Collectors.toList()));
        }
        if (selection.getNodeId() == 94141 || selection.getNodeId() == 94161) {
            for (int selected : selection.getSelectedCheckboxes()) {
                logger.debug("selected checkbox ID = " + selected);
                documentTypeIds.add(selected);
            }
        }
        // Each checked box pulls in its partner. For example, checked boxes 94500 and 41000 give
        // the set {94500, 94550, 41000, 41500}, so the return value is 4. A checked id that
        // matches none of the eleven cases adds nothing at all.
        if (selection.getNodeId() == 94205) {
            // each selected type also brings in its paired type
            for (int selected : selection.getSelectedCheckboxes()) {
                if (selected == 94500) {
                    documentTypeIds.add(94500);
                    documentTypeIds.add(94550);
                }
                if (selected == 94140) {
                    documentTypeIds.add(94140);
                    documentTypeIds.add(94160);
                }
                if (selected == 51000) {
                    documentTypeIds.add(51000);
                    documentTypeIds.add(52000);
                }
                if (selected == 60000) {
                    documentTypeIds.add(60000);
                    documentTypeIds.add(65000);
                }
                if (selected == 75000) {
                    documentTypeIds.add(75000);
                    documentTypeIds.add(80000);
                }
                if (selected == 94300) {
                    documentTypeIds.add(94300);
                    documentTypeIds.add(94350);
                }
                if (selected == 85000) {
                    documentTypeIds.add(85000);
                    documentTypeIds.add(86000);
                }
                if (selected == 92500) {
                    documentTypeIds.add(92500);
                    documentTypeIds.add(93000);
                }
                if (selected == 41000) {
                    documentTypeIds.add(41000);
                    documentTypeIds.add(41500);
                }
                if (selected == 43000) {
                    documentTypeIds.add(43000);
                    documentTypeIds.add(43500);
                }
                if (selected == 70000) {
                    documentTypeIds.add(70000);
                    documentTypeIds.add(70500);
                }
            }
        }
        if (selection.getNodeId() == 95000) {
            documentTypeIds.add(95000);
        }
        if (selection.getNodeId() == 100) {
            for (int selected : selection.getSelectedCheckboxes()) {
                logger.debug("selected checkbox ID = " + selected);
                documentTypeIds.add(selected);
            }

        }
        // HashSet removes duplicates, so the count is of distinct ids. Checkboxes that repeat a
        // pair member are counted once.
        return documentTypeIds.size();
    }

    /**
     * Id 1001000 is never in the defaults or in any fixed branch of collectDocumentTypes. It can
     * only reach the set through a node whose checked boxes are copied in as they are.
     */
    private boolean isRegisterSelected() {
        if (documentTypeIds.contains(1001000)) {
            logger.debug("Seleced node is TYPE_ACT_AND_REGISTER or documentTypes contains TYPE_REGISTER");
            return true;
        }
        return false;
    }

    private String buildSelectionQuery(DocumentTypeSelection selection) {
        // Only when the sole checked box is 1001000 does the search use AuxDocument alone. A mix
        // with other boxes uses the UNION query, so register rows and regular documents come back
        // together.
        if (selection.getSelectedCheckboxes().size() == 1 && selection.getSelectedCheckboxes().get(0) == 1001000) {
            return buildRegisterOnlyQuery();
        } else {
            return buildAllDocumentsQuery();
        }
    }

    private String buildRegisterOnlyQuery() {
        // Supports only the title, publisher, published-date and scope filters. Published dates
        // compare Publisher.Date only; this differs from applyPublishedDate, which picks a column
        // per type.
        logger.debug("only register (izvorni propisi) is selected");
        if (searchPane.getComponent(ComponentType.TITLE).isActive()) {
            whereClause += buildTitleFilter();
        }

        // applyPublisher adds conditions on Publisher.Date, Publisher.Number and
        // Publisher.PublisherTypeID. All of these are available through the LEFT JOINs in the
        // query below.
        if (searchPane.getComponent(ComponentType.PUBLISHER).isActive()) {
            logger.debug("PUBLISHER is active");
            applyPublisher();
        }

        if (searchPane.getComponent(ComponentType.DATE_PUBLISHED).isActive()) {
            PublishedDatePanel panelPublished = (PublishedDatePanel) searchPane.getComponent(ComponentType.DATE_PUBLISHED).getValue();
            if (panelPublished.isExact()) {
                // The panel date goes through the shared calendar and AppSupport.isoDateFormat, so
                // it appears in the SQL as a quoted string in that formatter's pattern. The same
                // conversion is used by every date filter in this class.
                calendar.setTime(Date.valueOf(panelPublished.getExactDate()));
                whereClause += " AND (  Publisher.Date = '" + AppSupport.isoDateFormat.format(calendar.getTime())
                        + "'  ) ";
            }
            if (panelPublished.isRange()) {
                if (panelPublished.hasFrom()) {
                    calendar.setTime(Date.valueOf(panelPublished.getFromDate()));
                    whereClause += " AND (  Publisher.Date >= '" + AppSupport.isoDateFormat.format(calendar.getTime())
                            + "'  ) ";
                }
                if (panelPublished.hasTo()) {
                    calendar.setTime(Date.valueOf(panelPublished.getToDate()));
                    whereClause += " AND (  Publisher.Date <= '" + AppSupport.isoDateFormat.format(calendar.getTime())
                            + "'  ) ";
                }
            }
        }

        if (searchPane.getComponent(ComponentType.SCOPE).isActive()) {
            Integer scope = (Integer) searchPane.getComponent(ComponentType.SCOPE).getValue();
            logger.debug("scope = " + scope);
            // A scope of 0 or less means no scope filter. The column is qualified with AuxDocument
            // because only that table is in FROM.
            if (scope > 0) {
                whereClause += " AND AuxDocument.DocumentScopeID = " + scope;
            }
        }

        // whereClause is appended directly after the fixed DocumentTypeID=1001000 condition, which
        // works because its pieces all start with AND. Rows are sorted by title only and are not
        // grouped, so no SUMA column is produced.
        return new StringBuilder("SELECT AuxDocument.ID ID,  AuxDocument.Path Path, ")
                .append(" AuxDocument.ListStyle ListStyle, AuxDocument.SubTitle SubTitle, AuxDocument.PackagePublishingDate Published, ")
                .append(" AuxDocument.Title Title,  AuxDocument.DocumentTypeID Type , ")
                .append(" Publisher.Date PublisherDate, Publisher.Number PublisherNumber,  ")
                .append("PublisherType.Mnemonic PublisherMnemonic, DocumentScope.Mnemonic Scope  FROM  AuxDocument LEFT JOIN ")
                .append("RelationPublisherDocument ON (RelationPublisherDocument.DocumentID=AuxDocument.ID)  LEFT JOIN Publisher ON (RelationPublisherDocument.PublisherID=Publisher.ID)  ")
                .append("LEFT JOIN PublisherType ON (PublisherType.ID=Publisher.PublisherTypeID)  LEFT JOIN DocumentScope ON ( AuxDocument.DocumentScopeID = DocumentScope.ID ) WHERE ")
                .append(" AuxDocument.DocumentTypeID=1001000")
                .append(whereClause).append(" ORDER BY AuxDocument.Title")
                .toString();
    }

    /**
     * Builds a UNION ALL of two grouped selects with identical column lists, one over Document and
     * one over AuxDocument, wrapped as a derived table named temp. The same whereClause fragments
     * are applied to both halves, so each fragment must use names that resolve in both: the scope
     * filter uses an unqualified DocumentScopeID for that reason.
     */
    private String buildAllDocumentsQuery() {
        logger.debug("search ALL WITH register included");

        // docTypeWhere collects " OR Document.DocumentTypeID=n" pieces. Later, substring(3)
        // removes the leading " OR". For example, 5000 and 10000 give "
        // Document.DocumentTypeID=5000 OR Document.DocumentTypeID=10000", wrapped in AND ( ). Id
        // 1001000 has no piece here, and the AuxDocument half gets no type condition.
        String docTypeWhere = "";

        if (documentTypeIds.contains(5000)) {
            docTypeWhere += " OR Document.DocumentTypeID=5000";
        }
        if (documentTypeIds.contains(10000)) {
            docTypeWhere += " OR Document.DocumentTypeID=10000";
        }
        if (documentTypeIds.contains(12000)) {
            docTypeWhere += " OR Document.DocumentTypeID=12000";
        }
        if (documentTypeIds.contains(15000)) {
            docTypeWhere += " OR Document.DocumentTypeID=15000";
        }
        if (documentTypeIds.contains(20000)) {
            docTypeWhere += " OR Document.DocumentTypeID=20000";
        }
        if (documentTypeIds.contains(30000)) {
            docTypeWhere += " OR Document.DocumentTypeID=30000";
        }
        if (documentTypeIds.contains(25000)) {
            docTypeWhere += " OR Document.DocumentTypeID=25000";
        }
        if (documentTypeIds.contains(35000)) {
            docTypeWhere += " OR Document.DocumentTypeID=35000";
        }
        if (documentTypeIds.contains(95000)) {
            docTypeWhere += " OR Document.DocumentTypeID=95000";
        }
        if (documentTypeIds.contains(94140)) {
            docTypeWhere += " OR Document.DocumentTypeID=94140";
        }
        if (documentTypeIds.contains(94160)) {
            docTypeWhere += " OR Document.DocumentTypeID=94160";
        }
        if (documentTypeIds.contains(37000)) {
            docTypeWhere += " OR Document.DocumentTypeID=37000";
        }
        if (documentTypeIds.contains(60000)) {
            docTypeWhere += " OR Document.DocumentTypeID=60000";
        }
        if (documentTypeIds.contains(65000)) {
            docTypeWhere += " OR Document.DocumentTypeID=65000";
        }
        if (documentTypeIds.contains(75000)) {
            docTypeWhere += " OR Document.DocumentTypeID=75000";
        }
        if (documentTypeIds.contains(80000)) {
            docTypeWhere += " OR Document.DocumentTypeID=80000";
        }
        if (documentTypeIds.contains(94500)) {
            docTypeWhere += " OR Document.DocumentTypeID=94500";
        }
        if (documentTypeIds.contains(94550)) {
            docTypeWhere += " OR Document.DocumentTypeID=94550";
        }
        if (documentTypeIds.contains(85000)) {
            docTypeWhere += " OR Document.DocumentTypeID=85000";
        }
        if (documentTypeIds.contains(86000)) {
            docTypeWhere += " OR Document.DocumentTypeID=86000";
        }
        if (documentTypeIds.contains(94300)) {
            docTypeWhere += " OR Document.DocumentTypeID=94300";
        }
        if (documentTypeIds.contains(94350)) {
            docTypeWhere += " OR Document.DocumentTypeID=94350";
        }
        if (documentTypeIds.contains(51000)) {
            docTypeWhere += " OR Document.DocumentTypeID=51000";
        }
        if (documentTypeIds.contains(52000)) {
            docTypeWhere += " OR Document.DocumentTypeID=52000";
        }
        if (documentTypeIds.contains(92500)) {
            docTypeWhere += " OR Document.DocumentTypeID=92500";
        }
        if (documentTypeIds.contains(93000)) {
            docTypeWhere += " OR Document.DocumentTypeID=93000";
        }
        if (documentTypeIds.contains(41000)) {
            docTypeWhere += " OR Document.DocumentTypeID=41000";
        }
        if (documentTypeIds.contains(41500)) {
            docTypeWhere += " OR Document.DocumentTypeID=41500";
        }
        if (documentTypeIds.contains(43000)) {
            docTypeWhere += " OR Document.DocumentTypeID=43000";
        }
        if (documentTypeIds.contains(43500)) {
            docTypeWhere += " OR Document.DocumentTypeID=43500";
        }
        if (documentTypeIds.contains(70000)) {
            docTypeWhere += " OR Document.DocumentTypeID=70000";
        }
        if (documentTypeIds.contains(70500)) {
            docTypeWhere += " OR Document.DocumentTypeID=70500";
        }

        // Join text that differs between the two halves. docFrom joins on Document.ID and auxFrom
        // joins on AuxDocument.ID, so the comment filter can reach UserComment in both.
        String docFrom = new String();
        String auxFrom = new String();

        if (searchPane.getComponent(ComponentType.TITLE).isActive()) {
            whereClause += buildTitleFilter();
        }

        if (searchPane.getComponent(ComponentType.USER_COMMENT).isActive()) {
            String userComment = (String) searchPane.getComponent(ComponentType.USER_COMMENT).getValue();
            docFrom += " LEFT JOIN UserComment ON ( UserComment.DocumentID = Document.ID ) ";
            auxFrom += " LEFT JOIN UserComment ON ( UserComment.DocumentID = AuxDocument.ID ) ";
            // The comment must LIKE-match either the KeywordParser output or the raw lowercased
            // text. Replacing spaces with "% " lets anything sit between words, and single quotes
            // are doubled. Only comments whose "USER" column equals the JVM's user.name property
            // match.
            whereClause += " AND (LCASE(UserComment.CommentText) LIKE ('%"
                    + KeywordParser.parse(userComment.trim().toLowerCase()).replaceAll(" ", "% ").replace("'", "''")
                    + "%' ) OR LCASE(UserComment.CommentText) LIKE ('%" + userComment.trim().toLowerCase().replace("'", "''").replaceAll(" ", "% ")
                    + "%' ) )AND \"USER\" = '" + System.getProperty("user.name") + "' ";
        }

        // Unlike applyScope, this condition is left unqualified so it resolves in both halves of
        // the UNION.
        if (searchPane.getComponent(ComponentType.SCOPE).isActive()) {
            Integer scope = (Integer) searchPane.getComponent(ComponentType.SCOPE).getValue();
            if (scope > 0) {
                whereClause += " AND DocumentScopeID = " + scope;
            }
        }

        // The Document half always has a WHERE, starting with DocumentTypeID <100000. The
        // AuxDocument half gets "WHERE TRUE" plus the fragments only when whereClause is
        // non-empty, because a bare WHERE with no fragments would not parse. Both halves group by
        // every selected column and count rows as SUMA.
        return new StringBuilder("SELECT * FROM ")
                .append("( ")
                .append("(SELECT Document.ID ID, Document.Path Path, Document.PackagePublishingDate Published, ")
                .append("Document.ListStyle ListStyle, Document.SubTitle SubTitle,  Document.Title Title, Document.DocumentTypeID Type , Document.DocumentTypeID DocumentTypeID, ")
                .append("DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, Column.Mnemonic Column, Publisher.Date PublisherDate, Publisher.Number PublisherNumber, ")
                .append("PublisherType.Mnemonic PublisherMnemonic , Act.ID ActID, ActVersion.VersionStartDate StartDate, ActVersion.VersionEndDate EndDate, ")
                .append("ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3, ")
                .append("Holder.Name HolderName, Holder.ID HolderID, COUNT(*) SUMA FROM Document ")
                .append("LEFT JOIN DocumentScope ON ( Document.DocumentScopeID = DocumentScope.ID ) ")
                .append("LEFT JOIN Column ON ( Document.ColumnID = Column.ID ) ")
                .append("LEFT JOIN RelationPublisherDocument ON ( Document.ID = RelationPublisherDocument.DocumentID ) ")
                .append("LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID ) LEFT JOIN PublisherType ON (Publisher.PublisherTypeID=PublisherType.ID) ")
                .append("LEFT JOIN ActVersion ON ( ActVersion.DocumentID = Document.ID ) LEFT JOIN Act ON ( Act.ID = ActVersion.ActID ) ")
                .append("LEFT JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID) ")
                .append("LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ").append(docFrom)
                .append("WHERE Document.DocumentTypeID <100000").append(" ").append(whereClause)
                .append(docTypeWhere.isEmpty() ? "" : " AND (" + docTypeWhere.substring(3) + ") ")
                .append("GROUP BY Document.ID, Document.Path, Document.ListStyle, Document.SubTitle, Document.Title, Document.DocumentTypeID, Document.PackagePublishingDate, ")
                .append("Document.DocumentTypeID, DocumentScope.Mnemonic, DocumentScope.ID, Column.Mnemonic, Publisher.Date, Publisher.Number, PublisherType.Mnemonic , Act.ID,")
                .append("ActVersion.VersionStartDate, ActVersion.VersionEndDate, Holder.ID, Holder.Name, ActVersion.VersionInUseDate, ActVersion.VersionInUseDate1, ActVersion.VersionInUseDate2, ")
                .append("ActVersion.VersionInUseDate3 ")
                .append("ORDER BY Document.DocumentTypeID, Act.ID, ActVersion.VersionStartDate  DESC)")
                .append(" UNION ALL ")
                .append("(SELECT AuxDocument.ID ID, AuxDocument.Path Path, AuxDocument.PackagePublishingDate Published, ")
                .append("AuxDocument.ListStyle ListStyle, AuxDocument.SubTitle SubTitle,  AuxDocument.Title Title, AuxDocument.DocumentTypeID Type , AuxDocument.DocumentTypeID DocumentTypeID, ")
                .append("DocumentScope.Mnemonic Scope, DocumentScope.ID ScopeID, Column.Mnemonic Column, Publisher.Date PublisherDate, Publisher.Number PublisherNumber, ")
                .append("PublisherType.Mnemonic PublisherMnemonic , Act.ID ActID, ActVersion.VersionStartDate StartDate, ActVersion.VersionEndDate EndDate, ActVersion.VersionInUseDate inUseDate, ")
                .append("ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 inUseDate2, ActVersion.VersionInUseDate3 inUseDate3, ")
                .append("Holder.Name HolderName, Holder.ID HolderID, COUNT(*) SUMA FROM AuxDocument ")
                .append("LEFT JOIN DocumentScope ON ( AuxDocument.DocumentScopeID = DocumentScope.ID ) ")
                .append("LEFT JOIN Column ON ( AuxDocument.ColumnID = Column.ID ) ")
                .append("LEFT JOIN RelationPublisherDocument ON ( AuxDocument.ID = RelationPublisherDocument.DocumentID ) ")
                .append("LEFT JOIN Publisher ON ( RelationPublisherDocument.PublisherID = Publisher.ID ) LEFT JOIN PublisherType ON (Publisher.PublisherTypeID=PublisherType.ID) ")
                .append("LEFT JOIN ActVersion ON ( ActVersion.DocumentID = AuxDocument.ID ) LEFT JOIN Act ON ( Act.ID = ActVersion.ActID ) ")
                .append("LEFT JOIN RelationHolderDocument ON ( AuxDocument.ID = RelationHolderDocument.DocumentID) ")
                .append("LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ").append(auxFrom)
                .append(whereClause.isEmpty() ? "" : "WHERE TRUE" + whereClause)
                .append(" GROUP BY AuxDocument.ID, AuxDocument.Path, AuxDocument.ListStyle, AuxDocument.SubTitle, AuxDocument.Title, AuxDocument.DocumentTypeID, AuxDocument.PackagePublishingDate, ")
                .append("AuxDocument.DocumentTypeID, DocumentScope.Mnemonic, DocumentScope.ID, Column.Mnemonic, Publisher.Date, Publisher.Number, PublisherType.Mnemonic , Act.ID,")
                .append("ActVersion.VersionStartDate, ActVersion.VersionEndDate, Holder.ID, Holder.Name, ActVersion.VersionInUseDate, ActVersion.VersionInUseDate1, ActVersion.VersionInUseDate2, ")
                .append("ActVersion.VersionInUseDate3 ")
                .append("ORDER BY AuxDocument.DocumentTypeID, Act.ID, ActVersion.VersionStartDate  DESC)) as temp;")
                .toString();
    }

    /**
     * Element 0 of the component value is a chapter id and element 1 is a sub-chapter id. A
     * positive sub-chapter is matched exactly. A positive chapter with sub-chapter 0 is expanded
     * to itself plus its leaf descendants. Any other combination adds no condition. The
     * NegotiationChapter table is joined only by joinActVersion.
     */
    private void applyNegotiationChapter() {
        int[] negotiations = (int[]) searchPane.getComponent(ComponentType.NEGOTIATIONCHAPTER).getValue();
        int negotiationChapter = negotiations[0];
        int subNegotiationChapter = negotiations[1];

        if (subNegotiationChapter > 0) {
            whereClause += " AND NegotiationChapter.ID = " + subNegotiationChapter;
        } else if (subNegotiationChapter == 0 && negotiationChapter > 0) {

            Database db;

            HashSet<Integer> IDs = new HashSet<>();

            IDs.add(negotiationChapter);

            // The database connection is opened only for the expansion and is always closed in
            // finally. If the lookup fails, the error is logged and the filter still uses whatever
            // ids were collected, which is at least the chapter itself.
            db = new Database();
            try {
                ResultSet rs = db.selectNegotiationChapter(negotiationChapter);
                if (rs.next()) {
                    collectNegotiationChildren(rs.getInt("ID"), IDs, db);
                }
            } catch (Exception e) {
                logger.warn(e);
                e.printStackTrace();
            } finally {
                db.disconnect();
            }

            // Builds "AND ( NegotiationChapter.ID = a OR NegotiationChapter.ID = b ... )". The set
            // is never empty here, so the parentheses always hold at least one comparison. Its
            // iteration order does not affect the OR.
            whereClause += " AND ( ";

            boolean first = true;
            for (Integer id : IDs) {
                whereClause += (first ? "NegotiationChapter.ID = " : " OR NegotiationChapter.ID = ");
                whereClause += id.intValue();
                first = false;
            }
            whereClause += " ) ";
        }
    }

    /**
     * Depth-first walk that adds only leaves: a node is added when selectChildNegotiationChapters
     * returns no rows. Otherwise each child is visited. For example, chapter 7 with children 8 (a
     * leaf) and 9 (with leaves 10 and 11) yields {8, 10, 11}, and the caller has already added 7.
     * Each level opens its own ResultSet while the parent's is still being iterated.
     */
    public void collectNegotiationChildren(int id, HashSet<Integer> IDs, Database db) throws Exception {

        ResultSet rs = db.selectChildNegotiationChapters(id);

        boolean hasMore = false;

        while (rs.next()) {
            hasMore = true;
            collectNegotiationChildren(rs.getInt("ID"), IDs, db);
        }
        if (!hasMore) {
            IDs.add(id);
        }
    }

    /**
     * Compares Author.ID. Author is joined only by joinEPressAuthor, for the type ids listed
     * there. An author id of 0 or less adds nothing.
     */
    private void applyAuthor() {
        Integer author = (Integer) searchPane.getComponent(ComponentType.AUTHOR).getValue();
        logger.debug("author = " + author);
        if (author > 0) {
            whereClause += " AND Author.ID = " + author;
        }
    }

    /**
     * Element 2 of the column array is a tariff number. Both -1 and 0 add nothing; only a positive
     * number filters Tariff.Number. The Tariff table is joined only when type 35000 is selected.
     */
    private void applyTariff() {
        int[] dataColumns = (int[]) searchPane.getComponent(ComponentType.COLUMN).getValue();

        int tariffNumber = dataColumns[2];
        logger.debug("tariffNumber = " + tariffNumber);
        if (tariffNumber == -1) {
            return;
        }
        if (tariffNumber > 0) {
            whereClause += " AND Tariff.Number = " + tariffNumber;
        }
    }

    /**
     * Same expansion pattern as applyNegotiationChapter. Element 1 (sub-column) wins when
     * positive. Otherwise a positive element 0 is expanded to itself plus the leaf columns
     * reachable through children that match the bind mask.
     */
    private void applyColumn() {
        int[] dataColumns = (int[]) searchPane.getComponent(ComponentType.COLUMN).getValue();

        int column = dataColumns[0];
        int subcolumn = dataColumns[1];
        logger.debug("column  = " + column + " and subcolumn = " + subcolumn);

        if (subcolumn > 0) {
            whereClause += " AND Column.ID = " + subcolumn;
        } else if (subcolumn == 0 && column > 0) {

            Database db;

            HashSet<Integer> IDs = new HashSet<>();

            IDs.add(column);

            db = new Database();
            try {
                // The mask comes from the registry entry for the raw selected node id, not from
                // the expanded set. If this lookup throws, the catch leaves IDs holding only the
                // chosen column.
                long binding = DocumentTypeRegistry.getInstance().getDocumentType(documentTypeId).getBindToDocumentType();

                ResultSet rs = db.selectColumn(column);
                if (rs.next()) {
                    collectColumnChildren(rs.getInt("ID"), binding, IDs, db);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.disconnect();
            }

            whereClause += " AND ( ";

            boolean first = true;
            for (Integer id : IDs) {
                whereClause += (first ? "Column.ID = " : " OR Column.ID = ");
                whereClause += id.intValue();
                first = false;
            }
            whereClause += " ) ";
        }
    }

    /**
     * Recurses only into children whose BindToDocumentType shares a bit with binding. hasMore is
     * still set by children that fail the mask, so a node whose children all fail is neither
     * expanded nor added. For example, mask 4 with children flagged 1 and 4 visits only the second
     * child.
     */
    public void collectColumnChildren(int id, long binding, HashSet<Integer> IDs, Database db) throws Exception {

        ResultSet rs = db.selectChildColumns(id);

        boolean hasMore = false;

        while (rs.next()) {
            hasMore = true;
            if ((rs.getLong("BindToDocumentType") & binding) > 0) {
                collectColumnChildren(rs.getInt("ID"), binding, IDs, db);
            }
        }
        if (!hasMore) {
            IDs.add(id);
        }
    }

    /**
     * The holder id comes from the labeled tree in searchMoreComponent when that one is active,
     * and from the main pane otherwise. Holder is joined by joinActVersion, by the official-advice
     * and law-practice joins, or by excludeTariffType.
     */
    private void applyHolder() {
        Integer selectedNodeID = 0;
        if (searchPane.searchMoreComponent.getComponent(ComponentType.LABELED_TREE).isActive()) {
            selectedNodeID = (Integer) searchPane.searchMoreComponent.getComponent(ComponentType.LABELED_TREE).getValue();
        } else {
            selectedNodeID = (Integer) searchPane.getComponent(ComponentType.LABELED_TREE).getValue();
        }
        logger.debug("LABELED_TREE component, holder ID = " + selectedNodeID);
        Integer rootID = 0;
        // Together with the > 0 test, only positive holder ids add a filter. 0 and negative ids
        // are ignored.
        if ((selectedNodeID != rootID) && selectedNodeID > 0) {
            Database db;

            HashSet<Integer> IDs = new HashSet<>();

            IDs.add(selectedNodeID);

            db = new Database();
            try {
                long binding = DocumentTypeRegistry.getInstance().getDocumentType(documentTypeId).getBindToDocumentType();

                ResultSet rs = db.selectHolder(selectedNodeID);
                if (rs.next()) {
                    collectHolderChildren(rs.getInt("ID"), binding, IDs, db);
                }
            } catch (Exception e) {
                logger.warn(e);
                e.printStackTrace();
            } finally {
                db.disconnect();
            }

            // Produces "AND ( Holder.ID = a OR ... )" from the chosen holder plus the leaves found
            // by collectHolderChildren.
            whereClause += " AND ( ";

            boolean first = true;
            for (Integer id : IDs) {
                whereClause += (first ? "Holder.ID = " : " OR Holder.ID = ");
                whereClause += id.intValue();
                first = false;
            }
            whereClause += " ) ";
        }
    }

    /**
     * Same leaf-collecting walk as collectColumnChildren, over selectChildHolders, with the same
     * bind-mask rule deciding which children are followed.
     */
    public void collectHolderChildren(int id, long binding, HashSet<Integer> IDs, Database db) throws Exception {

        ResultSet rs = db.selectChildHolders(id);

        boolean hasMore = false;

        while (rs.next()) {
            hasMore = true;
            if ((rs.getLong("BindToDocumentType") & binding) > 0) {
                collectHolderChildren(rs.getInt("ID"), binding, IDs, db);
            }
        }
        if (!hasMore) {
            IDs.add(id);
        }
    }

    /**
     * Year and number bounds for ePress publications. Outside range mode only the from fields are
     * used, as an exact year, or an exact year and number. A number of 0 means the whole year. A
     * positive number is combined with the year even when the year is 0.
     */
    private void applyEPressPublisher() {
        EPressPanel2 panelEPressPublisher = (EPressPanel2) searchPane.getComponent(ComponentType.EPRESS_PUBLISHER).getValue();

        int fromYear = panelEPressPublisher.getFromYear().getValue();
        int fromNumber = panelEPressPublisher.getFromNumber().getValue();

        int toYear = panelEPressPublisher.getToYear().getValue();
        int toNumber = panelEPressPublisher.getToNumber().getValue();
        if (!panelEPressPublisher.isRange()) {
            if (fromYear > 0 && fromNumber == 0) {
                whereClause += " AND ePressPublisher.Year = " + fromYear;
            }

            if (fromNumber > 0) {
                whereClause += " AND ePressPublisher.Year = " + fromYear + " " + "AND ePressPublisher.Number =" + fromNumber + " ";
            }
        } else {
            // Range bounds compare first by year and then by number within the bounding year. For
            // from 2019/5 and to 2020/3: 2019/7 and 2020/2 pass, while 2019/4 and 2020/4 fail.
            if (fromYear > 0 && fromNumber == 0) {
                whereClause += " AND ePressPublisher.Year >= " + fromYear;
            }
            if (fromNumber > 0) {
                whereClause += " AND ( ( ePressPublisher.Year = " + fromYear + " AND ePressPublisher.Number >=" + fromNumber + " ) OR ePressPublisher.Year > " + fromYear + " )";
            }
            if (toYear > 0 && toNumber == 0) {
                whereClause += " AND ePressPublisher.Year <= " + toYear;
            }
            if (toNumber > 0) {
                whereClause += " AND ( ( ePressPublisher.Year = " + toYear + " AND ePressPublisher.Number <=" + toNumber + " ) OR ePressPublisher.Year < " + toYear + " )";
            }
        }
    }

    private void applyPublisher() {
        PublisherPanel2 panelPublisher = ((PublisherPanel2) searchPane.getComponent(ComponentType.PUBLISHER)
                .getValue());
        // A publisher type id of 0 or less disables every condition here. Ids 1 and 2 get no type
        // condition in this method; buildQuery handles them through the join kind.
        if (panelPublisher.getPublisherTypeId() > 0) {
            if (panelPublisher.getPublisherTypeId() > 2) {
                whereClause += " AND Publisher.PublisherTypeID = " + panelPublisher.getPublisherTypeId();
            }

            int fromYear = panelPublisher.getFromYearField().getValue();
            int fromNumber = panelPublisher.getFromNumberField().getValue();

            int toYear = panelPublisher.getToYearField().getValue();
            int toNumber = panelPublisher.getToNumberField().getValue();

            // Years are turned into half-open date ranges. For example, fromYear 2015 gives
            // Publisher.Date >= '2015-01-01' AND Publisher.Date < '2016-01-01'. A positive
            // from-number adds Publisher.Number equality within that year.
            if (!panelPublisher.isRange()) {
                if (panelPublisher.getFromYearField().getValue() > 0 && panelPublisher.getFromNumberField().getValue() == 0) {
                    whereClause += " AND Publisher.Date >= '" + fromYear + "-01-01'"
                            + " AND Publisher.Date < '" + (fromYear + 1) + "-01-01'" + " ";
                }

                if (panelPublisher.getFromNumberField().getValue() > 0) {
                    whereClause += " AND Publisher.Date >= '" + fromYear + "-01-01'"
                            + " AND Publisher.Date < '" + (fromYear + 1) + "-01-01'" + " " + "AND Publisher.Number = " + fromNumber + " ";
                }
            } else {
                // With a from-number, a row passes if it is in fromYear with a number at or above
                // it, or dated in any later year. Without a from-number, only the start of
                // fromYear bounds the range.
                if (panelPublisher.getFromYearField().getValue() > 0 && panelPublisher.getFromNumberField().getValue() == 0) {
                    whereClause += " AND Publisher.Date >= '" + (fromYear) + "-01-01'";
                }
                if (panelPublisher.getFromNumberField().getValue() > 0) {
                    whereClause += " AND ( ( ( Publisher.Date >= '" + fromYear + "-01-01'"
                            + " AND Publisher.Date < '" + (fromYear + 1) + "-01-01'" + " ) AND Publisher.Number >= " + fromNumber + " )"
                            + " OR ( Publisher.Date >= '" + (fromYear + 1) + "-01-01' ) )";
                }
                // A to-year without a number allows everything before January 1 of the following
                // year, so the whole to-year is included.
                if (panelPublisher.getToYearField().getValue() > 0 && panelPublisher.getToNumberField().getValue() == 0) {
                    whereClause += " AND Publisher.Date < '" + (toYear + 1) + "-01-01'";
                }
                // With a to-number, a row passes if it is in toYear with a number at or below it,
                // or if its date is before January 1 of toYear.
                if (panelPublisher.getToNumberField().getValue() > 0) {
                    whereClause += " AND ( ( ( Publisher.Date >= '" + toYear + "-01-01'"
                            + " AND Publisher.Date < '" + (toYear + 1) + "-01-01'"
                            + " ) AND Publisher.Number <= " + toNumber + " )"
                            + " OR ( Publisher.Date < '" + toYear + "-01-01' ) )";
                }
            }
        }
    }

    /**
     * Builds one AND group per date bound. Inside each group, every selected type contributes a
     * comparison on the column that holds its date, joined with OR. For example, an exact date d
     * with types {5000, 10000} gives "AND ( Publisher.Date = 'd' OR OfficialAdvice.CreationDate =
     * 'd' )". Each comparison needs its table to have been joined for that type.
     */
    private void applyPublishedDate() {

        PublishedDatePanel panelPublished = (PublishedDatePanel) searchPane.getComponent(ComponentType.DATE_PUBLISHED).getValue();

        if (panelPublished.isExact()) {
            calendar.setTime(Date.valueOf(panelPublished.getExactDate()));
            whereClause += " AND (";
            boolean first = true;
            // The loop follows HashSet iteration order; the order of the OR terms does not change
            // the result.
            for (int type : documentTypeIds) {
                if (!first) {
                    whereClause += " OR ";
                }
                if (type == 5000) {
                    whereClause += " Publisher.Date = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                }
                if (type == 10000 || type == 12000) {
                    whereClause += " OfficialAdvice.CreationDate = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                }
                // For type 15000, rows whose publisher type is 5 are dated by Publisher.Date. All
                // other rows, including those with no publisher, are dated by
                // LawPractice.CreationDate.
                if (type == 15000) {
                    whereClause += " ( ( (Publisher.Date IS NULL OR  PublisherType.ID!=5 ) AND LawPractice.CreationDate = '" + AppSupport.isoDateFormat.format(calendar.getTime())
                            + "') OR  ( PublisherType.ID=5 AND Publisher.Date = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ) ) ";
                }
                if (type == 20000) {
                    whereClause += " InternationalLawPractice.CreationDate = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "'  ";
                }
                if (type == 35000) {
                    whereClause += " Tariff.CreationDate = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                }
                if (type == 37000 || type == 94100 || type == 94140 || type == 94160 || type == 51000 || type == 52000
                        || type == 60000 || type == 65000 || type == 75000 || type == 80000 || type == 94500
                        || type == 94550 || type == 85000 || type == 86000 || type == 94300 || type == 94350
                        || type == 92500 || type == 93000 || type == 41000 || type == 41500 || type == 43000
                        || type == 43500 || type == 70000 || type == 70500) {
                    whereClause += " ePress.PublishingDate = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                }
                // a type without such a column adds no term, so its " OR " is taken back
                if (whereClause.endsWith(" OR ")) whereClause = whereClause.substring(0, whereClause.length() - 4); else if (!whereClause.endsWith("(")) first = false;
            }
            if (whereClause.endsWith(" AND (")) whereClause = whereClause.substring(0, whereClause.length() - 6); else whereClause += " ) ";
        }
        // In range mode, the from and to bounds form separate AND groups, so a row must satisfy
        // both. Either bound may be absent.
        if (panelPublished.isRange()) {
            if (panelPublished.hasFrom()) {
                calendar.setTime(Date.valueOf(panelPublished.getFromDate()));
                whereClause += " AND (";
                boolean first = true;
                for (int type : documentTypeIds) {
                    if (!first) {
                        whereClause += " OR ";
                    }
                    if (type == 5000) {
                        whereClause += " Publisher.Date >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 10000 || type == 12000) {
                        whereClause += " OfficialAdvice.CreationDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 15000) {
                        whereClause += " ( ( (Publisher.Date IS NULL OR PublisherType.ID!=5 ) AND LawPractice.CreationDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime())
                                + "') OR  ( PublisherType.ID=5 AND Publisher.Date >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ) ) ";
                    }
                    if (type == 20000) {
                        whereClause += " InternationalLawPractice.CreationDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 35000) {
                        whereClause += " Tariff.CreationDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 37000 || type == 94100 || type == 94140 || type == 94160 || type == 51000
                            || type == 52000 || type == 60000 || type == 65000 || type == 75000 || type == 80000
                            || type == 94500 || type == 94550 || type == 85000 || type == 86000 || type == 94300
                            || type == 94350 || type == 92500 || type == 93000 || type == 41000 || type == 41500
                            || type == 43000 || type == 43500 || type == 70000 || type == 70500) {
                        whereClause += " ePress.PublishingDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }

                    // a type without such a column adds no term, so its " OR " is taken back
                    if (whereClause.endsWith(" OR ")) whereClause = whereClause.substring(0, whereClause.length() - 4); else if (!whereClause.endsWith("(")) first = false;
                }
                if (whereClause.endsWith(" AND (")) whereClause = whereClause.substring(0, whereClause.length() - 6); else whereClause += " ) ";
            }
            if (panelPublished.hasTo()) {
                calendar.setTime(Date.valueOf(panelPublished.getToDate()));
                whereClause += " AND (";
                boolean first = true;
                for (int type : documentTypeIds) {
                    if (!first) {
                        whereClause += " OR ";
                    }
                    if (type == 5000) {
                        whereClause += " Publisher.Date <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 10000 || type == 12000) {
                        whereClause += " OfficialAdvice.CreationDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 15000) {
                        whereClause += " ( ( (Publisher.Date IS NULL OR PublisherType.ID!=5 ) AND LawPractice.CreationDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime())
                                + "') OR  (  PublisherType.ID=5  AND Publisher.Date <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ) ) ";
                    }
                    if (type == 20000) {
                        whereClause += " InternationalLawPractice.CreationDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 35000) {
                        whereClause += " Tariff.CreationDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    if (type == 37000 || type == 94100 || type == 94140 || type == 94160 || type == 51000
                            || type == 52000 || type == 60000 || type == 65000 || type == 75000 || type == 80000
                            || type == 94500 || type == 94550 || type == 85000 || type == 86000 || type == 94300
                            || type == 94350 || type == 92500 || type == 93000 || type == 41000 || type == 41500
                            || type == 43000 || type == 43500 || type == 70000 || type == 70500) {
                        whereClause += " ePress.PublishingDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                    }
                    // a type without such a column adds no term, so its " OR " is taken back
                    if (whereClause.endsWith(" OR ")) whereClause = whereClause.substring(0, whereClause.length() - 4); else if (!whereClause.endsWith("(")) first = false;
                }
                if (whereClause.endsWith(" AND (")) whereClause = whereClause.substring(0, whereClause.length() - 6); else whereClause += " ) ";

            }
        }
    }

    /**
     * An empty pattern adds nothing. The ActVersion.PatternDesc match is added only when type 5000
     * is selected, because only then is ActVersion joined.
     */
    private void applyPatterns() {
        String patterns = (String) searchPane.getComponent(ComponentType.PATTERNS_ACT).getValue();
        logger.debug("patterns = " + patterns);
        if (patterns.isEmpty()) {
            return;
        } else {
            if (documentTypeIds.contains(5000)) {
                whereClause += " AND LCASE(ActVersion.PatternDesc) LIKE ('%" + patterns.toLowerCase().replace("'", "''") + "%') ";
            }
        }
    }

    /**
     * An act version has four in-use date columns, and a row matches if any one of them fits. All
     * these conditions are added only when type 5000 is selected. The ListStyle bit check at the
     * end is added regardless of type.
     */
    private void applyInUse() {
        InUsePanel panelinUse = (InUsePanel) searchPane.getComponent(ComponentType.IN_USE).getValue();
        if (panelinUse.isExact()) {
            calendar.setTime(Date.valueOf(panelinUse.getExactDate()));
            if (documentTypeIds.contains(5000)) {
                whereClause += " AND ((ActVersion.VersionInUseDate = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "') "
                        + "OR (ActVersion.VersionInUseDate1 = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "') "
                        + "OR (ActVersion.VersionInUseDate2 = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "') "
                        + "OR (ActVersion.VersionInUseDate3 = '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "') ) ";
            }
        }
        if (panelinUse.isRange()) {
            // With both bounds, each column is tested against the whole range. For example, from
            // 2020-01-01 to 2020-12-31 matches a row whose VersionInUseDate2 is 2020-06-01, even
            // if its other in-use dates fall outside the range.
            if (panelinUse.hasFrom() && panelinUse.hasTo()) {
                calendar.setTime(Date.valueOf(panelinUse.getFromDate()));

                String fromStr = " '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";

                calendar.setTime(Date.valueOf(panelinUse.getToDate()));

                String toStr = " '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";

                if (documentTypeIds.contains(5000)) {
                    whereClause += " AND ( ( ActVersion.VersionInUseDate >= " + fromStr
                            + " AND ActVersion.VersionInUseDate <= " + toStr
                            + ") OR ( ActVersion.VersionInUseDate1 >= " + fromStr
                            + " AND ActVersion.VersionInUseDate1 <= " + toStr
                            + ") OR ( ActVersion.VersionInUseDate2 >= " + fromStr
                            + " AND ActVersion.VersionInUseDate2 <= " + toStr
                            + ") OR ( ActVersion.VersionInUseDate3 >= " + fromStr
                            + " AND ActVersion.VersionInUseDate3 <= " + toStr + ") ) ";
                }
            } else {

                // With one bound, a single condition is added: any of the four columns on the
                // correct side of that bound passes.
                if (panelinUse.hasFrom()) {
                    calendar.setTime(Date.valueOf(panelinUse.getFromDate()));
                    if (documentTypeIds.contains(5000)) {
                        whereClause += " AND ( ( ActVersion.VersionInUseDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "')"
                                + " OR (ActVersion.VersionInUseDate1 >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "')"
                                + " OR (ActVersion.VersionInUseDate2 >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "')"
                                + " OR (ActVersion.VersionInUseDate3 >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "') ) ";
                    }
                }
                if (panelinUse.hasTo()) {
                    calendar.setTime(Date.valueOf(panelinUse.getToDate()));
                    if (documentTypeIds.contains(5000)) {
                        whereClause += " AND ( ( ActVersion.VersionInUseDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "')"
                                + " OR (ActVersion.VersionInUseDate1 <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "')"
                                + " OR (ActVersion.VersionInUseDate2 <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "')"
                                + " OR (ActVersion.VersionInUseDate3 <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "') ) ";
                    }
                }
            }
        }
        // Keeps only documents whose ListStyle has bit value 512 set. ListStyle is unqualified
        // here.
        if (panelinUse.isFilteredByListStyle()) {
            whereClause += " AND (BITAND(ListStyle,512)!=0) ";
        }
    }

    /**
     * Three independent switches on the interval panel, all sharing the same from and to dates.
     * The panel's own isActive bounds Act.StartDate, isStartDateFilter bounds
     * ActVersion.VersionStartDate, and isEndDateFilter bounds Act.EndDate. Act and ActVersion are
     * joined by joinActVersion.
     */
    private void applyInterval() {
        IntervalPanel panelInterval = (IntervalPanel) searchPane.getComponent(ComponentType.INTERVAL).getValue();
        if (panelInterval.isActive()) {
            if (panelInterval.hasFrom()) {
                calendar.setTime(Date.valueOf(panelInterval.getFromDate()));
                whereClause += " AND Act.StartDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
            }
            if (panelInterval.hasTo()) {
                calendar.setTime(Date.valueOf(panelInterval.getToDate()));
                whereClause += " AND Act.StartDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
            }
        }

        // Besides the bounds, version start must come strictly after the act's start, which leaves
        // out first versions that start on the act's own start date. When both bounds are set,
        // this condition is added twice, which does not change the result.
        if (panelInterval.isStartDateFilter()) {
            if (panelInterval.hasFrom()) {
                calendar.setTime(Date.valueOf(panelInterval.getFromDate()));
                whereClause += " AND ActVersion.VersionStartDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                whereClause += " AND Act.StartDate < ActVersion.VersionStartDate ";
            }
            if (panelInterval.hasTo()) {
                calendar.setTime(Date.valueOf(panelInterval.getToDate()));
                whereClause += " AND ActVersion.VersionStartDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
                whereClause += " AND Act.StartDate < ActVersion.VersionStartDate ";
            }
        }

        if (panelInterval.isEndDateFilter()) {
            if (panelInterval.hasFrom()) {
                calendar.setTime(Date.valueOf(panelInterval.getFromDate()));
                whereClause += " AND Act.EndDate >= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
            }
            if (panelInterval.hasTo()) {
                calendar.setTime(Date.valueOf(panelInterval.getToDate()));
                whereClause += " AND Act.EndDate <= '" + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ";
            }
        }
    }

    /**
     * An act type of 0 or less adds nothing. A positive id adds the ActType join and a filter on
     * Act.ActTypeID.
     */
    private void applyActType() {
        Integer actType = (Integer) searchPane.getComponent(ComponentType.ACT_TYPE).getValue();
        if (actType > 0) {
            joinClause += " LEFT JOIN ActType ON ( Act.ActTypeID = ActType.ID ) ";
            whereClause += " AND Act.ActTypeID = " + actType;
        }
    }

    /**
     * Because && binds tighter than ||, this is true when the set holds exactly one id and it is
     * one of 37000, 94100, 94140 or 94160. It is also true, for any set size, when the set
     * contains any of the other listed ids. A true result adds the ePress sort keys in buildQuery.
     */
    private boolean isEPressSelection() {
        if (documentTypeIds.size() == 1
                && (documentTypeIds.contains(37000) || documentTypeIds.contains(94100)
                || documentTypeIds.contains(94140) || documentTypeIds.contains(94160))
                || documentTypeIds.contains(51000) || documentTypeIds.contains(52000)
                || documentTypeIds.contains(60000) || documentTypeIds.contains(65000)
                || documentTypeIds.contains(75000) || documentTypeIds.contains(80000)
                || documentTypeIds.contains(94500) || documentTypeIds.contains(94550)
                || documentTypeIds.contains(85000) || documentTypeIds.contains(86000)
                || documentTypeIds.contains(94300) || documentTypeIds.contains(94350)
                || documentTypeIds.contains(92500) || documentTypeIds.contains(93000)
                || documentTypeIds.contains(41000) || documentTypeIds.contains(41500)
                || documentTypeIds.contains(43000) || documentTypeIds.contains(43500)
                || documentTypeIds.contains(70000) || documentTypeIds.contains(70500)) {
            return true;
        }
        return false;
    }

    /**
     * Grouping is kept when node id 0 is selected or when any listed type id is in the set. It is
     * dropped for other selections, such as node 5000 alone. The listed types include every ePress
     * id plus 10000, 12000, 15000 and 20000.
     */
    private void applyGroupBy() {
        if (!(documentTypeId == 0
                || documentTypeIds.contains(10000)
                || documentTypeIds.contains(12000)
                || documentTypeIds.contains(15000)
                || documentTypeIds.contains(20000)
                || documentTypeIds.contains(37000)
                || documentTypeIds.contains(94100)
                || documentTypeIds.contains(94140)
                || documentTypeIds.contains(94160)
                || documentTypeIds.contains(51000)
                || documentTypeIds.contains(52000)
                || documentTypeIds.contains(60000)
                || documentTypeIds.contains(65000)
                || documentTypeIds.contains(75000)
                || documentTypeIds.contains(80000)
                || documentTypeIds.contains(94500)
                || documentTypeIds.contains(94550)
                || documentTypeIds.contains(85000)
                || documentTypeIds.contains(86000)
                || documentTypeIds.contains(94300)
                || documentTypeIds.contains(94350)
                || documentTypeIds.contains(92500)
                || documentTypeIds.contains(93000)
                || documentTypeIds.contains(41000)
                || documentTypeIds.contains(41500)
                || documentTypeIds.contains(43000)
                || documentTypeIds.contains(43500)
                || documentTypeIds.contains(70000)
                || documentTypeIds.contains(70500))) {
            // No GROUP BY and no SUMA column, so rows that the LEFT JOINs multiply are returned
            // one per join match.
            groupByClause = "";
            return;
        }
        // The base Document columns are placed in front of the comma-led pieces gathered in
        // groupByClause, which makes the clause complete. SUMA counts the joined rows merged into
        // each group.
        groupByClause = new StringBuilder(" GROUP BY Document.ID, Document.Path, Document.ListStyle, Document.SubTitle, ")
                .append(" Document.Title, Document.DocumentTypeID, Document.PackagePublishingDate ")
                .append(groupByClause).toString();
        selectClause += " , COUNT(*) SUMA ";
    }

    /**
     * Same matching rule as in buildAllDocumentsQuery, but the UserComment join is added to the
     * single Document query. A blank comment adds neither the join nor the filter.
     */
    private void applyUserComment() {
        String userComment = (String) searchPane.getComponent(ComponentType.USER_COMMENT).getValue();
        logger.debug("UserComment = " + userComment);
        if (!userComment.trim().equals("")) {
            joinClause += " LEFT JOIN UserComment ON ( UserComment.DocumentID = Document.ID ) ";
            whereClause += " AND (LCASE(UserComment.CommentText) LIKE ('%"
                    + KeywordParser.parse(userComment.trim().toLowerCase()).replaceAll(" ", "% ").replace("'", "''")
                    + "%' ) OR LCASE(UserComment.CommentText) LIKE ('%" + userComment.trim().toLowerCase().replace("'", "''").replaceAll(" ", "% ")
                    + "%' ) )AND \"USER\" = '" + System.getProperty("user.name") + "' ";
        }
    }

    private void applyScope() {
        Integer scope = (Integer) searchPane.getComponent(ComponentType.SCOPE).getValue();
        logger.debug("scope = " + scope);
        // A scope of 0 or less means no scope filter. A positive id is compared with
        // Document.DocumentScopeID.
        if (scope > 0) {
            whereClause += " AND Document.DocumentScopeID = " + scope;
        }
    }

    /**
     * The number is matched as a substring of Number or CorrectedNumber, in the table that belongs
     * to each selected type. Only 10000, 12000, 15000 and 20000 have such a table. A blank value
     * adds nothing.
     */
    private void applyNumber() {
        String number = (String) searchPane.getComponent(ComponentType.NUMBER).getValue();
        if (number.trim().equals("")) {
            return;
        }
        whereClause += " AND (";
        boolean first = true;
        for (int type : documentTypeIds) {
            if (!first) {
                whereClause += " OR ";
            }
            if (type == 10000 || type == 12000) {
                whereClause += " OfficialAdvice.Number LIKE ( '%" + number.trim().replace("'", "''") + "%')"
                        + " OR OfficialAdvice.CorrectedNumber LIKE ( '%" + number.trim().replace("'", "''") + "%') ";
            }
            if (type == 15000) {
                whereClause += " LawPractice.Number LIKE ( '%" + number.trim().replace("'", "''") + "%')"
                        + " OR LawPractice.CorrectedNumber LIKE ( '%" + number.trim().replace("'", "''") + "%') ";
            }
            if (type == 20000) {
                whereClause += " InternationalLawPractice.Number LIKE ( '%" + number.trim().replace("'", "''") + "%')"
                        + " OR InternationalLawPractice.CorrectedNumber LIKE ( '%" + number.trim().replace("'", "''") + "%') ";
            }
            // a type without such a column adds no term, so its " OR " is taken back
            if (whereClause.endsWith(" OR ")) whereClause = whereClause.substring(0, whereClause.length() - 4); else if (!whereClause.endsWith("(")) first = false;
        }
        if (whereClause.endsWith(" AND (")) whereClause = whereClause.substring(0, whereClause.length() - 6); else whereClause += " ) ";
    }

    /**
     * Keeps act versions in force on the chosen day, with a missing start or end counted as open.
     * For day 2021-03-01, a version from 2020-01-01 with no end passes, and one ending 2021-02-28
     * fails. Only the panel's isEnabled flag, not the component flag, decides whether the filter
     * applies.
     */
    private void applyValidAtDay() {
        ValidAtDayPanel validAtDay = (ValidAtDayPanel) searchPane.getComponent(ComponentType.VALID_AT_DAY).getValue();
        logger.debug("validAtDay = " + validAtDay);
        if (validAtDay.isEnabled()) {
            Date date = Date.valueOf(validAtDay.getDate());
            calendar.setTime(date);
            whereClause += " AND ( ActVersion.VersionStartDate IS NULL OR ActVersion.VersionStartDate <= '"
                    + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ) ";
            whereClause += " AND ( ActVersion.VersionEndDate IS NULL OR ActVersion.VersionEndDate >= '"
                    + AppSupport.isoDateFormat.format(calendar.getTime()) + "' ) ";
        }
    }

    /**
     * Joins ActVersion, Act, Holder and NegotiationChapter for type 5000 and adds their columns.
     * It sets both flags: actVersionJoined changes the ORDER BY, and holderJoined stops the other
     * joins from joining Holder again.
     */
    private void joinActVersion() {
        logger.debug("");
        actVersionJoined = true;
        selectClause += ", Act.ID ActID, ActVersion.VersionStartDate StartDate, ActVersion.VersionEndDate EndDate,  "
                + "ActVersion.VersionInUseDate inUseDate, ActVersion.VersionInUseDate1 inUseDate1, ActVersion.VersionInUseDate2 "
                + "inUseDate2, ActVersion.VersionInUseDate3 inUseDate3 ";
        // Holder.ID and Holder.Name are added to the grouping here, together with the version
        // dates, since this method also selects the Holder columns below.
        groupByClause += ", Act.ID, ActVersion.VersionStartDate, ActVersion.VersionEndDate, Holder.ID, Holder.Name, "
                + "ActVersion.VersionInUseDate, ActVersion.VersionInUseDate1, ActVersion.VersionInUseDate2, ActVersion.VersionInUseDate3  ";
        joinClause += " LEFT JOIN ActVersion ON ( ActVersion.DocumentID = Document.ID ) "
                + "LEFT JOIN Act ON ( Act.ID = ActVersion.ActID ) ";
        selectClause += ", Holder.Name HolderName, Holder.ID HolderID ";
        joinClause += " LEFT JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID ) "
                + " LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ";
        // NegotiationChapter is reached through RelationNegotiationChapter. Its ActVersionID is
        // matched against Document.ID, and applyNegotiationChapter depends on this join.
        joinClause += " LEFT JOIN RelationNegotiationChapter ON ( Document.ID = RelationNegotiationChapter.ActVersionID ) "
                + " LEFT JOIN NegotiationChapter ON ( RelationNegotiationChapter.NegotiationChapterID = NegotiationChapter.ID ) ";
        holderJoined = true;
    }

    /**
     * Joins OfficialAdvice for types 10000 and 12000 and exposes its CreationDate. The Holder join
     * is added only if no earlier step added it, so joinClause never names RelationHolderDocument
     * twice.
     */
    private void joinOfficialAdvice() {
        logger.debug("Sluzbena misljenja");
        joinClause += " LEFT JOIN OfficialAdvice ON ( OfficialAdvice.DocumentID = Document.ID ) ";
        selectClause += ", OfficialAdvice.CreationDate CreationDate ";
        groupByClause += ", OfficialAdvice.CreationDate ";
        if (!holderJoined) {
            selectClause += ", Holder.Name HolderName, Holder.ID HolderID ";
            groupByClause += ", Holder.Name, Holder.ID ";
            joinClause += " LEFT JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID ) "
                    + " LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ";
            holderJoined = true;
        }
    }

    /**
     * Same pattern as joinOfficialAdvice, for the LawPractice table and type 15000.
     */
    private void joinLawPractice() {
        logger.debug("");
        joinClause += " LEFT JOIN LawPractice ON ( LawPractice.DocumentID = Document.ID ) ";
        selectClause += ", LawPractice.CreationDate CreationDate ";
        groupByClause += ", LawPractice.CreationDate ";
        if (!holderJoined) {
            selectClause += ", Holder.Name HolderName, Holder.ID HolderID ";
            groupByClause += ", Holder.Name, Holder.ID ";
            joinClause += " LEFT JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID ) "
                    + " LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ";
            holderJoined = true;
        }
    }

    /**
     * Same pattern again, for the InternationalLawPractice table and type 20000.
     */
    private void joinInternationalLawPractice() {
        logger.debug("");
        joinClause += " LEFT JOIN InternationalLawPractice ON ( InternationalLawPractice.DocumentID = Document.ID ) ";
        selectClause += ", InternationalLawPractice.CreationDate CreationDate ";
        groupByClause += ", InternationalLawPractice.CreationDate ";
        if (!holderJoined) {
            selectClause += ", Holder.Name HolderName, Holder.ID HolderID ";
            groupByClause += ", Holder.Name, Holder.ID ";
            joinClause += " LEFT JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID ) "
                    + " LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ";
            holderJoined = true;
        }
    }

    /**
     * Walks up the column tree two levels. ParentColumn0 is the document's own column,
     * ParentColumn1 its parent through Tree0, and ParentColumn2 the grandparent through Tree1.
     * LEFT joins leave missing ancestors as nulls instead of dropping the row.
     */
    private void joinParentColumns() {
        logger.debug("");
        selectClause += ", ParentColumn0.Name ParentColumn0, ParentColumn1.Name ParentColumn1, ParentColumn2.Name ParentColumn2 ";
        groupByClause += ", ParentColumn0.Name, ParentColumn1.Name, ParentColumn2.Name ";
        joinClause += " LEFT JOIN Column AS ParentColumn0 ON ( Document.ColumnID = ParentColumn0.ID ) ";
        joinClause += " LEFT JOIN ColumnTree AS Tree0 ON ( Document.ColumnID = Tree0.ChildColumnID ) ";
        joinClause += " LEFT JOIN Column AS ParentColumn1 ON ( Tree0.ParentColumnID = ParentColumn1.ID ) ";
        joinClause += " LEFT JOIN ColumnTree AS Tree1 ON ( ParentColumn1.ID = Tree1.ChildColumnID ) ";
        joinClause += " LEFT JOIN Column AS ParentColumn2 ON ( Tree1.ParentColumnID = ParentColumn2.ID ) ";
    }

    /**
     * Adds only the join. applyTariff and applyPublishedDate refer to Tariff columns for type
     * 35000.
     */
    private void joinTariff() {
        logger.debug("");
        joinClause += " LEFT JOIN Tariff ON ( Tariff.DocumentID = Document.ID ) ";
    }

    private void joinEPress() {
        logger.debug("");
        // The ePress joins are added if any ePress type id is selected. They expose the publishing
        // date under the alias StartDate, the same alias joinActVersion uses for versions, along
        // with the publisher year and number that applyEPressPublisher and the extra sort keys
        // use. Year is quoted in the alias.
        if (documentTypeIds.contains(37000)
                || documentTypeIds.contains(94100)
                || documentTypeIds.contains(94140)
                || documentTypeIds.contains(94160)
                || documentTypeIds.contains(51000)
                || documentTypeIds.contains(52000)
                || documentTypeIds.contains(60000)
                || documentTypeIds.contains(65000)
                || documentTypeIds.contains(75000)
                || documentTypeIds.contains(80000)
                || documentTypeIds.contains(94500)
                || documentTypeIds.contains(94550)
                || documentTypeIds.contains(85000)
                || documentTypeIds.contains(86000)
                || documentTypeIds.contains(94300)
                || documentTypeIds.contains(94350)
                || documentTypeIds.contains(92500)
                || documentTypeIds.contains(93000)
                || documentTypeIds.contains(41000)
                || documentTypeIds.contains(41500)
                || documentTypeIds.contains(43000)
                || documentTypeIds.contains(43500)
                || documentTypeIds.contains(70000)
                || documentTypeIds.contains(70500)) {
            selectClause += ", ePress.PublishingDate StartDate , ePressPublisher.Year \"Year\", ePressPublisher.Number Number ";
            groupByClause += ", ePress.PublishingDate, ePressPublisher.Year, ePressPublisher.Number ";
            joinClause += " LEFT JOIN ePress ON ( ePress.DocumentID = Document.ID ) ";
            joinClause += " LEFT JOIN ePressPublisher ON ( ePress.ePressPublisherID = ePressPublisher.ID ) ";
        }
    }

    private void joinEPressAuthor() {
        logger.debug("");

        // The Author join is shared by types 15000, 20000 and 25000 and by the pair-table ePress
        // types. 37000 and 94100 are not in this list, so applyAuthor has no Author table for them
        // alone.
        if (documentTypeIds.contains(15000)
                || documentTypeIds.contains(20000)
                || documentTypeIds.contains(25000)
                || documentTypeIds.contains(94140)
                || documentTypeIds.contains(94160)
                || documentTypeIds.contains(51000)
                || documentTypeIds.contains(52000)
                || documentTypeIds.contains(60000)
                || documentTypeIds.contains(65000)
                || documentTypeIds.contains(75000)
                || documentTypeIds.contains(80000)
                || documentTypeIds.contains(94500)
                || documentTypeIds.contains(94550)
                || documentTypeIds.contains(85000)
                || documentTypeIds.contains(86000)
                || documentTypeIds.contains(94300)
                || documentTypeIds.contains(94350)
                || documentTypeIds.contains(92500)
                || documentTypeIds.contains(93000)
                || documentTypeIds.contains(41000)
                || documentTypeIds.contains(41500)
                || documentTypeIds.contains(43000)
                || documentTypeIds.contains(43500)
                || documentTypeIds.contains(70000)
                || documentTypeIds.contains(70500)) {
            joinClause += " LEFT JOIN RelationEPressAuthor ON ( Document.ID = RelationEPressAuthor.EPressID ) ";
            joinClause += " LEFT JOIN Author ON ( RelationEPressAuthor.AuthorID = Author.ID ) ";
        }
    }

    /**
     * Used only for node 0 (the default set). It makes sure the Holder columns exist and excludes
     * type 35000 by id.
     */
    private void excludeTariffType() {
        logger.debug("");
        if (!holderJoined) {
            selectClause += ", Holder.Name HolderName, Holder.ID HolderID ";
            groupByClause += ", Holder.Name, Holder.ID ";
            joinClause += " LEFT JOIN RelationHolderDocument ON ( Document.ID = RelationHolderDocument.DocumentID ) "
                    + " LEFT JOIN Holder ON ( RelationHolderDocument.HolderID = Holder.ID ) ";
            holderJoined = true;
        }
        whereClause += " AND Document.DocumentTypeID != 35000";
    }

    /**
     * Restricts the query to exactly the expanded set. For example, {5000, 10000} gives " AND (
     * DocumentTypeID = 5000 OR  DocumentTypeID = 10000 ) ". The set is non-empty whenever this
     * runs, because buildQuery returns earlier on an empty set.
     */
    private void applyDocumentTypeFilter() {
        logger.debug("");
        whereClause += " AND (";
        boolean first = true;
        for (Iterator<Integer> it = documentTypeIds.iterator(); it.hasNext();) {
            if (!first) {
                whereClause += " OR ";
            }
            whereClause += " DocumentTypeID = " + it.next();
            first = false;
        }
        whereClause += " ) ";
    }

    /**
     * Returns a chain of AND terms, each requiring its text inside Title, or inside
     * Title(SubTitle) when SubTitle is set, compared in lower case. A blank title returns an empty
     * string, so the caller appends nothing.
     */
    private String buildTitleFilter() {
        KeywordValue title = (KeywordValue) searchPane.getComponent(ComponentType.TITLE).getValue();
        logger.debug("title = " + title.toString());

        if (title.getValue().trim().equals("")) {
            return "";
        }

        String keywordStr = title.getValue().trim().toLowerCase();
        // Single quotes become spaces before parsing, so they cannot end the SQL literals built
        // below.
        keywordStr = keywordStr.replace('\'', ' ');

        keywordStr = KeywordParser.parse(keywordStr);

        // Finds the first pair of double quotes. A single unmatched quote gives endindex -1, which
        // ends the loop and leaves that quote in the text that gets split into words.
        int beginindex = keywordStr.indexOf('"');
        int endindex = keywordStr.indexOf('"', beginindex + 1);

        StringBuffer terms = new StringBuffer();

        // quoted phrases are matched as a whole
        while (beginindex >= 0 && endindex > 0) {
            // Each quoted phrase becomes one term, and its text is cut out of keywordStr so its
            // words are not matched again. For example, parsed text tax "public debt" rules yields
            // the phrase term public debt and leaves tax  rules for the word split.
            String temp = keywordStr.substring(beginindex, endindex + 1).trim();
            keywordStr = keywordStr.substring(0, beginindex) + keywordStr.substring(endindex + 1);
            temp = temp.replace('"', ' ');
            if (!temp.trim().isEmpty()) {
                terms.append(new StringBuilder(" AND (CASEWHEN(SubTitle IS NULL,")
                        .append("LCASE(Title),LCASE(CONCAT(Title,'(',SubTitle,')'))) LIKE ('%")
                        .append(temp.trim().replace("'", "''")).append("%') )").toString());
            }
            beginindex = keywordStr.indexOf('"');
            endindex = keywordStr.indexOf('"', beginindex + 1);
        }
        // Words split on spaces and on . , ; : ! ?. Empty pieces, such as the one between two
        // spaces, are skipped below.
        String[] words = keywordStr.split("[.,;:!? ]");
        boolean extendedTitleSearchIsSelected = title.isExtendedSearch();
        for (int i = 0; i < words.length; i++) {
            // Extended search drops the last two letters of words longer than four characters, so
            // endings vary. For example, contracts becomes contrac. A word of exactly four letters
            // is kept whole.
            if (extendedTitleSearchIsSelected && (words[i].length() > 4)) {
                words[i] = words[i].substring(0, words[i].length() - 2);
            }
            // Words starting with a minus sign are left out entirely; no negative condition is
            // built for them.
            if (!words[i].trim().isEmpty() && !words[i].trim().startsWith("-")) {
                terms.append(new StringBuilder(" AND (CASEWHEN(SubTitle IS NULL,")
                        .append("LCASE(Title),LCASE(CONCAT(Title,'(',SubTitle,')'))) LIKE ('%")
                        .append(words[i].trim().replace("'", "''")).append("%') ) ").toString());
            }
        }
        // Both * and ? become the SQL wildcard %. Since ? is also a split character, it survives
        // only inside quoted phrases.
        return terms.toString().replace('*', '%').replace('?', '%');
    }

    /**
     * The ids searched when node 0 is selected. 35000, 94100 and 1001000 are not in the list.
     */
    private Integer[] defaultDocumentTypes() {
        return new Integer[]{5000, 10000, 12000, 15000, 20000, 25000, 37000, 94140, 94160, 51000, 52000,
            60000, 65000, 75000, 80000, 94500, 94550, 85000, 86000, 94300, 94350, 92500, 93000, 41000, 41500, 43000,
            43500, 70000, 70500, 30000, 95000};
    }

    /**
     * Index-aligned with secondPairTypeIds: the element at i in one array is paired with the
     * element at i in the other, matching the pairs that node 94205 adds.
     */
    static final int[] firstPairTypeIds = {60000, 94500, 94300, 92500, 94140, 51000, 75000, 85000, 41000, 43000, 70000};

    static final int[] secondPairTypeIds = {65000, 94550, 94350, 93000, 94160, 52000, 80000, 86000, 41500, 43500, 70500};

    /**
     * The first-pair ids followed by the second-pair ids, used when node 94204 is selected.
     */
    static final int[] allPairTypeIds = {60000, 94500, 94300, 92500, 94140, 51000, 75000, 85000, 41000, 43000, 70000, 65000,
        94550, 94350, 93000, 94160, 52000, 80000, 86000, 41500, 43500, 70500};

    /**
     * Intersects an id set with the ids of a DocumentRef list. A null list returns the given set
     * itself, and a null set returns every id in the list. For example, {1, 2, 3} with list ids
     * [2, 4] gives {2}. An element whose getID throws is printed and skipped.
     */
    public static Set<Integer> filterDocumentIds(Set<Integer> documents, List<DocumentRef> list) {
        if (list == null) {
            return documents;
        }
        if (documents == null) {
            return listToSet(list);
        }

        Iterator<DocumentRef> it1 = list.iterator();
        Set<Integer> result = new HashSet<Integer>();
        while (it1.hasNext()) {
            try {
                Integer element = it1.next().getID();
                if (documents.contains(element)) {
                    result.add(element);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Collects the ids of the list into a new HashSet, so duplicate ids collapse. A null list
     * returns null. The list size is written to standard output, and elements whose getID throws
     * are skipped after printing the stack trace.
     */
    public static Set<Integer> listToSet(List<DocumentRef> list) {
        if (list == null) {
            return null;
        }
        System.out.println(new StringBuilder("listToSet list size = ").append(list.size()).toString());
        Iterator<DocumentRef> it = list.iterator();
        Set<Integer> set = new HashSet<Integer>();
        while (it.hasNext()) {
            try {
                set.add(it.next().getID());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return set;
    }

}
