package torn.editor.syntax;

import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Plain document whose text is split into styled tokens by its syntax.
 * The tokens are made again at the first lookup after each change.
 */
public class SyntaxDocument extends PlainDocument
{
    private final HTMLSyntax syntax;

    /**
     * Tokens of the current text, or null when the text changed since they were made.
     */
    private List<TokenInfo> tokens;

    /**
     * Creates an empty document.
     * 
     * @param   syntax  Syntax that splits the text into tokens.
     */
    public SyntaxDocument(HTMLSyntax syntax)
    {
        this.syntax = syntax;
    }

    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr)
    {
        tokens = null;
        super.insertUpdate(chng, attr);
    }

    protected void removeUpdate(DefaultDocumentEvent chng)
    {
        tokens = null;
        super.removeUpdate(chng);
    }

    /**
     * Returns the token that covers the given offset: the last token starting at or before it,
     * or the first token for an offset before the text.
     * 
     * @param   offset  Offset in the document.
     * @return  Token covering the offset, or null if the document is empty.
     */
    public TokenInfo getTokenInfoForPosition(int offset)
    {
        if(tokens == null)
        {
            try
            {
                tokens = syntax.tokenize(getText(0, getLength()));
            }
            catch(BadLocationException ex)
            {
                throw new IllegalStateException(ex);
            }
        }

        // Binary search for the last token whose start is not after offset.
        int low = 0;
        int high = tokens.size() - 1;
        while(low < high)
        {
            int mid = (low + high + 1) / 2;
            if(tokens.get(mid).getTokenStartOffset() <= offset)
                low = mid;
            else
                high = mid - 1;
        }
        return tokens.isEmpty() ? null : tokens.get(low);
    }
}
