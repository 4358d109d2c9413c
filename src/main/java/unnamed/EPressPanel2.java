/*
 * The magazine-issue criterion of the search-more section: a year and an issue number, or a range
 * from one year/issue to another; 0 leaves a field out. Its value is the panel itself.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EPressPanel2 extends IssueRangeCriterion {

	private static final Logger logger = Logger.getLogger(EPressPanel2.class);

	public EPressPanel2(SearchPanel2 owner, int index) {
		super(owner, index, "Broj časopisa (godina / broj)");
	}

	@Override
	public ComponentType getType() {
		return ComponentType.EPRESS_PUBLISHER;
	}
}
