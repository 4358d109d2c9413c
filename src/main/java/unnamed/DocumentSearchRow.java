/*
 * Search row with one combo box of act types, which the owning SearchPanel2 inserts into and
 * removes from its rows box. refresh reloads the items, marks the row selected and inserts it at most
 * at position maxIndex; clear clears the mark and takes the row out. isActive reports whether
 * the row counts in a search, which also depends on the owner being expanded when it is a
 * SearchMoreComponent.
 */
package unnamed;

import java.sql.ResultSet;

import javafx.scene.layout.VBox;

import rs.paragraf.browser.gui.ParagrafLex;

//---------------------------------------------------------------------
public final class DocumentSearchRow extends VBox implements SearchComponent
{
	//-----------------------------------------------------------------
	private SearchPanel2 owner;
	/**
	 * Fixed at ACT_TYPE and returned unchanged by getType.
	 */
	private ComponentType type = ComponentType.ACT_TYPE;
	// maximum insert index in owner.rowsBox container
	private int maxIndex;
	// the selected state
	private boolean selected = false;

	//-----------------------------------------------------------------
	private SearchCombo valueBox;

	//=====================================================================
	public DocumentSearchRow(SearchPanel2 parent, int indexPosition)
	{
		this.owner = parent;
		// refresh inserts the row at this position, or appends it when the rows box holds fewer
		// children.
		this.maxIndex = indexPosition;

		buildControl();
	}


	//=====================================================================
	private void buildControl()
	{
		valueBox = new SearchCombo();
		valueBox.setLabel(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.ruleFormat"));
		// add components to container
		this.getChildren().add(valueBox);

		// bind components to values
		ComboBinder.bindSelection(this, valueBox);
		ComboBinder.bindItems(this, valueBox);
	}


	//=====================================================================
	@Override
	public void refresh()
	{
		// Removing first keeps a repeated refresh from putting the row into the rows box twice;
		// loadItems runs every time, so the list is rebuilt.
		this.clear();
		this.loadItems();
		selected = true;
		// The insert index is the smaller of maxIndex and the child count: with 3 children the row
		// goes to index 3, at the end.
		Integer childrenLength = owner.getRowsBox().getChildren().size();
		// insert no further than maxIndex
		owner.getRowsBox().getChildren().add(
			(maxIndex <= childrenLength) ? maxIndex : childrenLength, this);
	}


	//=====================================================================
	@Override
	public void clear()
	{
		selected = false;
		owner.getRowsBox().getChildren().remove(this);
	}


	//=====================================================================
	@Override
	public Object getValue()
	{
		return valueBox.getValue();
	}


	//=====================================================================
	@Override
	public ComponentType getType()
	{
		return type;
	}


	//=====================================================================
	// is this component enabled (selected)
	//=====================================================================
	@Override
	public boolean isActive()
	{
	    // For a SearchMoreComponent owner the row counts only while the owner is expanded and the
	    // row is selected; for other owners selection alone decides.
	    if (owner instanceof SearchMoreComponent)
	    {
	        if (((SearchMoreComponent) owner).isExpanded() && selected == true)
	            return true;
	        else
	            return false;
	        
	    }
	    else
	        return selected;
	}

	//=====================================================================
	// loads act types into combo
	//=====================================================================
	private void loadItems()
	{
        Database db = new Database();

        try
        {
            // get selection from upper (DocumentType) row
            SearchPane abstractSearchPane = ((SearchPane) owner);
            // Failures while reading the document-type selection, such as an owner that is not a
            // SearchPane, are swallowed so the act types below still load.
            DocumentTypeSelection typeSelect = 
                (DocumentTypeSelection) abstractSearchPane.getComponent(ComponentType.DOCUMENT_TYPE).getValue();

            if (typeSelect.getId() != 100)
                DocumentTypeRegistry.getInstance().getType(typeSelect.getId()).getTypeId();
        }
        catch (Exception ex)
        {
            // ignored; the act types are loaded regardless
        }

        try
        {
            valueBox.getCombo().getItems().clear();
            // A literal first item with id 0 always heads the list, ahead of the database rows.
            valueBox.addItem(new ComboItem("(sve)", 0));
            ResultSet rs = db.getActTypes();
            // A null result set leaves only the first item; rows equal to an item already listed
            // are skipped.
            while (rs != null && rs.next())
            {
                ComboItem newItem = new ComboItem(
                    rs.getString("Title"), rs.getInt("ID"));
                if (!valueBox.getCombo().getItems().contains(newItem))
                    valueBox.addItem(newItem);
            }

            // Selecting index 0 picks the id 0 item, the same choice resetValue restores.
            valueBox.getCombo().getSelectionModel().select(0);
        }
        catch (Exception ex)
        {
            // On failure the items added so far stay and the error is only printed; the connection
            // is still closed in finally.
            System.out.println(ex);
        }
        finally
        {
        	db.disconnect();
        }

    }

	//=====================================================================
	@Override
	public void resetValue()
	{
		valueBox.getCombo().getSelectionModel().select(0);
	}
}
