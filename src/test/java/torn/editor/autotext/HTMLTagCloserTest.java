/*
 * Tests that HTMLTagCloser, asked right after a typed "</", returns the innermost open tag's name
 * followed by ">", or null when no tag is open. Each step edits a SyntaxDocument, so the tokens
 * are rebuilt after every change.
 */
package torn.editor.autotext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.text.BadLocationException;

import org.junit.Test;

import torn.editor.syntax.HTMLSyntax;
import torn.editor.syntax.SyntaxDocument;

public class HTMLTagCloserTest
{
    private final HTMLTagCloser closer = new HTMLTagCloser();
    private final SyntaxDocument doc = new SyntaxDocument(new HTMLSyntax());

    /**
     * Types the text at the document's end and asks for the auto text there.
     */
    private String type(String text) throws BadLocationException
    {
        doc.insertString(doc.getLength(), text, null);
        // The closer is asked at the document's end, just after the text that was typed.
        return closer.getAutoText(doc, doc.getLength());
    }

    @Test
    public void closesTheInnermostOpenTag() throws BadLocationException
    {
        assertEquals("p>", type("<html><body><p>Hi</"));
        // The tokens follow the change.
        assertEquals("body>", type("p></"));
        doc.remove(0, doc.getLength());
        assertEquals("ul>", type("<ul><li>a</li></"));
        doc.remove(0, doc.getLength());
        // The test expects "<br>" to be passed over by default. After setUnclosedTags(null) it
        // expects "br>" instead.
        assertEquals("p>", type("<p>a<br></"));
        doc.remove(0, doc.getLength());
        assertNull(type("<p></p></"));
        // A self-closed tag is passed over; names compare ignoring case.
        doc.remove(0, doc.getLength());
        assertEquals("Div>", type("<Div><x/><P></p></"));
    }

    @Test
    public void closesNothingBeforeATagName() throws BadLocationException
    {
        doc.insertString(0, "<p></div>", null);
        // Offset 5 is just after "</", with "div" already after it, and the test expects null
        // there.
        assertNull(closer.getAutoText(doc, 5));
    }

    @Test
    public void closesTheStyleElement() throws BadLocationException
    {
        // There is no "</style>" in the text, so everything from "<style" onward is a CssDefault
        // token. The test still expects "style>".
        assertEquals("style>", type("<style>body { color: red; }</"));
    }

    @Test
    public void passesOverTheUnclosedTags() throws BadLocationException
    {
        // With "p" marked as unclosed, the "<p>" is skipped and "div" is the innermost open tag.
        closer.setUnclosedTags(new String[] {"p"});
        assertEquals("div>", type("<div><p></"));
        closer.setUnclosedTags(null);
        doc.remove(0, doc.getLength());
        assertEquals("br>", type("<br></"));
    }
}
