/*
 * Collects letters through acceptChar, building the word as typed and, in parallel, a
 * per-character Cyrillic form from CyrEncoder. A non-letter ends the word without being stored.
 * The caller reads getResult and then calls reset, which leaves inEntity and lastChar untouched.
 */
package unnamed;

import com.zesium.paragraph.browser.util.CyrEncoder;

/**
 * Class which holds word characters and determines when word has ended (after a non-letter character).
 * Also decides at the end of the word if word is eligible for transliteration. 
 */
public final class WordAccumulator {
  private boolean wordEnded = false;
  private boolean translatable = true;
  private boolean inEntity = false;
  private char lastChar;
  private StringBuffer word = new StringBuffer();
  private StringBuffer cyrillicWord = new StringBuffer();
  
  
  public boolean isEmpty() {
	  if (word.length() == 0)
		  return true;
	  else
		  return false;
  }

  public void reset() {
    wordEnded = false;
    translatable = true;
    word = new StringBuffer();
    cyrillicWord = new StringBuffer();
  }
  
  //Parser char by char
  public boolean acceptChar(char ch) {
    // Entity tracking: a character after '&' sets inEntity. Inside an entity, '#' and ';' keep it
    // set and any other non-letter clears it. Example "&amp; ": 'a' sets it, ';' keeps it, and the
    // space clears it.
    if (lastChar == '&')
    	inEntity = true;
    
    if (!Character.isLetter(ch)) {
    	wordEnded = true;
    	if (!inEntity || (ch!='#' && ch !=';'))
    		inEntity = false;
    	setLastChar(ch);
    	return false;
    }
    
    wordEnded = false;
    setLastChar(ch);
    char temp;
	// After lowercasing, any letter outside a to z, except five listed code points, makes the word
	// untranslatable, and so do y, x, q and w. Only reset restores the flag.
	if ( ((temp = Character.toLowerCase(ch)) < 'a' || 
		  ((temp>'z') && (temp!=353) && (temp!=382) && (temp!=269) && (temp!=263) && (temp!=273)))|| 
		 temp=='y' || temp=='x' || temp=='q' || temp=='w') {
      translatable = false;
    }
    word.append(ch);
    cyrillicWord.append(CyrEncoder.toCyrillic(ch));
    return true;
  }

  public String getWord() {
    return word.toString().trim();
  }

  public String getTranslatedWord() {
    return CyrEncoder.transliterate(cyrillicWord.toString().trim());
  }

  public String getResult() {
    if (translatable)
      return getTranslatedWord();
    else
      return getWord();
  }
  
  public void markNotTranslatable(boolean isValidForTranslate) {
    translatable = false;
  }

  public boolean isWordEnd() {
    if (word.length()>0 && (wordEnded))
      return true;
    return false;
  }

  public void setLastChar(char lastProccessedChar) {
    lastChar = lastProccessedChar;
  }

  public char getLastChar() {
    return lastChar;
  }

  public boolean isInEntity() {
	return inEntity;
  }

}
