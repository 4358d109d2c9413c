/*
 * Holds the document search panel: a bar with cancel, search and search-in-results buttons above a
 * scrollable box of search components. The panel runs searches on background threads.
 * initComponents creates every component once and registers them in an ordered list. Whenever the
 * document-type selection changes, onDocumentTypeChanged chooses which of those components to
 * show. A full search builds a query string from the components, can narrow it through a Lucene
 * keyword search, fetches the rows, fills the shared list pane on the FX thread via
 * Platform.runLater and dispatches a SearchAction. The search-in-results path does the same but
 * only over the documents the list pane already shows. The singleton instance, the component list
 * and searchedTerms are state shared by all these paths, and every search overwrites
 * searchedTerms.
 */
package unnamed;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.StageStyle;

import org.apache.log4j.Logger;
import org.apache.lucene.queryParser.ParseException;

import rs.paragraf.browser.gui.List;
import rs.paragraf.browser.gui.ListPane;
import rs.paragraf.browser.gui.ParagrafLex;

/**
 * Single shared panel that also implements the SearchPanel2 hooks (detach, resetSelection,
 * getValue2, getState) further down.
 */
public class SearchPane extends ExpandablePanel implements SearchPanel2 {
    
    private static final Logger logger = Logger.getLogger(SearchPane.class);
    
    private HBox buttonBar;
    private Button cancelButton, searchButton, searchMoreButton;
    private ScrollPane contentScrollPane;
    /**
     * mainBox is the only child added to this panel and stacks the button bar over the scroll
     * pane. contentBox sits inside that scroll pane, is returned by getContentBox and is emptied
     * by clearComponents.
     */
    private VBox contentBox, mainBox;

    @Override
    public VBox getContentBox() { return contentBox; }

    /**
     * Filled once in initComponents. getComponent, resetAllComponents and the cancel handler all
     * walk it in insertion order, so the first entry with a matching type wins a lookup.
     */
    private ArrayList<SearchComponent> components;
    
    private KeywordComponent keywordComponent;
    private SecondKeywordComponent secondKeywordComponent;
    /**
     * Kept as a field because the cancel handler and resetSelection act on it directly. Its
     * selection decides the table type, the result caption and which other components are shown.
     */
    DocumentTypeComponent documentTypeComponent;
    /**
     * Registered last in components. getComponent also falls back to its findComponent for types
     * that are not in the main list.
     */
    public SearchMoreComponent searchMoreComponent;
    
    /**
     * Terms produced by extractSearchedTerms. It is null until the first search and is replaced by
     * each full or list search.
     */
    public Vector<String> searchedTerms = null;
    
    private static SearchPane instance = null;
    /**
     * Lazily created on the first call. The constructor is private, so this is the only way to get
     * the pane.
     */
    public static SearchPane getInstance() {
        if (instance == null) {
            instance = new SearchPane();
        }
        return instance;
    }
    
    /**
     * Everything is built here once, because getInstance calls the constructor only on first use.
     */
    private SearchPane() {
        logger.debug("C o n s t r u c t o r SearchPane");
        initComponents();
    }

