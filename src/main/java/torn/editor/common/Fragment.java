package torn.editor.common;

/**
 * A range of a document, given by its start offset and its length.
 */
public class Fragment
{
    private final int startOffset;
    private final int length;

    /**
     * Creates a fragment.
     * 
     * @param   startOffset     Offset of the first character of the fragment.
     * @param   length          Number of characters in the fragment.
     */
    public Fragment(int startOffset, int length)
    {
        this.startOffset = startOffset;
        this.length = length;
    }

    /**
     * @return  Offset of the first character of the fragment.
     */
    public int getStartOffset()
    {
        return startOffset;
    }

    /**
     * @return  Number of characters in the fragment.
     */
    public int getLength()
    {
        return length;
    }
}
