package torn.editor.transform;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import torn.editor.common.Fragment;
import torn.editor.common.SegmentCache;

/**
 * Base of transforms that map the fragment's characters without looking at the text around it.
 */
public abstract class SimpleTextTransform implements TextTransform
{
    /**
     * Reads the fragment's characters, transforms them and replaces the fragment with the result.
     */
    public Fragment transformText(Document doc, Fragment fragment) throws BadLocationException
    {
        Segment cachedSegment = SegmentCache.getSegment();

        try
        {
            int startOff = fragment.getStartOffset();
            int len = fragment.getLength();
            StringBuffer transBuffer = new StringBuffer();

            doc.getText(startOff, len, cachedSegment);
            transformText(cachedSegment.array, cachedSegment.offset, cachedSegment.count,
                          transBuffer);

            doc.remove(startOff, len);
            doc.insertString(startOff, transBuffer.toString(), null);

            return new Fragment(startOff, transBuffer.length());
        }
        finally
        {
            SegmentCache.releaseSegment(cachedSegment);
        }
    }

    /**
     * Appends the transformed characters textBuffer[start] to textBuffer[start + len - 1] to
     * outBuffer.
     */
    protected abstract void transformText(char textBuffer[], int start, int len, StringBuffer outBuffer);
}
