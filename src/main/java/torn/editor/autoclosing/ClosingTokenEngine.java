package torn.editor.autoclosing;

/**
 * Decides how brackets and quotes typed into a text component are closed.
 * Handled tokens: ( ) [ ] { } " '
 */
public class ClosingTokenEngine
{
    /**
     * Opening tokens, each at the index of its closing token in CLOSING_TOKENS.
     */
    private static final String OPENING_TOKENS = "([{\"'";
    private static final String CLOSING_TOKENS = ")]}\"'";

    /**
     * @return  True for the tokens this engine handles.
     */
    public static boolean isSpecialCharacter(String character)
    {
        return isOneOf(character, OPENING_TOKENS) || isOneOf(character, CLOSING_TOKENS);
    }

    /**
     * @return  True for the closing brackets ) ] }. Quotes open as well as close, so they are
     *          left out.
     */
    public static boolean isSpecialClosingCharacterWithoutStrings(String character)
    {
        return isOneOf(character, ")]}");
    }

    /**
     * @return  The closing token of an opening token, or null for any other text.
     */
    public static String returnClosingChar(String openingToken)
    {
        if(!isOneOf(openingToken, OPENING_TOKENS))
            return null;
        int index = OPENING_TOKENS.indexOf(openingToken);
        return CLOSING_TOKENS.substring(index, index + 1);
    }

    /**
     * Decides what typing insert does.
     * 
     * @param   insert          Typed character.
     * @param   nextCharacter   Character after the caret, null at the document's end.
     * @param   prevCharacter   Character before the caret, null at the document's start.
     * @return  "SKIP" when insert closes and the next character is that same character, the pair
     *          of insert and its closing token when insert opens a pair, else "DO_NOT_INSERT_PAIR".
     *          No pair is made before a letter or digit, nor for a quote after a letter, digit or
     *          backslash.
     */
    public String tryToAddText(String insert, String nextCharacter, String prevCharacter)
    {
        if(isOneOf(insert, CLOSING_TOKENS) && insert.equals(nextCharacter))
            return "SKIP";
        String closing = returnClosingChar(insert);
        if(closing == null || isLetterOrDigit(nextCharacter)
                || (isOneOf(insert, "\"'")
                    && (isLetterOrDigit(prevCharacter) || "\\".equals(prevCharacter))))
            return "DO_NOT_INSERT_PAIR";
        return insert + closing;
    }

    /**
     * @return  True when prevCharacter opens a pair whose closing token is nextCharacter.
     */
    public boolean hasToRemovePair(String prevCharacter, String nextCharacter)
    {
        return nextCharacter.equals(returnClosingChar(prevCharacter));
    }

    private static boolean isOneOf(String character, String tokens)
    {
        return character.length() == 1 && tokens.indexOf(character) >= 0;
    }

    private static boolean isLetterOrDigit(String character)
    {
        return character != null && Character.isLetterOrDigit(character.charAt(0));
    }
}
