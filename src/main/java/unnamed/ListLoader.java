/*
 * Background loader that fills the shared DocumentList from a database query. doInBackground runs
 * the query for filter on the worker thread, turns each row into a DocumentEntry and adds the
 * visible entries to the list; done then updates the count, the cursor and the loading flag.
 * Loading stops early when running is false, and the static currentLoader lets stopPreviousLoad
 * wait for an active load to end. Each optional column is read in its own try block, so a column
 * missing from the result set leaves only that property unset.
 */
package unnamed;

import java.awt.Cursor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * <p>Title: DocumentList</p>
 *
 * <p>Description: loader for list content</p>
 */

class ListLoader extends SwingWorker
{

    private static final Logger logger = Logger.getLogger(ListLoader.class);
    private String filter;
    private boolean running;
    /**
     * Shared across instances; doInBackground sets it to null when it finishes, and
     * stopPreviousLoad waits for that.
     */
    private static ListLoader currentLoader = null;

    /**
     * Becomes the current loader at once, so a later stopPreviousLoad waits for this load; the
     * caller starts it with execute.
     */
    public ListLoader(String filter){
        this.filter = filter;
        this.running = true;
        currentLoader = this;
    }

    public synchronized void stopLoading(boolean runing){
        this.running = false;
    }

    /**
     * Busy-waits, yielding the thread and asking the current loader to stop, until that loader
     * clears currentLoader at the end of its doInBackground; it then empties the list.
     */
    public static void stopPreviousLoad(boolean clear){
        while(currentLoader != null){
            currentLoader.stopLoading(false);
            Thread.yield();
        }
        MainFrame3.getInstance().contentPanel.listPanel.documentList.clear();
    }


