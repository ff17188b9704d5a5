/*
 * Runs the four case transforms from TextTransformFactory on a PlainDocument. It checks that each
 * one replaces the fragment in place and returns a fragment that covers exactly the new text.
 */
package torn.editor.transform;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.junit.Test;

import torn.editor.common.Fragment;

public class TextTransformFactoryTest
{
    private static PlainDocument document(String text) throws BadLocationException
    {
        PlainDocument doc = new PlainDocument();
        doc.insertString(0, text, null);
        return doc;
    }

    private static void assertTransform(TextTransform transform, String expected)
        throws BadLocationException
    {
        PlainDocument doc = document("say hello wORLD x-ray now");
        // Offset 4 with length 17 covers "hello wORLD x-ray": 5 + 1 + 5 + 1 + 5 characters.
        Fragment fragment = transform.transformText(doc, new Fragment(4, 17));
        assertEquals("say " + expected + " now", doc.getText(0, doc.getLength()));
        assertEquals(expected, doc.getText(fragment.getStartOffset(), fragment.getLength()));
    }

    @Test
    public void transformsReplaceTheFragmentWithTheNewText() throws BadLocationException
    {
        assertTransform(TextTransformFactory.upperCaseTransform(), "HELLO WORLD X-RAY");
        assertTransform(TextTransformFactory.lowerCaseTransform(), "hello world x-ray");
        // Inverting swaps the case of each letter, so "wORLD" becomes "World".
        assertTransform(TextTransformFactory.invertCaseTransform(), "HELLO World X-RAY");
        // The test expects "x-ray" to become "X-ray", so the hyphen does not start a new word.
        assertTransform(TextTransformFactory.capitalizeTransform(), "Hello World X-ray");
    }

    @Test
    public void capitalizeLeavesAWordThatStartsBeforeTheFragment() throws BadLocationException
    {
        PlainDocument doc = document("say hello");
        // The fragment covers "ello", which starts in the middle of "hello". The test expects it
        // to stay unchanged, because its first letter does not start a word in the document.
        TextTransformFactory.capitalizeTransform().transformText(doc, new Fragment(5, 4));
        assertEquals("say hello", doc.getText(0, doc.getLength()));
    }
}
