package torn.editor.transform;

import java.text.BreakIterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import torn.editor.common.Fragment;
import torn.editor.common.SegmentCache;

/**
 * Factory to create instances of commonly used text transforms.
 * Transforms are created lazily on first call.
 */

public class TextTransformFactory
{
    // Names of classes in classNames[] and indices used by accessor methods must correspond.
    // Length of classNames[] and length of instances[] must be the same.

    private static final String[] classNames =
    {
        "torn.editor.transform.TextTransformFactory$UpperCaseTransform",
        "torn.editor.transform.TextTransformFactory$LowerCaseTransform",
        "torn.editor.transform.TextTransformFactory$InvertCaseTransform",
        "torn.editor.transform.TextTransformFactory$CapitalizeTransform"
    };
    /**
     * This array parallels classNames, one slot per accessor index 0 to 3, and each slot is filled
     * on first use.
     */
    private static final TextTransform[] instances =
        new TextTransform[classNames.length];

    /**
     * Returns or lazily creates instance of transform identified by given index.
     * 
     * @param   index   Index of transform to lookup.
     */
    private static TextTransform getLazyInstance(int index)
    {
        TextTransform inst = instances[index];
        if(inst == null) // Transform not instantiated yet.
        {
            // Instantiate transform class, create its instance.
            try
            {
                // Class names are fixed, so any reflection failure is treated as an internal error
                // rather than returned to the caller.
                inst = (TextTransform)Class.forName(classNames[index]).newInstance();
            }
            catch(Exception e)
            {
                throw new InternalError("Could not instantiate " + classNames[index]);
            }
            // Save created instance to instances[] array.
            instances[index] = inst;
        }
        return inst;
    }

    // *********************** Index 0 transforms *************************************

    static final class UpperCaseTransform extends SimpleTextTransform
    {
        /**
         * Mapping is char by char, so the output length always equals len.
         */
        protected void transformText(char textBuffer[], int start, int len, StringBuffer outBuffer)
        {
            for(int i = start; i < start + len; i++)
                outBuffer.append(Character.toUpperCase(textBuffer[i]));
        }
    }

    /**
     * Returns instance of transform performing upper-case conversion.
     * 
     * @return  Transform object, performing upper-case conversion.
     */
    public static TextTransform upperCaseTransform()
    {
        return getLazyInstance(0);
    }

    // *********************** Index 1 transforms *************************************

    static final class LowerCaseTransform extends SimpleTextTransform
    {
        protected void transformText(char textBuffer[], int start, int len, StringBuffer outBuffer)
        {
            for(int i = start; i < start + len; i++)
                outBuffer.append(Character.toLowerCase(textBuffer[i]));
        }
    }

    /**
     * Returns instance of transform performing lower-case conversion.
     * 
     * @return  Transform object, performing lower-case conversion.
     */
    public static TextTransform lowerCaseTransform()
    {
        return getLazyInstance(1);
    }

    // *********************** Index 2 transforms *************************************

    static final class InvertCaseTransform extends SimpleTextTransform
    {
        protected void transformText(char textBuffer[], int start, int len, StringBuffer outBuffer)
        {
            for(int i = start; i < start + len; i++)
            {
                char ch = textBuffer[i];
                // Characters without case pass through unchanged, since both conversions leave
                // them as they are.
                outBuffer.append(Character.isUpperCase(ch)
                                 ? Character.toLowerCase(ch)
                                 : Character.toUpperCase(ch));
            }
        }
    }

    /**
     * Returns instance of transform performing case-invertion.
     * 
     * @return  Transform object, performing case-invertion.
     */
    public static TextTransform invertCaseTransform()
    {
        return getLazyInstance(2);
    }

    // *********************** Index 3 transforms *************************************

    static final class CapitalizeTransform implements TextTransform
    {
        /**
         * One character before the fragment is read to decide whether the first word follows
         * whitespace. Document start counts as following whitespace.
         */
        public Fragment transformText(Document doc, Fragment fragment) throws BadLocationException
        {
            Segment cachedSegment = SegmentCache.getSegment();

            try
            {
                int startOff = fragment.getStartOffset();
                int len = fragment.getLength();
                StringBuffer transBuffer = new StringBuffer();

                // If there is a preceding character, check whether it is whitespace.
                if(startOff > 0)
                {
                    // The segment covers startOff - 1 through the fragment end, and the leading
                    // character is skipped when transforming.
                    doc.getText(startOff - 1, len + 1, cachedSegment); 
                    boolean followsSpace = 
                        Character.isWhitespace(cachedSegment.array[cachedSegment.offset]);

                    transformText(cachedSegment.array, cachedSegment.offset + 1,
                                  cachedSegment.count - 1, transBuffer, followsSpace);
                }
                else
                {
                    doc.getText(startOff, len, cachedSegment);
                    transformText(cachedSegment.array, cachedSegment.offset, 
                                  cachedSegment.count, transBuffer, true);
                }

                // The fragment is replaced as a remove followed by an insert. The returned
                // fragment keeps startOff with the new length.
                doc.remove(startOff, len);
                doc.insertString(startOff, transBuffer.toString(), null);

                return new Fragment(startOff, transBuffer.length());
            }
            finally
            {
                SegmentCache.releaseSegment(cachedSegment);
            }
        }

        private static void transformText(char textBuffer[], int offset, int count,
                                          StringBuffer transBuffer, boolean followsSpace)
        {
            Segment cachedSegment = SegmentCache.getSegment();
            try
            {
                // Segment's begin index equals its offset, so BreakIterator boundaries index
                // textBuffer directly.
                cachedSegment.array = textBuffer;
                cachedSegment.offset = offset;
                cachedSegment.count = count;

                BreakIterator checker = BreakIterator.getWordInstance();
                checker.setText(cachedSegment);

                int start = checker.first();
                int end = checker.next();
                while(end != BreakIterator.DONE)
                {
                    if(end > start)
                        followsSpace = 
                            transformFragment(textBuffer, start, end, transBuffer, followsSpace);
                    else
                        followsSpace = true;
                    start = end;
                    end = checker.next();
                }
            }
            finally
            {
                SegmentCache.releaseSegment(cachedSegment);
            }
        }

        /**
         * A fragment that starts with a letter is a word. The word iterator keeps a hyphenated word
         * such as "x-ray" in one fragment.
         */
        private static boolean isWord(char[] chars, int start, int end)
        {
            return Character.isLetter(chars[start]);
        }

        /**
         * A fragment is capitalized only when it is a word and the previous fragment ended in
         * whitespace: its first character goes up and the rest down, so "x-ray" becomes "X-ray".
         */
        private static boolean transformFragment(char[] textBuffer, int start, int end,
                StringBuffer transBuffer, boolean followsSpace)
        {
            if(isWord(textBuffer, start, end) && followsSpace)
            {
                transBuffer.append(Character.toUpperCase(textBuffer[start]));
                for(int i = start + 1; i < end; i++)
                    transBuffer.append(Character.toLowerCase(textBuffer[i]));
            }
            else
                transBuffer.append(textBuffer, start, end - start);
            // The next fragment's status comes from this fragment's last character.
            return Character.isWhitespace(textBuffer[end - 1]);
        }
    }

    /**
     * Returns instance of transform capitalizing text.
     * 
     * @return  Transform object, capitalizing text.
     */
    public static TextTransform capitalizeTransform()
    {
        return getLazyInstance(3);
    }
}