    @Override
    public Object doInBackground() throws Exception {

        MainFrame3.getInstance().contentPanel.listPanel.documentList.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        MainFrame3.getInstance().contentPanel.listPanel.documentList.clear();

        DocumentList list = MainFrame3.getInstance().contentPanel.listPanel.documentList;

        // Dates are shown as day/month/year, so 5 March 2021 becomes "05/03/2021". This formatter
        // and the calendar are reused for every row on this one thread.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = new GregorianCalendar();

        Database db = new Database();

        // Holds the IDs already added; a later row with the same ID is skipped, so only the first
        // row per document counts.
        Set<Integer> doc = new HashSet<>();


        try{

            ResultSet sql = db.query(this.filter);
            logger.debug("MAKING LIST");

            // sql.next() is evaluated before running, so after a stop request one more row is
            // fetched but not processed.
            while(sql.next() && running){

                DocumentList.DocumentEntry element;

                try {

                  element = MainFrame3.getInstance().contentPanel.listPanel.documentList.new DocumentEntry();

                  element.setId(sql.getInt("ID"));

                  if(doc.contains(element.getId())) {
                      continue;
                  }else {
                      doc.add(element.getId());
                  }

                  element.setType(sql.getInt("Type"));

                  try{
                      Date endDate = sql.getDate("EndDate");
                      if(endDate != null){
                          element.setEndDate(sdf.format(new java.util.Date(endDate.getTime())));
                      }
                  }catch(SQLException e){}

                  element.setScope(sql.getString("Scope"));

                  element.setTitle(sql.getString("Title"));

                  try{
                      element.setTitle(sql.getString("Title"));
                  }catch(SQLException e){}

                  try{
                      element.setSubTitle(sql.getString("SubTitle"));
                  }catch(SQLException e){}

                  try{
                      Date date = sql.getDate("PublisherDate");
                      if(date != null)
                      {
                        // For example, mnemonic "SL", PublisherNumber 12 and a publisher date in
                        // 2020 give "SL 12/2020". When both mnemonic and number are blank, the
                        // info is " - ".
                        c.setTime(new java.util.Date(sql.getDate("PublisherDate").getTime()));
                        if((sql.getString("PublisherMnemonic") != null && !sql.getString("PublisherMnemonic").trim().equals("")) || (sql.getString("PublisherNumber") != null && !sql.getString("PublisherNumber").trim().equals("")))
                            element.setPublisherInfo(sql.getString("PublisherMnemonic") + " " + sql.getInt("PublisherNumber") + "/" + c.get(Calendar.YEAR));
                        else
                            element.setPublisherInfo(" - ");
                      }
                      else
                      {
                          element.setPublisherInfo(" - ");
                      }
                    }catch(SQLException e){}

                    try{
                        // A non-zero Year overrides the publisher info set above; Year 2021 and
                        // Number 7 give "2021/7".
                        if(sql.getInt("Year") != 0){
                            element.setPublisherInfo(sql.getInt("Year") + "/" + sql.getInt("Number"));
                        }
                    }catch(SQLException e){}

                    try{
                        // The date 0001-01-01 is treated like null, so start, in-use, creation and
                        // published dates with that value stay unset.
                        if(sql.getDate("StartDate") != null &&
                                sql.getDate("StartDate").compareTo(java.sql.Date.valueOf("0001-01-01")) != 0){

                            element.setStartDate(sdf.format(new java.util.Date(sql.getDate("StartDate").getTime())));
                        }
                    }catch(SQLException e){}

                  //inserts period from when document is in use
                  try{
                      if(sql.getDate("InUseDate") != null &&
                              sql.getDate("InUseDate").compareTo(java.sql.Date.valueOf("0001-01-01")) != 0){
                          element.setInUseDate(new java.util.Date(sql.getDate("InUseDate").getTime()));
                      }
                  }catch(SQLException e){}

                    try{
                        if(sql.getDate("CreationDate") != null &&
                                sql.getDate("CreationDate").compareTo(java.sql.Date.valueOf("0001-01-01")) != 0){

                            element.setCreationDate(sdf.format(new java.util.Date(sql.getDate("CreationDate").getTime())));
                        }

                    }catch(SQLException e){}

                  try{
                      //documents of type 15000 from holders 300058 and 200002
                      //take their creation date from a separate query
                      ResultSet dateResult;
                      if(element.getType() == 15000 &&
                         (sql.getInt("HolderID") == 300058 || sql.getInt("HolderID") == 200002)){

                          // Overrides the CreationDate set just above, using only the first row of
                          // this query. A failure here prints its stack trace rather than being
                          // ignored silently.
                          dateResult = db.selectPublisherDateForHolders(element.getId());
                          try{
                              if(dateResult.next()){
                                  //setting publisher date
                                  element.setCreationDate(sdf.format(new java.util.Date(dateResult.getDate("Date").getTime())));
                              }
                          }finally{
                              dateResult.close();
                          }

                      }
                  }catch(SQLException e){
                      e.printStackTrace();
                  }

                    try{

                        if(sql.getDate("Published") != null &&
                                sql.getDate("Published").compareTo(java.sql.Date.valueOf("0001-01-01")) != 0){

                            element.setPublishedDate(sdf.format(new java.util.Date(sql.getDate("Published").getTime())));
                        }

                    }catch(SQLException e){}

                  try{
                    element.setParentColumn2(sql.getString("ParentColumn2"));
                  }catch(SQLException e){}

                    try
                    {
                      // For type 25000, the column joins the parent columns, so "A" and "B" give
                      // "A/B"; other types use Column, or " - " when it is blank.
                      if(element.getType() == 25000){
                          element.setColumn(sql.getString("ParentColumn1") + "/" + sql.getString("ParentColumn0"));
                      }else{
                          if(sql.getString("Column") != null &&
                                  !sql.getString("Column").trim().equals("")){

                              element.setColumn(sql.getString("Column"));
                          }else{
                              element.setColumn(" - ");
                          }
                      }

                        }catch(SQLException e){}

                  //path
                  element.setPath(sql.getString("Path"));

                  try{
                      element.setListStyle(sql.getInt("ListStyle"));
                  }catch(SQLException e){}

                    // An entry is shown only if its path is non-null and DocumentFlags marks both
                    // its type and its scope visible; other rows are dropped after being built.
                    if(element.getPath() != null &&
                            DocumentFlags.getInstance().isTypeVisible(element.getType()) &&
                            DocumentFlags.getInstance().isScopeVisible(sql.getInt("ScopeID"))){

                        list.addEntry(element, true);
                        MainFrame3.getInstance().contentPanel.listPanel.documentList.setLoading(true);

                    }

                }catch(Exception e)
                {
                  // Any other failure in a row, including a missing Path or ScopeID column, is
                  // printed, and only that row is skipped.
                  e.printStackTrace();
                }
            }
        }catch(SQLException e){
            logger.error("List loading failed; the list may be incomplete", e);
        }

        // Also reached when the query or the row loop throws SQLException, because that exception
        // is logged and not rethrown just above. The list is therefore finished and the connection
        // closed in that case too.
        MainFrame3.getInstance().contentPanel.listPanel.documentList.finishLoading();

        currentLoader = null;
        db.disconnect();
        return this;
    }

    /**
     * Runs on the event dispatch thread after doInBackground ends. The count label shows the
     * number of entries now in the list, appended to its display text.
     */
    @Override
    protected void done(){
        this.filter = null;
        super.done();
        MainFrame3.getInstance().contentPanel.listPanel.documentList.statusBar.countLabel.setText(MainFrame3.displayResources.getProperty("contentPanel.list.count") + MainFrame3.getInstance().contentPanel.listPanel.documentList.entries.size());
        MainFrame3.getInstance().contentPanel.listPanel.documentList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        MainFrame3.getInstance().contentPanel.listPanel.documentList.setLoading(false);
    }
}