    /**
     * restart() from the search button cancels any running task and asks createTask for a new one,
     * whose call() runs runSearch on a background thread.
     */
    private final Service<Void> searchService = new Service<Void>() {
        @Override
        protected Task<Void> createTask() {
            final Task<Void> searchTask = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    runSearch();
                    return null;
                }
            };
            // A listener is added per task because restart creates a new Task every time. Task
            // state changes arrive on the FX thread, so updateCursor may touch the scene.
            searchTask.stateProperty().addListener((ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> updateCursor(newValue));
            return searchTask;
        }
    };

    /**
     * Same pattern as searchService but runs runListSearch. Its running flag also feeds the
     * binding that disables the search-in-results button.
     */
    private final Service<Void> listSearchService = new Service<Void>() {
        @Override
        protected Task<Void> createTask() {
            final Task<Void> searchTask = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    runListSearch();
                    return null;
                }
            };
            searchTask.stateProperty().addListener((ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> updateCursor(newValue));
            return searchTask;
        }
    };
    
    /**
     * Builds the layout, creates the components in a fixed order and registers them, wires the
     * buttons and loads the document-type tree. The second constructor argument b grows by 10 per
     * component, from 0 for document type to 90 for number, and the search-more component gets a
     * fixed 1000. Any exception is logged and printed, not thrown.
     */
    @SuppressWarnings("empty-statement")
    private void initComponents() {
        logger.debug("SearchPane -> initComponent method called");
        try {
            cancelButton = new Button(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.cancelButton"), DocumentIcons.createIcon(ParagrafLex.classicResources.getProperty("navigationPanel.searchPanel.icon.cancel")));
            searchButton = new Button(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.searchButton"), DocumentIcons.createIcon(ParagrafLex.classicResources.getProperty("navigationPanel.searchPanel.icon.search")));
            searchMoreButton = new Button(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.searchMoreButton"), DocumentIcons.createIcon(ParagrafLex.classicResources.getProperty("navigationPanel.searchPanel.icon.searchMoreEnabled")));

            components = new ArrayList<>();
            buttonBar = new HBox();
            // Hgrow together with an unbounded max width lets the three buttons share the bar's
            // extra width instead of staying at their preferred size.
            HBox.setHgrow(cancelButton, Priority.ALWAYS);
            HBox.setHgrow(searchButton, Priority.ALWAYS);
            HBox.setHgrow(searchMoreButton, Priority.ALWAYS);
            cancelButton.setMaxWidth(Double.MAX_VALUE);
            searchButton.setMaxWidth(Double.MAX_VALUE);
            searchMoreButton.setMaxWidth(Double.MAX_VALUE);
            cancelButton.setPrefHeight(30);
            searchButton.setPrefHeight(30);
            searchMoreButton.setPrefHeight(30);
            buttonBar.getChildren().addAll(cancelButton, searchButton, searchMoreButton);
            buttonBar.setPadding(new Insets(2, 2, 2, 2));
            buttonBar.setSpacing(1);

            contentBox = new VBox();
            HBox contentHBox = new HBox();
            // The scroll pane wraps an HBox that wraps contentBox, so contentBox can stretch
            // horizontally through Hgrow while the pane provides scrolling.
            contentScrollPane = new ScrollPane(contentHBox);
            HBox.setHgrow(contentBox, Priority.ALWAYS);
            contentBox.setMaxWidth(Double.MAX_VALUE);
            contentBox.setPadding(new Insets(5, 5, 5, 5));
            contentBox.setSpacing(5);
            contentBox.setAlignment(Pos.CENTER);

            contentHBox.getChildren().addAll(contentBox);
            contentHBox.setPadding(new Insets(5, 5, 5, 5));
            contentHBox.setSpacing(5);

            contentScrollPane.setFitToHeight(true);
            contentScrollPane.setFitToWidth(true);
            contentBox.setFillWidth(true);

            mainBox = new VBox(buttonBar, contentScrollPane);
            mainBox.setPadding(new Insets(5, 5, 5, 5));
            mainBox.setSpacing(5);

            // Only the scroll pane grows vertically, so the button bar keeps its 30-pixel button
            // height plus padding.
            VBox.setVgrow(contentScrollPane, Priority.ALWAYS);
            getChildren().add(mainBox);

            // Must run after mainBox, contentScrollPane and contentBox exist, since it binds their
            // sizes. It also sets contentBox to TOP_LEFT, replacing the CENTER alignment set
            // above.
            stylizeComponents();
            int b = 0;
            documentTypeComponent = new DocumentTypeComponent(this, b);
            b = b + 10;
            keywordComponent = new KeywordComponent(this, b);
            b = b + 10;
            DocumentScopeComponent documentScopeComponent = new DocumentScopeComponent(this, b);
            b = b + 10;
            secondKeywordComponent = new SecondKeywordComponent(this, b);
            b = b + 10;
            ValidAtDateComponent validAtDateComponent = new ValidAtDateComponent(this, b);
            b = b + 10;
            PatternActLabelComponent patternActLabelComponent = new PatternActLabelComponent(this, b);
            b = b + 10;
            DocumentSearchRow actTypeComponent = new DocumentSearchRow(this, b);
            b = b + 10;
            NominationComponent nominationComponent = new NominationComponent(this, b);
            b = b + 10;
            LabeledTreeComponent labeledTreeComponent = new LabeledTreeComponent(this, b);
            b = b + 10;
            NumberComponent numberComponent = new NumberComponent(this, b); //docNumber
            b = b + 10;
            searchMoreComponent = new SearchMoreComponent(this, 1000);

            // Registration order differs from creation order (act type comes before the pattern
            // label here). getComponent, resetAllComponents and the cancel handler follow this
            // order.
            components.add(documentTypeComponent);
            components.add(keywordComponent);
            components.add(documentScopeComponent);
            components.add(secondKeywordComponent);
            components.add(validAtDateComponent);
            components.add(actTypeComponent);
            components.add(patternActLabelComponent);
            components.add(nominationComponent);
            components.add(labeledTreeComponent);
            components.add(numberComponent);
            components.add(searchMoreComponent);
            
            // Resets every component except document type, whose current value is kept.
            cancelButton.setOnAction((ActionEvent event) -> {
                logger.debug("Clear all basic controls");
                for (SearchComponent item : components) {
                    SearchComponent comp = (SearchComponent) item;
                    if (!comp.equals(documentTypeComponent)) {
                        comp.resetValue();
                    }
                }
                // clear selection in tree, keeping the selected node
                int selectedDocTypeNodeID = documentTypeComponent.getSelectedNodeId();
                
                documentTypeComponent.clearSelection();
                // A node id of 0 is treated as nothing selected, so no node is reselected. load
                // then runs in either case.
                if (selectedDocTypeNodeID != 0)
                    documentTypeComponent.selectNode(selectedDocTypeNodeID);
                
                documentTypeComponent.load();
            });
            
            // Must follow creation of the buttons and the two services, which it binds to.
            bindActions();

            // Starts disabled. runSearch later binds this property, after which it can no longer
            // be set directly.
            searchMoreButton.setDisable(true);
            documentTypeComponent.refresh();
            searchMoreComponent.refresh();
            documentTypeComponent.load();
        } catch (Exception e) {
            logger.error("SearchPane -> initComponent method failed");
            logger.error("Message >>> "+e.getMessage());
            logger.error("StackTrace >>> "+e.getStackTrace());
            e.printStackTrace();
        }
    }

    /**
     * Runs on the search service's worker thread. It builds the query from the components, records
     * the searched terms and asks the Lucene index for ids when the keyword box is in use. It then
     * gets rows from List.searchList, shows them on the FX thread and dispatches a SearchAction
     * carrying the query and ids.
     */
    private void runSearch() {
        final DocumentQueryBuilder searchQuery = new DocumentQueryBuilder(this);
        final String query = searchQuery.buildQuery();
        logger.debug(":: QUERY :: " + query);

        if(query == null || query.isEmpty()){
            Platform.runLater(() -> showNoSearchWarning());
            return;
        }
            
        searchedTerms = extractSearchedTerms();

        ObservableList<DocumentRef> dataList = null;

        // Stays null when no keyword search runs. In that case null is passed both to
        // List.searchList and to the action.
        Set<Integer> documents = null;

        KeywordValue keyWord = (KeywordValue) getComponent(ComponentType.KEY_WORD).getValue();
        // Both conditions are needed: an inactive component or text that is only spaces (for
        // example "   ") skips the index entirely.
        if (getComponent(ComponentType.KEY_WORD).isActive() && !keyWord.getText().trim().equals("")){
        
            logger.debug("deal with indexing");
        
            try {
                        
                documents = LuceneIndex.search(generateKeyWordQuery());
                        
            } catch (IOException | ParseException e) {
                e.printStackTrace();
                // The cursor is reset through runLater because this code runs on the worker
                // thread. As in the search in results, the warning shows and the search stops.
                Platform.runLater(() -> { getScene().setCursor(Cursor.DEFAULT); showNoSearchWarning(); });
                return;
            }

        }

        dataList = List.searchList(query, documents);

        // Effectively-final copy so the anonymous Runnable can capture it.
        final ObservableList<DocumentRef> dataList2 = dataList;

        Platform.runLater(new Runnable() {
            @Override
            public void run() {

                showResults(dataList2);
                setResultCaption(((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection().getSelectedNode().getText());
                // Bound again after every full search. The button is disabled while the list shown
                // holds no items or a list search is running, and each bind replaces the previous
                // binding.
                searchMoreButton.disableProperty().bind(Bindings.size(ParagrafLex.controller.contentController.getListPane().getDocumentList().getItems()).isEqualTo(0).or(listSearchService.runningProperty()));

            }
        });

            // Built and dispatched on the worker thread, separately from the runLater block above,
            // so the dispatch does not wait for the results to be shown.
            ActionElement actionElement = null;
            actionElement = new ActionElement();
            actionElement.setQuery(query);
            actionElement.setDocumentIds(documents);
            actionElement.setNodeText(((DocumentTypeComponent) getComponent(ComponentType.DOCUMENT_TYPE)).getSelection().getSelectedNode().getText());

            ChainedAction action = null;
            DocumentTypeSelection selection = ((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection();
            actionElement.setNodeText(selection.getSelectedNode().getText());
            action = new SearchAction(actionElement);

            action.append2(new ContentListTabTarget(ParagrafLex.controller.contentController.contentlisttab));
            action.append2(new ActionContext("search"));

            ActionDispatcher.getInstance().dispatch(action);


    }

    /**
     * Searches only within the documents the list pane currently shows. Their ids are used as they
     * are, or filtered by Lucene hits when the keyword text is not blank. An IOException is only
     * logged, and a ParseException from the keyword query also shows the warning. In both cases no
     * action is dispatched.
     */
    private void runListSearch(){
        logger.debug("Search on list action");

        final DocumentQueryBuilder searchQuery = new DocumentQueryBuilder(this);
        final String query = searchQuery.buildQuery();
        logger.debug(":: search in list QUERY :: " + query);

        Set<Integer> docSet;
        ListPane listPane = ParagrafLex.controller.contentController.getListPane();
        
        ObservableList<DocumentRef> dataList = null;
        searchedTerms = extractSearchedTerms();

        try{
            // Only this branch touches the index. An inactive keyword component or blank text uses
            // every shown document.
            if(this.getComponent(ComponentType.KEY_WORD).isActive()){
                if(!((KeywordValue) this.getComponent(ComponentType.KEY_WORD).getValue()).getText().trim().equals(""))
                    docSet = DocumentQueryBuilder.filterDocumentIds(LuceneIndex.search(generateKeyWordQuery()), listPane.getDocumentList().getItems());
                else
                    docSet = DocumentQueryBuilder.listToSet(listPane.getDocumentList().getItems());
            }
            else{
                docSet = DocumentQueryBuilder.listToSet(listPane.getDocumentList().getItems());
            }

            dataList = List.searchList(query, docSet);

            ActionElement actionElement = null;
            actionElement = new ActionElement();
            actionElement.setQuery(query);
            actionElement.setDocumentIds(docSet);
            actionElement.setNodeText(((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection().getSelectedNode().getText());

            ChainedAction action = null;
            DocumentTypeSelection selection = ((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection();
            actionElement.setNodeText(selection.getSelectedNode().getText());
            action = new SearchAction(actionElement);

            action.append2(new ContentListTabTarget(ParagrafLex.controller.contentController.contentlisttab));
            action.append2(new ActionContext("search"));

            ActionDispatcher.getInstance().dispatch(action);


        }catch (IOException ie){
            logger.error(ie.getMessage());
        }catch (ParseException pe){
            Platform.runLater(() -> showNoSearchWarning());
            logger.error(pe.getMessage());
            logger.debug("Uslov za traženje po tekstu dokumenta nije korektno unet!");
        }

        // dataList is still null here when the try block failed before searchList returned.
        if (dataList == null) return;
        final ObservableList<DocumentRef> dataList2 = dataList;

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                showResults(dataList2);
                setResultCaption(((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection().getSelectedNode().getText());
            }
        });
    }
    
    /**
     * Collects quoted phrases (quotes kept) and then single words, dropping words that start with
     * '-'. The terms are then ordered by where each first occurs in the unmodified keyword text.
     * Example: '"court fee" tax -old law' gives ["\"court fee\"", "tax", "law"].
     */
    public Vector<String> extractSearchedTerms(){
                
        Vector<String> searchedText = new Vector<>();
        
        KeywordValue keyWord = (KeywordValue) getComponent(ComponentType.KEY_WORD).getValue();
        String keywordStr = keyWord.getText();
        
        int beginindex = keywordStr.indexOf( '"' );
        int endindex = keywordStr.indexOf( '"', beginindex + 1 );
        
        // endindex > 0 stops the loop when no closing quote follows. An unmatched opening quote is
        // then left in the text and becomes part of a word, for example '"abc' stays '"abc'.
        while(beginindex >= 0 && endindex > 0){
            
            String temp = keywordStr.substring( beginindex, endindex + 1 ).trim();
            keywordStr = keywordStr.substring( 0, beginindex ) + " " + keywordStr.substring( endindex + 1 );
            
            searchedText.add(temp);
            
            beginindex = keywordStr.indexOf( '"' );
            endindex = keywordStr.indexOf( '"', beginindex + 1 );
        
        }
        
        // Unlike generateKeyWordQuery, the apostrophe is not a separator here.
        String[] words = keywordStr.split("[.,;:()!? +/]");
        
        for(int i=0; i < words.length; i++){
            if(!words[i].trim().isEmpty() && !words[i].trim().startsWith("-"))
                searchedText.add(words[i].trim());
        }
        
        // Exchange sort on indexOf positions. Because indexOf finds the first occurrence, a term
        // that also appears inside an earlier term sorts by that earlier position.
        for(int i=0; i<searchedText.size(); i++) {
            for(int j=i+1; j<searchedText.size(); j++) {
                
                int a = keyWord.getText().indexOf(searchedText.get(i));
                int b = keyWord.getText().indexOf(searchedText.get(j));
                
                if(a>b){
                    String tmp =  searchedText.get(i);
                    searchedText.setElementAt(searchedText.get(j), i);
                    searchedText.setElementAt(tmp, j);
                }
            }
        }
        
        return searchedText;
    }
    
    /**
     * Maps the selected document type to a table type for the list. A single selected id is used
     * directly. With several selected ids, only nodes 25000, 37000 and 95000 pass their own id,
     * and the rest keep 0. Example: several ids checked under node 37000 give 37000 and table type
     * 7, while several under node 5000 give 0 and the default 15.
     */
    void applyTableType(){
        DocumentTypeSelection documentTypeSelection = ((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection();
        int documentTypeID = 0;
        if(documentTypeSelection.getSelectedIds().size() == 1) {
            documentTypeID = (Integer)documentTypeSelection.getSelectedIds().get(0);
        }
        else{
            switch (documentTypeSelection.getNodeId()){
                case 25000:
                case 37000:
                case 95000:
                    documentTypeID = documentTypeSelection.getNodeId();
                    break;
            }
        }
        int tableType = 15;
        switch(documentTypeID){
            case 1000: tableType=15; break;
            case 1001000: tableType=17; break;
            case 5000: tableType=1; break;
            case 10000: tableType=2; break;
            case 12000: tableType=2; break;
            case 15000: tableType=3; break;
            case 20000: tableType=3; break;
            case 25000: tableType=4; break;
            case 30000: tableType=16; break;
            case 35000: tableType=5; break;
            case 37000: tableType=7; break;
            case 41000: tableType=7; break;
            case 43000: tableType=7; break;
            case 51000: tableType=7; break;
            case 52000: tableType=7; break;
            case 60000: tableType=7; break;
            case 65000: tableType=7; break;
            case 70000: tableType=7; break;
            case 75000: tableType=7; break;
            case 80000: tableType=7; break;
            case 85000: tableType=7; break;
            case 86000: tableType=7; break;
            case 92500: tableType=7; break;
            case 94140: tableType=7; break;
            case 94160: tableType=7; break;
            case 94300: tableType=7; break;
            case 94350: tableType=7; break;
            case 94500: tableType=7; break;
            case 94550: tableType=7; break;
            case 94100: tableType=6; break;
            case 95000: tableType=18; break;
        }
        // Only place in this class that writes the table type. showResults and detach both call
        // this before rows are shown.
        ListPane listPane = ParagrafLex.controller.contentController.getListPane();
        listPane.getDocumentList().setTableType(tableType);
    }
    
    /**
     * Runs on the FX thread. It sets the table type before replacing the items, then updates the
     * count and its label, scrolls to the first row and selects tab index 4. A count of 0 also
     * shows the warning. Returns the number of rows shown.
     */
    int showResults(ObservableList<DocumentRef> dataList2){
        ListPane listPane = ParagrafLex.controller.contentController.getListPane();
        applyTableType();
        listPane.clearAndShowList();
        listPane.getDocumentList().getItems().clear();
        listPane.getDocumentList().getItems().setAll(dataList2);

        int countDoc = listPane.getDocumentList().getItems().size();

        listPane.getDocumentList().updateCount(countDoc);
        listPane.countLabel.setText(ParagrafLex.latinResources.getProperty("contentPanel.list.count") + Integer.toString( countDoc ));
        listPane.getDocumentList().scrollTo(0);
        ParagrafLex.controller.contentController.getTabPane().getSelectionModel().select( 4 );
        if(countDoc == 0){
            showNoSearchWarning();
        }
        return countDoc;
    }
    
    void setResultCaption(String text){
        ListPane listPane = ParagrafLex.controller.contentController.getListPane();
        // The node text is appended to a fixed label prefix.
        listPane.searchResultLabel.setText("Rezultat traženja u bazi "+text);
    }

    /**
     * The body is HTML from the resource bundle, rendered in a WebView. showAndWait blocks the
     * caller until the dialog is closed.
     */
    private void showNoSearchWarning(){
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.initStyle(StageStyle.UTILITY);
        alert.setTitle("Paragraf Lex");
        alert.setHeaderText("Upozorenje");
        WebView htmlContent = new WebView();
        htmlContent.getEngine().loadContent(ParagrafLex.latinResources.getProperty("navigationPanel.searchPanel.messageDialog2.large"));
        htmlContent.setPrefHeight(150);
        alert.getDialogPane().setContent(htmlContent);
        alert.showAndWait();
    }

    public final Service<Void> getSearchService() {
        return searchService;
    }

    /**
     * The wait cursor shows only while the state is RUNNING. Every other state, including
     * SCHEDULED, FAILED and CANCELLED, restores the default cursor.
     */
    private void updateCursor(Worker.State state) {
        if (state == Worker.State.SUCCEEDED) {
            getScene().setCursor(Cursor.DEFAULT);
        } else {
            if (state == Worker.State.RUNNING) {
                getScene().setCursor(Cursor.WAIT);
            } else {
                getScene().setCursor(Cursor.DEFAULT);
            }
        }
    }

    /**
     * The search button stays disabled while the full search runs. Before each search, non-empty
     * texts in the two keyword combos are saved to history under component ids 3 and 5.
     */
    private void bindActions() {
        searchButton.disableProperty().bind(searchService.runningProperty());
        searchButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The cast assumes the combo value is a String. addValueToCombo repeats the empty
                // check on its own.
                if (keywordComponent.getValueCombo().getCombo().valueProperty().getValue() != null && !((String)keywordComponent.getValueCombo().getCombo().valueProperty().getValue()).isEmpty())
                    addValueToCombo(keywordComponent.getValueCombo(), 3);
                if (secondKeywordComponent.getValueCombo().getCombo().valueProperty().getValue() != null && !((String)secondKeywordComponent.getValueCombo().getCombo().valueProperty().getValue()).isEmpty())
                    addValueToCombo(secondKeywordComponent.getValueCombo(), 5);
                searchService.restart();
            }
        });

        searchMoreButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // No guard is needed here because runSearch binds this button's disabled state.
                listSearchService.restart();
            }
        });
    }
    
    /**
     * Stores the combo's text as history for the given component id only if it is non-empty and
     * not already among the items, compared by toString. The database helper is closed in finally
     * even when the insert fails, and that failure is only printed. The combo is reset only after
     * a new value has been handled.
     */
    public static void addValueToCombo(ValueCombo leCombo, int componentIdTytle){
        HashSet<String> set = new HashSet<>();
        for(int i=0; i<leCombo.getItems().size(); i++) {
            set.add(leCombo.getItems().get(i).toString());
        }
        String value = leCombo.getValue();
        if(value == null || value.isEmpty() || set.contains(value)) return;
        Database db = new Database();
        try{
            db.insertGuiHistory( componentIdTytle, value );
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {db.disconnect();}
        leCombo.reset();
    }
    
    /**
     * Reads the whole history and appends the Text of every row whose ComponentID matches, with no
     * de-duplication. Errors are printed, and the helper is closed in finally.
     */
    public static void loadComboItems(ValueCombo leCombo, int componentIdTytle){
        Database db = new Database();
        try{
            ResultSet rs = db.getGuiHistory();
            while (rs.next()){
                if(rs.getInt("ComponentID") == componentIdTytle)
                    leCombo.getCombo().getItems().add(rs.getString("Text"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.disconnect();
        }
    }
    
    /**
     * Turns the keyword text into a Lucene query where each term is required unless it is marked
     * with '-'. With wildcard set, each single word gets a trailing '*'. Example: if parsing
     * yields '"court fee" tax -old' and wildcard is on, the result is '+"court fee" +tax* -old*'.
     */
    protected String generateKeyWordQuery(){
        logger.debug("generateKeyWordQuery");
        final KeywordValue value = (KeywordValue) getComponent(ComponentType.KEY_WORD).getValue();
        String sufix = "";
        if(value.isWildcard()){
            sufix = "*";
        }

        // Parsing happens first, so the quotes and separators handled below are those of the
        // parsed text.
        String keywordStr = KeywordParser.parse(value.getText().trim());

        int beginindex = keywordStr.indexOf( '"' );
        int endindex = keywordStr.indexOf( '"', beginindex + 1 );
        StringBuffer terms = new StringBuffer();

        // Each quoted phrase, quotes included, is appended as a clause, and keywordStr keeps only
        // the text before and after the phrase.
        while (beginindex >= 0 && endindex > 0){
            String temp = keywordStr.substring( beginindex, endindex + 1 ).trim();
            keywordStr = keywordStr.substring( 0, beginindex ) + " " + keywordStr.substring( endindex + 1 );

            if(!temp.startsWith("+") && !temp.startsWith("-") && !temp.startsWith("\\"))
                temp = " +"+temp;
                terms.append(temp);
            beginindex = keywordStr.indexOf( '"' );
            endindex = keywordStr.indexOf( '"', beginindex + 1 );
        }

        // '+' is itself a separator, so a '+' typed before a word is consumed by the split and the
        // word gets the default ' +' below.
        String[] words = keywordStr.split("[.,;:()!?' +/]");
        for(int i=0; i < words.length; i++){
            if(!words[i].trim().isEmpty()) {
                // A single leading or trailing backslash is stripped, so only inner backslashes
                // form an OR group.
                if(words[i].trim().startsWith("\\"))
                    words[i] = words[i].substring(words[i].indexOf('\\')+1);
                if (words[i].trim().endsWith("\\"))
                    words[i] = words[i].substring(0, words[i].lastIndexOf('\\'));
                // Example with wildcard on: 'tax\fee' becomes ' +( tax* OR fee* )'. The break then
                // stops the loop, so words after it are not added.
                if(words[i].contains("\\")) {
                    terms.append(" +( "+words[i].replaceAll("\\\\",sufix +" OR ")+ sufix +" )");
                    break;
                }
                if(!words[i].trim().startsWith("+") && !words[i].trim().startsWith("-"))
                    terms.append(" +" + words[i].trim() + sufix);
                else
                    terms.append(" " + words[i].trim() + sufix);
            }
        }
        logger.debug("string for lucene search="+terms.toString().trim());
        return terms.toString().trim();
    }
    
    /**
     * ComboBinder ties the width and height of this panel to its boxes, and the panel asks for a
     * preferred height of 1000.
     */
    private void stylizeComponents() {
        logger.debug("SearchPane -> stylizeComponent method called");
        contentBox.setAlignment(Pos.TOP_LEFT);
        // Control resize
        ComboBinder.bindWidth(this, mainBox, contentScrollPane, contentBox);
        ComboBinder.bindHeight(this, mainBox, contentBox);
        setPrefHeight(1000);
    }
    
    
    /**
     * Rebuilds the visible components for a new document-type selection. It resets and rebuilds
     * search-more, clears contentBox and then refreshes the chosen component types. With checked
     * ids it uses what all checkboxes share, falling back to the node's own lists when nothing is
     * shared, and with none checked it uses the node's lists directly. It returns early when no
     * node is selected.
     */
    public void onDocumentTypeChanged() {
        logger.debug("documentTypeChanged");
        
        searchMoreComponent.reset();
                
        // This local and the searchMoreComponent local below shadow the fields of the same names.
        SearchComponent documentTypeComponent = (SearchComponent) getComponent( ComponentType.DOCUMENT_TYPE );
        
        if (documentTypeComponent == null) {
            return;
        }
        DocumentTypeSelection selection = ((DocumentTypeComponent) documentTypeComponent).getSelection();
        
        SearchComponent searchMoreComponent = (SearchComponent) getComponent(ComponentType.SEARCH_MORE);
        SearchMoreComponent searchMore = (SearchMoreComponent)searchMoreComponent;
        searchMore.rebuild();
        
        // Runs after search-more is rebuilt and before refreshComponents, so every earlier child
        // of contentBox is gone when the new set is refreshed.
        clearComponents(); // clear all current components
    
        SelectedNode selectedNode = (SelectedNode) selection.getSelectedNode();
        if (selectedNode == null) {
            return;
        }
        
        // add basic components to searchPane
        if (selection.getSelectedIds().size()> 0) {
            ArrayList<ComponentType> intersectedComponents = intersectSelectionComponents( selection );
            ArrayList<ComponentType> intersectedSearchMoreComponents = intersectSearchMoreComponents( selection );
            searchMore.setComponents( intersectedSearchMoreComponents );
            if (intersectedComponents.size() > 0) {
                // Comparing the Integer with an int literal unboxes it, so this tests the value.
                // Only the single id 1001000 drops the keyword component.
                if (selection.getSelectedIds().size() == 1 && selection.getSelectedIds().get(0) == 1001000)
                    intersectedComponents.remove(ComponentType.KEY_WORD);
                refreshComponents( intersectedComponents );
            } else {
                refreshComponents( selectedNode.getComponents() );
            }
            if (searchMore.isAvailable()) {
                if (intersectedSearchMoreComponents.size() > 0) {
                    searchMore.showComponents( intersectedSearchMoreComponents );
                } else {
                    searchMore.showComponents( selectedNode.getSearchMoreComponents() );
                }
            }
            System.out.println("selection.getSelectedCheckboxes().size() > 0");
            System.out.println("#intersectedSearchMoreComponents = " + intersectedSearchMoreComponents.size());
            System.out.println("#getSearchMoreComponents = " + selectedNode.getSearchMoreComponents().size());
        } else {
            searchMore.setComponents( selectedNode.getSearchMoreComponents() );
            refreshComponents( selectedNode.getComponents() );
            if (searchMore.isAvailable()) {
                searchMore.showComponents( selectedNode.getSearchMoreComponents() );
            }
            System.out.println("selection.getSelectedCheckboxes().size() == 0");
            System.out.println("#getSearchMoreComponents = " + selectedNode.getSearchMoreComponents().size());
        }
        
        System.out.println("------------------------------");
        System.out.println("NODE: " + selection.getNodeId());
        for (Iterator it = selection.getSelectedIds().iterator(); it.hasNext();) {
            Integer id = (Integer) it.next();
            System.out.println("CHECKBOX: " + id);
        }
    }
    
    
        /**
         * Starts from the first checkbox's component list and, through retainAll, keeps only the
         * types present in each following one. Example: [A,B,C], [B,C], [C,D] give [C], in the
         * first list's order.
         */
        private ArrayList<ComponentType> intersectSelectionComponents(DocumentTypeSelection selection) {
        ArrayList<ComponentType> intersection = new ArrayList<>();
        boolean first = true;
        for (Iterator<ExtendedCheckBox> it = selection.getSelectedNode().getCheckBoxes().iterator(); it.hasNext();) {
            ExtendedCheckBox extendedCheckBox = (ExtendedCheckBox) it.next();
            if (first) {
                first = false;
                intersection.addAll( extendedCheckBox.getComponents() );
            } else {
                intersection.retainAll( extendedCheckBox.getComponents() );
            }
        }
        return intersection;
    }
    
    /**
     * Same intersection over each checkbox's search-more lists, with each surviving type logged at
     * debug level.
     */
    private ArrayList<ComponentType> intersectSearchMoreComponents(DocumentTypeSelection selection) {
        ArrayList<ComponentType> intersection = new ArrayList<>();
        boolean first = true;
        for (Iterator<ExtendedCheckBox> it = selection.getSelectedNode().getCheckBoxes().iterator(); it.hasNext();) {
            ExtendedCheckBox extendedCheckBox = (ExtendedCheckBox) it.next();
            if (first) {
                first = false;
                intersection.addAll( extendedCheckBox.getSearchMoreComponents() );
            } else {
                intersection.retainAll( extendedCheckBox.getSearchMoreComponents() );
            }
        }
        int count = 0;
        for (ComponentType cct : intersection) {
            logger.debug((count++) + ". intersection (search more) member: " + cct.toString());
        }
        return intersection;
    }
    
    /**
     * Calls clear on every registered component, then removes all nodes from contentBox.
     */
    public void clearComponents() {
        resetAllComponents();
        contentBox.getChildren().clear();
    }
    
    /**
     * Types for which getComponent returns null are skipped.
     */
    public void refreshComponent(ComponentType componentType) {
        final SearchComponent customComponent = getComponent(componentType);
        if (customComponent != null) {
            customComponent.refresh();
        }
    }
    
    public void refreshComponents(ArrayList<ComponentType> components) {
        for (Iterator it = components.iterator(); it.hasNext();) {
            ComponentType customComponentType = (ComponentType) it.next();
            refreshComponent(customComponentType);
        }
    }
    
    /**
     * Linear lookup by type. If nothing matches, the lookup goes to
     * searchMoreComponent.findComponent. It returns null at once, without asking search-more, when
     * the list is missing or empty.
     */
    public SearchComponent getComponent(ComponentType type) {
        if (components != null && components.size() > 0) {
            for (Iterator it = components.iterator(); it.hasNext();) {
                SearchComponent next = (SearchComponent) it.next();
                if (next.getType().equals(type))
                    return next;
            }
            return searchMoreComponent.findComponent( type );
        }
        return null;
    }
    
    /**
     * Uses clear on every component, document type included, unlike the cancel button, which uses
     * resetValue and skips document type.
     */
    public void resetAllComponents() {
        for (Iterator it = components.iterator(); it.hasNext();) {
            SearchComponent customFXComponent = (SearchComponent) it.next();
            customFXComponent.clear();
        }
    }
    
    /**
     * ORs the bind masks of all selected ids, for example 0b0101 and 0b0011 give 0b0111, and no
     * selection gives 0. An exception stops the loop, and the mask built so far is still returned.
     */
    public Long getBindToDocumentType() {
        long bindToDocumentType = 0L;
        SearchComponent documentTypeComponent = (SearchComponent) getComponent(ComponentType.DOCUMENT_TYPE);
        DocumentTypeSelection selection = ((DocumentTypeComponent) documentTypeComponent).getSelection();
        try {
            for (Iterator<Integer> it = selection.getSelectedIds().iterator(); it.hasNext();) {
                Integer id = it.next();
                bindToDocumentType |= DocumentTypeRegistry.getInstance().getType(id).getBindMask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bindToDocumentType;
    }
    
    /**
     * Copies the selected ids in iteration order. On an exception, the ids collected so far are
     * returned.
     */
    public java.util.List<Integer> getDocumentTypeIds() {
        java.util.List<Integer> types = new ArrayList<Integer>();
        SearchComponent documentTypeComponent = (SearchComponent) getComponent(ComponentType.DOCUMENT_TYPE);
        DocumentTypeSelection selection = ((DocumentTypeComponent) documentTypeComponent).getSelection();
        try {
            for (Iterator<Integer> it = selection.getSelectedIds().iterator(); it.hasNext();) {
                Integer id = it.next();
                types.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return types;
    }
    
    /**
     * Restores the list pane: it applies the current table type and shows List.cachedItems with a
     * caption when any are cached. Otherwise it empties the list and both labels. Tab index 4 is
     * selected in both cases.
     */
    @Override
    public void detach() {
        ListPane listPane = ParagrafLex.controller.contentController.getListPane();
        listPane.showListContent();
        List tableList = listPane.getDocumentList();
        applyTableType();
        if(List.cachedItems.size() != 0 ){
            showResults( List.cachedItems );
            setResultCaption(((DocumentTypeComponent)getComponent(ComponentType.DOCUMENT_TYPE)).getSelection().getSelectedNode().getText());
        }else {
            if (tableList.getItems().size() != 0) tableList.getItems().clear();
            listPane.countLabel.setText("");
            listPane.searchResultLabel.setText("");
        }
        ParagrafLex.controller.contentController.getTabPane().getSelectionModel().select( 4 );
    }

    /**
     * Always null, so this panel supplies no value through this hook.
     */
    @Override
    public Object getValue2() {
        return null;
    }

    /**
     * Always null, so no saved state is offered through this hook.
     */
    @Override
    public ChainedAction getState() {
        return null;
    }

    /**
     * Home: every criterion back to its first value, all document types again, and no searched
     * terms left to highlight.
     */
    public void clearSearch() {
        for (SearchComponent component : components) {
            if (!component.equals(documentTypeComponent)) {
                component.resetValue();
            }
        }
        resetSelection();
        searchedTerms = null;
    }

    /**
     * Unlike cancel, this resets and clears the document-type component itself before reloading
     * the tree.
     */
    @Override
    public void resetSelection(){
        this.documentTypeComponent.resetValue();
        this.documentTypeComponent.clearSelection();
        this.documentTypeComponent.load();
    }

}
