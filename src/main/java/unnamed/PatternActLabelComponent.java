/*
 * The pattern criterion for acts: text looked for in the pattern description of act versions.
 */
package unnamed;

import org.apache.log4j.Logger;

public class PatternActLabelComponent extends TextCriterion {

	private static final Logger logger = Logger.getLogger(PatternActLabelComponent.class);

	public PatternActLabelComponent(SearchPane owner, int index) {
		super(owner, index, "Obrazac", ComponentType.PATTERNS_ACT);
	}
}
