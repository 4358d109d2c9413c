/*
 * Collects the stored "id" of every document a full-text query hits, as a set of document ids.
 */
package unnamed;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.Searcher;

/**
 * Gathers the stored "id" field of every document a Lucene search hits into a set; read getHits
 * after the search. Scores are ignored, so documents may arrive in any order and repeated ids fold
 * together.
 */
public class SearchHitCollector extends Collector {

	private final Set<Integer> hits = new HashSet<Integer>();

	private final Searcher searcher;

	private int docBase;

	public SearchHitCollector(Searcher searcher) {
		this.searcher = searcher;
	}

	public Set<Integer> getHits() {
		return hits;
	}

	@Override
	public void setScorer(Scorer scorer) {
	}

	@Override
	public void collect(int doc) throws IOException {
		// Lucene numbers doc within the current segment; adding docBase from setNextReader gives
		// the index-wide number, e.g. base 1000 plus doc 5 reads document 1005.
		String id = searcher.doc(docBase + doc).get("id");
		if (id != null) {
			hits.add(Integer.valueOf(id));
		}
	}

	@Override
	public void setNextReader(IndexReader reader, int docBase) {
		this.docBase = docBase;
	}

	@Override
	public boolean acceptsDocsOutOfOrder() {
		return true;
	}
}
