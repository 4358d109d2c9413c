/*
 * Search text typed in Cyrillic reaches the index and the title filter in Latin script, with the
 * query operators left as typed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KeywordParserTest {

	@Test
	void cyrillicBecomesLatinAndOperatorsStay() {
		assertEquals("\"Zakon o radu\" +Ljubljana -džep\\ćirilica*", KeywordParser.parse("\"Закон о раду\" +Љубљана -џеп\\ћирилица*"));
		assertEquals("porez na dobit", KeywordParser.parse("porez na dobit"));
	}
}
