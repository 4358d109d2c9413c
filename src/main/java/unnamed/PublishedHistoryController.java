/*
 * Builds the SQL for a list of documents filtered by publishing date, using the date pickers,
 * radio buttons and combo boxes inherited from HistoryUpdateController. buildQuery fills two
 * parallel WHERE clauses, one for Document and one for AuxDocument, in which every condition ends
 * in " AND " so the next can be appended. The main clause is closed by a fixed DocumentTypeID
 * bound, while the aux clause has its last AND cut off. The two selects are joined with UNION
 * unless the all-types choice turned that off, and getSummary supplies the list title.
 */
package unnamed;

import java.time.LocalDate;
import java.util.GregorianCalendar;

import rs.paragraf.browser.controller.HistoryUpdateController;
import rs.paragraf.browser.gui.ParagrafLex;

public class PublishedHistoryController extends HistoryUpdateController {

	/**
	 * Sets the inherited published pane's category to a fixed label.
	 */
	public void selectPublished() {
		publishedPane.setCategory("Objavljen/Donet");
	}
	
  @Override
  public String buildQuery() {
    // One calendar serves both bounds; each setTime replaces the previous value.
    GregorianCalendar gc = new GregorianCalendar();
    StringBuffer where = new StringBuffer(" WHERE ");
    StringBuffer auxWhere = new StringBuffer(" WHERE ");
    String column = " PackagePublishingDate ";
    // Set when the From bound has already added the type and scope conditions, so the To bound
    // adds only its date comparison instead of repeating them.
    boolean docTypeTableUsed = false;
    boolean useUnion = true;

    if (calendarCheckBoxFrom.isSelected()) {
      // The picker's LocalDate goes through toDate and isoDateFormat, and is compared inclusively
      // as a quoted string.
      gc.setTime(toDate((LocalDate) calendarFrom.getValue()));

      where.append(column + ">='" + AppSupport.isoDateFormat.format(gc.getTime()) + "' "
          + DocumentFlags.getInstance().buildDocumentTypeCondition(" AND ", "Document.DocumentTypeID")
          + DocumentFlags.getInstance().buildScopeCondition(" AND ", "Document.DocumentScopeID") + " AND ");
      auxWhere.append(column + ">='" + AppSupport.isoDateFormat.format(gc.getTime()) + "' "
          + DocumentFlags.getInstance().buildDocumentTypeCondition(" AND ", "Document.DocumentTypeID")
          + DocumentFlags.getInstance().buildScopeCondition(" AND ", "Document.DocumentScopeID") + " AND ");
      docTypeTableUsed = true;
    }
    if (calendarCheckBoxTo.isSelected()) {
      gc.setTime(toDate((LocalDate) calendarTo.getValue()));

      if (docTypeTableUsed) {
        where.append(column + "<='" + AppSupport.isoDateFormat.format(gc.getTime()) + "'  AND ");
        auxWhere.append(column + "<='" + AppSupport.isoDateFormat.format(gc.getTime()) + "'  AND ");
      } else {
        where.append(column + "<='" + AppSupport.isoDateFormat.format(gc.getTime()) + "' "
            + DocumentFlags.getInstance().buildDocumentTypeCondition(" AND ", "Document.DocumentTypeID")
            + DocumentFlags.getInstance().buildScopeCondition(" AND ", "Document.DocumentScopeID") + " AND ");
        auxWhere.append(column + "<='" + AppSupport.isoDateFormat.format(gc.getTime()) + "' "
            + DocumentFlags.getInstance().buildDocumentTypeCondition(" AND ", "Document.DocumentTypeID")
            + DocumentFlags.getInstance().buildScopeCondition(" AND ", "Document.DocumentScopeID") + " AND ");
      }
    }
    
    String filter;
    
    // With the filter radio selected, the flag filter and the additional condition are added to
    // both clauses, each only when it is not blank.
    if (toggleGroup.getSelectedToggle() == filterRadioButton) {
      if (!(filter = DocumentFlags.getInstance().getFilterCondition(" ")).trim().isEmpty()) {
        where.append(filter + " AND ");
        auxWhere.append(filter + " AND ");
      }
      if (!(filter = DocumentFlags.getInstance().getAdditionalCondition(" ")).trim().isEmpty()) {
        where.append(filter + " AND ");
        auxWhere.append(filter + " AND ");
      }
    }
    
    if (toggleGroup.getSelectedToggle() == selectRadioButton) {
      // Each combo box must have a selection here; a null selected item would throw
      // NullPointerException on getCode.
      int selectedDocType = ((ComboItem) documentTypeComboBox.getSelectionModel().getSelectedItem()).getCode();
      int selectedScope = ((ComboItem) scopeComboBox.getSelectionModel().getSelectedItem()).getCode();
      int selectedActType = ((ComboItem) actTypeComboBox.getSelectionModel().getSelectedItem()).getCode();

      // Code 0 excludes type 35000 and also selects the single-table query, so the aux clause
      // built so far goes unused.
      if (selectedDocType == 0) { // svi, osim pod 35000
        where.append(" DocumentTypeID != 35000 AND ");
        auxWhere.append(" DocumentTypeID != 35000 AND ");
        useUnion = false;
      }
      if (selectedDocType > 0) { // tip
        where.append(" DocumentTypeID = " + selectedDocType + " AND ");        
        // For type 5000 the aux clause gets the type condition only when an act type is also
        // chosen. For example, 5000 with act type 0 restricts the main clause by type but leaves
        // the aux clause open.
        if (selectedDocType != 5000) {
          auxWhere.append(" DocumentTypeID = " + selectedDocType + " AND ");
        } else if (selectedActType != 0) {
          auxWhere.append(" DocumentTypeID = " + selectedDocType + " AND ");
        }
      }
      if (selectedScope > 0) {
        where.append(" DocumentScopeID = " + selectedScope + " AND ");
        auxWhere.append(" DocumentScopeID = " + selectedScope + " AND ");
      }
      if (selectedActType > 0 ) {
        // ActTypeID goes only into the main clause, and only when the document type is 5000.
        if (selectedDocType==5000) {
          where.append(" ActTypeID = " + selectedActType + " AND ");
        }
      }
    } 
          
    String auxDocumentWhere;
    // auxWhere starts as " WHERE ", which is 7 characters, so a longer value holds at least one
    // condition. Cutting 5 characters drops the trailing " AND ": " WHERE  DocumentScopeID = 3 AND
    // " becomes " WHERE  DocumentScopeID = 3". With no condition the aux select has no WHERE at
    // all.
    if (auxWhere.length() > 7) {
      auxDocumentWhere = auxWhere.toString().substring(0, auxWhere.length() - 5);
    } else {
      auxDocumentWhere = "";
    }

    // The aux branch fills the columns it lacks with NULL so both selects return 14 columns. Its
    // inner JOIN keeps only aux documents that have an update-history row. The main clause's
    // trailing AND is absorbed by the fixed type bound, and the ORDER BY applies to the outer
    // select.
    if (useUnion) {
        return "SELECT * FROM(SELECT DISTINCT Document.ID \"ID\", Document.ListStyle \"ListStyle\", Document.SubTitle \"SubTitle\", "
            + "Document.Title \"Title\", Document.PackagePublishingDate \"Published\", Document.DocumentTypeID \"Type\", "
            + "DocumentScope.Mnemonic \"Scope\", DocumentScope.ID \"ScopeID\", Document.Path \"Path\", Holder.Name \"HolderName\", RelationUpdateHistory.DownloadTime \"Undertaken\", "
            + "ActVersion.VersionEndDate \"EndDate\", ActVersion.VersionStartDate \"StartDate\", DocumentScope.Sort "
            + "FROM Document "
            + "LEFT JOIN RelationUpdateHistory ON (RelationUpdateHistory.DocumentID=Document.ID) "
            + "LEFT JOIN ActVersion ON (ActVersion.DocumentID = Document.ID) "
            + "LEFT JOIN Act ON (ActVersion.ActID=Act.ID) "
            + "LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) "
            + "LEFT JOIN RelationHolderDocument ON (RelationHolderDocument.DocumentID=Document.ID) "
            + "LEFT JOIN Holder ON (RelationHolderDocument.HolderID=Holder.ID) "
            + where.toString()
            + " Document.DocumentTypeID<100000"
            + DocumentFlags.getInstance().getFilterCondition(" AND ")
            + DocumentFlags.getInstance().getAdditionalCondition(" AND ")
            + "UNION SELECT DISTINCT Document.ID \"ID\", Document.ListStyle \"ListStyle\", " 
            + "Document.SubTitle \"SubTitle\", Document.Title \"Title\", Document.PackagePublishingDate \"Published\", Document.DocumentTypeID \"Type\", "
            + "NULL, NULL, Document.Path \"Path\", NULL, RelationUpdateHistory.DownloadTime \"Undertaken\", "
            + "NULL, NULL, NULL " 
            + "FROM AuxDocument as Document "
            + "JOIN RelationUpdateHistory ON (Document.ID=RelationUpdateHistory.DocumentID) "
            + auxDocumentWhere
            + DocumentFlags.getInstance().getAdditionalCondition(" AND ")
            + ") ORDER BY \"Type\", \"Published\", Sort, \"HolderName\", \"Title\";";
    } else {
      // Same columns, conditions and order as the main branch above, with no AuxDocument rows.
      return "SELECT DISTINCT Document.ID \"ID\", Document.ListStyle \"ListStyle\", Document.SubTitle \"SubTitle\", "
          + "Document.Title \"Title\", Document.PackagePublishingDate \"Published\", Document.DocumentTypeID \"Type\", "
          + "DocumentScope.Mnemonic \"Scope\", DocumentScope.ID \"ScopeID\", Document.Path \"Path\", Holder.Name \"HolderName\", RelationUpdateHistory.DownloadTime \"Undertaken\", "
          + "ActVersion.VersionEndDate \"EndDate\", ActVersion.VersionStartDate \"StartDate\", DocumentScope.Sort "
          + "FROM Document "
          + "LEFT JOIN RelationUpdateHistory ON (RelationUpdateHistory.DocumentID=Document.ID) "
          + "LEFT JOIN ActVersion ON (ActVersion.DocumentID = Document.ID) "
          + "LEFT JOIN Act ON (ActVersion.ActID=Act.ID) "
          + "LEFT JOIN DocumentScope ON (Document.DocumentScopeID=DocumentScope.ID) "
          + "LEFT JOIN RelationHolderDocument ON (RelationHolderDocument.DocumentID=Document.ID) "
          + "LEFT JOIN Holder ON (RelationHolderDocument.HolderID=Holder.ID) "
          + where.toString()
          + " Document.DocumentTypeID<100000"
          + DocumentFlags.getInstance().getFilterCondition(" AND ")
          + DocumentFlags.getInstance().getAdditionalCondition(" AND ")
          + " ORDER BY \"Type\", \"Published\", Sort, \"HolderName\", \"Title\"";
    }
  }
  
  @Override
  public String getSummary() {
    // The title is read by key from the Latin-script resources.
    return ParagrafLex.latinResources.getProperty("mainMenu.listHistoryPublishing.title");
  }
}
