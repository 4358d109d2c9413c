/*
 * The number criterion: text looked for in the number or corrected number of opinions and court
 * decisions.
 */
package unnamed;

import org.apache.log4j.Logger;

public class NumberComponent extends TextCriterion {

	private static final Logger logger = Logger.getLogger(NumberComponent.class);

	public NumberComponent(SearchPane owner, int index) {
		super(owner, index, "Broj", ComponentType.NUMBER);
	}
}
