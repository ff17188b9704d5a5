package torn.editor.autotext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import torn.editor.common.SegmentCache;
import torn.editor.common.SegmentUtilities;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenInfo;
import torn.editor.syntax.util.TagParser;

/**
 * AutoTextGenerator to generate a closing HTML tag if an opening HTML tag is detected.
 * Unclosed tags (tags that don't have a closing tag) are not closed.
 */

public class HTMLTagCloser implements AutoTextGenerator
{
    /**
     * These are tag names that never get a closing tag inserted.
     */
    private static final Collection DEFAULT_UNCLOSED_TAGS = Arrays.asList(new String[]{"br", "image", "meta", "hr", "img", "input"});
    private Collection unclosedTags = DEFAULT_UNCLOSED_TAGS;

    public String getAutoText(Document doc, int offset)
    {
        if((offset <= 3) && (offset >= doc.getLength()))
            return null;

        if(!(doc instanceof SyntaxDocument))
            return null;

        // The segment is borrowed here and released in the finally block on every return path.
        Segment cachedSegment = SegmentCache.getSegment();

        try
        {
            SyntaxDocument sDoc = (SyntaxDocument)doc;
            // offset - 1 is the last typed character. For "<p></" at offset 5, "</" spans 3..4 and
            // TagParser starts at 2.
            TokenInfo info = sDoc.getTokenInfoForPosition(offset - 1);

            // Check if we can close this tag.
            if(isHtmlEndTagPrefix(offset, cachedSegment, sDoc, info))
            {
                // Extract tag from doc, append missing right angle.
                String tag = TagParser.matchClosingTagToInsert(sDoc, offset - 3, unclosedTags);

                // If this was not an unclosed tag, add it.
                return (tag != null) ? (tag + '>') : null;
            }

            // Check if we can close <style> tag.
            if(isCssEndTagPrefix(offset, cachedSegment, sDoc))
                return "style>";

            return null;
        }
        finally
        {
            SegmentCache.releaseSegment(cachedSegment);
        }
    }

    /**
     * This is true only when "</" is a TagMarker token ending at offset and is not followed by a
     * letter. Typing "</" before "div" returns false.
     */
    private boolean isHtmlEndTagPrefix(int offset, Segment cachedSegment,
                                       SyntaxDocument sDoc, TokenInfo lastTag)
    {
        // Check that "</" is a part of tag and that it starts two chars before offset.
        if(lastTag.getTokenStartOffset() != offset - 2
                || !lastTag.getTokenStyle().equals("TagMarker")
                || !SegmentUtilities.equals(lastTag.getTokenText(cachedSegment), "</"))
            return false;
        // Do not insert in case where "</" is followed by next letter.
        if(offset >= sDoc.getLength()
                || !Character.isLetter(getChar(sDoc, offset, cachedSegment)))
            return true;
        return false;
    }

    /**
     * This applies only at document end. The last two characters must be '<' and '/' as single
     * CssDefault tokens, and the first "<style>" must be CSS-styled with no "</style>" after it.
     */
    private boolean isCssEndTagPrefix(int offset, Segment cachedSegment, SyntaxDocument sDoc)
    {
        boolean toRet = false;
        if((offset >= sDoc.getLength()))
        {
            try
            {
                TokenInfo prevTagInfo = sDoc.getTokenInfoForPosition(offset - 1);
                if(prevTagInfo.getTokenStartOffset() != offset - 1
                        || !prevTagInfo.getTokenStyle().equals("CssDefault"))
                    return false;
                TokenInfo prePrevTagInfo = sDoc.getTokenInfoForPosition(offset - 2);
                if(prePrevTagInfo.getTokenStyle().equals("CssDefault")
                        && prevTagInfo.getTokenText().equals("/")
                        && prePrevTagInfo.getTokenText().equals("<"))
                {
                    //Check for <style> tag
                    String toSearch = sDoc.getText(0, sDoc.getLength());
                    // Only the first "<style>" is considered. If there is none, styleStart is -1,
                    // and any exception from the lookup is caught and leaves false.
                    int styleStart = toSearch.indexOf("<style>");
                    TokenInfo styleStartInfo = sDoc.getTokenInfoForPosition(styleStart);
                    if(styleStartInfo.getTokenStyle().equals("CssDefault"))
                    {
                        toSearch = sDoc.getText(styleStart, sDoc.getLength() - styleStart);
                        if(!toSearch.contains("</style>"))
                            toRet = true;
                    }
                }
            }
            catch(Exception ex)
            {
                //Token info is not right-constructed, and return false;
            }
        }
        return toRet;
    }

    /**
     * Out-of-range reads give char 0, which is not a letter, so they count as "no letter follows".
     */
    private static char getChar(Document doc, int offset, Segment cachedSegment)
    {
        try
        {
            doc.getText(offset, 1, cachedSegment);
            return cachedSegment.array[cachedSegment.offset];
        }
        catch(BadLocationException ex)
        {
            return (char)0;
        }
    }

    /**
     * Returns a list of tag names that will not be automatically closed.
     */
    public String[] getUnclosedTags()
    {
        // A fresh array is returned each call.
        return (String[])unclosedTags.toArray(new String[unclosedTags.size()]);
    }

    /**
     * Sets tags that will be ignored (not closed) even if there are no closing elements.
     */
    public void setUnclosedTags(String[] tags)
    {
        // Null means every tag gets closed. The clone keeps later changes to the caller's array
        // out of this list.
        unclosedTags = ((tags == null) ? Collections.EMPTY_LIST
                        : Arrays.asList(tags.clone()));
    }
}
