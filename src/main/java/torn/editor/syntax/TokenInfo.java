package torn.editor.syntax;

import javax.swing.text.Segment;

/**
 * One token of a SyntaxDocument: its start offset, its text and the name of its style.
 */
public class TokenInfo
{
    private final int tokenStartOffset;
    private final String tokenText;
    private final String tokenStyle;

    TokenInfo(int tokenStartOffset, String tokenText, String tokenStyle)
    {
        this.tokenStartOffset = tokenStartOffset;
        this.tokenText = tokenText;
        this.tokenStyle = tokenStyle;
    }

    /**
     * @return  Offset of the token's first character in the document.
     */
    public int getTokenStartOffset()
    {
        return tokenStartOffset;
    }

    /**
     * @return  Name of the token's style.
     */
    public String getTokenStyle()
    {
        return tokenStyle;
    }

    /**
     * @return  Text of the token.
     */
    public String getTokenText()
    {
        return tokenText;
    }

    /**
     * Fills the given segment with the token's characters.
     * 
     * @param   segment     Segment to fill.
     * @return  The given segment.
     */
    public Segment getTokenText(Segment segment)
    {
        segment.array = tokenText.toCharArray();
        segment.offset = 0;
        segment.count = segment.array.length;
        return segment;
    }
}
