package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

/**
 * Keeps a full-text index of content documents, with one shared IndexWriter behind static
 * synchronized methods. Writers are opened lazily by addToIndex or optimizeAndClose, or explicitly
 * with openWriter, and must be closed with closeWriter or optimizeAndClose. rebuildIndex recreates
 * the whole index from the Document table. search opens its own reader on each call and does not
 * use the shared writer. Most Lucene objects are first created reflectively by class name and, if
 * that throws, through the direct constructor, so both paths give the same kind of object.
 */
public abstract class LuceneIndex {

        private static final Logger logger = Logger.getLogger(LuceneIndex.class);
        /**
         * The index directory is read from the IndexPath setting once, when the class is
         * initialised.
         */
        private static final File indexDir = new File( ConfigStore.getInstance().getParameter("IndexPath"));
        /**
         * Shared by all write operations; null means no writer is open.
         */
        private static IndexWriter indexWriter;

        static final char fileSeparator = System.getProperty("file.separator").charAt(0);

        /**
         * Create a Lucene Document object from a Document2 object
         * and the file it points to. The Document fields are:
         * <ul>
         * <li>id - document id, or the parent document id for type 104000 (stored, not analyzed)
         * <li>path - document path (stored, not analyzed)
         * <li>contents - file text (not stored, tokenized)
         * </ul>
         *
         * @param document   object that describes the file
         * @return the Lucene Document, or null if the file could not be read
         */
        @SuppressWarnings("unchecked")
		private static synchronized Document toLuceneDocument( Document2 document)
    		throws InterruptedException {
			
            FileInputStream fis;
            TextExtractor parser;
            Document doc;
            
            try {
            	try {
            		Class documentClass;
            		doc = (Document)( documentClass = Class.forName("org.apache.lucene.document.Document")).newInstance();
            	} catch (Exception e) {
            		logger.debug("No dynamic 1");
            		doc = new Document();
            	}

    			String value = Integer.toString( document.getId());

    			// Documents of type 104000 are indexed under their parent document's id, so a hit
    			// in one of them is reported as its parent. If the parent lookup throws
    			// SQLException, the document gets no id field at all.
    			if (document.getCode() == 104000) {

    				Database db1 = new Database();
    				
    				try {
    					if ((value = Integer.toString( db1.getParentDocumentId( document.getId()))) != null) {
    						try {
    							Class fieldClass;
    							Field field = (Field)(fieldClass = Class.forName("org.apache.lucene.document.Field")).
    									getConstructor(String.class, String.class, Field.Store.class, Field.Index.class).
    									newInstance("id",value, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS);
    							doc.add( field);
    						} catch (Exception e) {
    							logger.debug("No dynamic 2");
    							doc.add( new Field("id",value, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
    						}
    					} 
    				} catch ( SQLException e) {
    				}
    				finally {
    					db1.disconnect();
    				}
    			} else {
    				if ( (value) != null) {
    					try {
        					Class fieldClass;
        					Field field = (Field)(fieldClass = Class.forName("org.apache.lucene.document.Field")).
        							getConstructor(String.class, String.class, Field.Store.class, Field.Index.class).
        							newInstance("id",value, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS);
        					doc.add( field);    						
    					} catch (Exception e) {
    						logger.debug("No dynamic 3");
    						doc.add( new Field("id",value, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
    					}
    				}
    			}
    	
    			try {
    				Class fieldClass;
    				Field field = (Field)(fieldClass = Class.forName("org.apache.lucene.document.Field")).
    						getConstructor(String.class, String.class, Field.Store.class, Field.Index.class).
    						newInstance("path",document.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS);
    				doc.add( field);
    			} catch (Exception e) {
    				logger.debug("No dynamic 4");
    				doc.add( new Field("path",document.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
    			}

    			// The contents field reads from the extractor's Reader, so the text is only read
    			// when the writer processes the document.
    			fis = new FileInputStream( document.getPath());
    			parser = new TextExtractor(new InputStreamReader(fis,"UTF-8"));

    			try {
    				Class fieldClass;
    				Field field = (Field)(fieldClass = Class.forName("org.apache.lucene.document.Field")).
    						getConstructor(String.class, Reader.class).
    						newInstance("contents",parser.getContentReader());
    				doc.add( field);
    			} catch (Exception e) {
    				logger.debug("No dynamic 5");
    				doc.add( new Field("contents", parser.getContentReader()));
    			}
    			
    			return doc;
            
			} catch (FileNotFoundException e) {
				logger.debug("File Ignored ... ID=" + document.getId() + " " + e.getMessage());
			} catch (IOException e) {
				logger.debug("File Ignored ... ID=" + document.getId() + " " + e.getMessage());
			}
    			
			return null;
        }

        /**
         * Opens index writer for record addition
         * @param create
         * @throws IOException
         */
        @SuppressWarnings("unchecked")
		public static synchronized void openWriter(boolean create) throws IOException {

                if (indexWriter != null)
                        return;

                try {
                	Class indexWriterClass;
        			indexWriter = (IndexWriter)(indexWriterClass = Class.forName("org.apache.lucene.index.IndexWriter")).
                                        getConstructor(File.class, Analyzer.class, boolean.class, IndexWriter.MaxFieldLength.class).
                                        		newInstance(indexDir, new ContentAnalyzer(), create, new IndexWriter.MaxFieldLength(1048576));
				} catch (Exception e) {
					e.printStackTrace();
					logger.debug("No dynamic 6");
					indexWriter = new IndexWriter(indexDir, new ContentAnalyzer(), create, new IndexWriter.MaxFieldLength(1048576));
				}
        }
        
        /**
         * Adds a single file to index
         * @param document
         * @throws IOException
         */
        public static synchronized void addToIndex(Document2 document) throws IOException {

                Document doc;
                if (indexWriter == null)
                        openWriter(false);

                try {
        			if ((doc = toLuceneDocument(document)) != null)
        					indexWriter.addDocument(doc);
				} catch (InterruptedException e) {
					throw new IOException(e.getLocalizedMessage());
				}
        }
        
        /**
         * Closes index writer
         * @throws IOException
         */
        public static synchronized void closeWriter() throws IOException {
        
                // Setting the field to null after closing lets the next openWriter create a new
                // writer.
                if (indexWriter == null)
                        return;

                indexWriter.close();
                indexWriter = null;
        }
        
        /**
         * Optimize and close index writer.
         *
         * @param dummy
         * @throws IOException
         */
        public static synchronized void optimizeAndClose( boolean dummy) throws IOException {
               
                if (indexWriter == null)
                        openWriter(false);
                
                indexWriter.optimize(2);
                indexWriter.close();
                indexWriter = null;
        }

        /**
         * Rebuilds the whole index from the documents in the database.
         *
         * @throws IOException  if something goes wrong
         */
        public static synchronized void rebuildIndex() throws IOException {

	        openWriter(true);
	        Database db1 = new Database();

	        try {
		        ResultSet rs = db1.query( "SELECT * FROM Document WHERE " +
		                        " DocumentTypeID<100000" +
		                        " OR DocumentTypeID=104000 ;");
		        Document2 doc = new Document2();
				while (rs.next()) {
					doc.loadFromResultSet(rs);
					addToIndex( doc );
				}
	        } catch (SQLException e) {
	                e.printStackTrace();
	                throw new IOException(e.getLocalizedMessage());
	        } finally {
	                db1.disconnect();
	        }

	        optimizeAndClose(false);
        }

        /**
         * Search text in contents field through index
         *
         * @param searchString	Query string input
         * @return			Returns set of ids
         * @throws ParseException
         * @throws IOException
         */
        public static Set<Integer> search(String searchString) throws IOException, ParseException {

            logger.debug("Lucene Index path :: " + indexDir.getAbsolutePath());
            logger.debug("Lucene Repository path :: " + AppPaths.getRepositoryPath());
            logger.debug("Lucene Search string :: " + searchString);
            
            logger.debug("Lucene pre searcha"); 
            
	        // increase max clause count
            try {
            	Class booleanQueryClass;
            	(booleanQueryClass = Class.forName("org.apache.lucene.search.BooleanQuery")).newInstance();
            	// The clause limit is static in BooleanQuery, so raising it to 131072 affects
            	// every query in the process; both branches set the same value.
            	BooleanQuery.setMaxClauseCount(131072);
			} catch (Exception e) {
				logger.debug("No dynamic 7");
				BooleanQuery.setMaxClauseCount(131072);
			}
        	
            IndexReader reader;
            try {
            	Class indexReaderClass;
        		reader = (IndexReader)(indexReaderClass = Class.forName("org.apache.lucene.index.IndexReader")).getMethod("open",File.class).invoke(null, indexDir);
			} catch (Exception e) {
				e.printStackTrace();
				logger.debug("No dynamic 8");
				reader = IndexReader.open(indexDir);
			}
            try {
            
            Searcher searcher;
            try {
            	Class searcherClass;
            	searcher = (IndexSearcher)(searcherClass = Class.forName("org.apache.lucene.search.IndexSearcher")).
            			getConstructor(IndexReader.class).newInstance(reader);
			} catch (Exception e) {
				logger.debug("No dynamic 9");
				e.printStackTrace();
				searcher = new IndexSearcher(reader);
			}
            
            Analyzer analyzer = new ContentAnalyzer();
            QueryParser parser;
            try {
            	Class queryParserClass;
            	parser = (QueryParser)(queryParserClass = Class.forName("org.apache.lucene.queryParser.QueryParser")).
                        getConstructor(String.class, Analyzer.class ).
                        newInstance("contents", analyzer);
			} catch (Exception e) {
				logger.debug("No dynamic 10");
				parser = new QueryParser("contents", analyzer);
			}
            Query query = parser.parse(searchString);
            SearchHitCollector phc = new SearchHitCollector(searcher);
            searcher.search(query, phc);
            
            logger.debug("Lucene posle searcha"); 
            logger.debug("Lucene Search MATCHES :: " + phc.getHits().size());
            
            Set<Integer> hits = phc.getHits();
            searcher.close();
            return hits;
            } finally {
                reader.close();
            }
        }

        /**
         * Needs a writer opened beforehand. Without one, the resulting exception is caught and
         * only logged. Paths are indexed unanalyzed, so only exact path matches are deleted. The
         * return value is always 0.
         */
        public static synchronized int deleteByPath( String termName) {

            try {
                Term term = new Term("path",termName);
                indexWriter.deleteDocuments(term);
            } catch (Exception e) {
                logger.warn(" caught a " + e.getClass() +
                        "\n with message: " + e.getMessage());
            }
            return 0;
        }
        
        /**
         * Same rules as deleteByPath, matching the unanalyzed id field exactly. For type 104000
         * documents that field holds the parent id.
         */
        public static synchronized int deleteById( String termName) {

            try {
                Term term = new Term("id",termName);
                indexWriter.deleteDocuments(term);

            } catch (Exception e) {
                logger.warn(" caught a " + e.getClass() +
                        "\n with message: " + e.getMessage());
            }
            return 0;
        }
}
