package torn.editor.syntax.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import torn.editor.syntax.SyntaxDocument;
import torn.editor.syntax.TokenInfo;

/**
 * Finds HTML tags in the tokens of a SyntaxDocument.
 */
public class TagParser
{
    /**
     * Returns the name of the innermost tag still open at the given offset. A closing tag closes
     * its opening tag. Self-closed tags and tags named in unclosedTags are passed over. Names
     * compare ignoring case.
     * 
     * @param   doc             Document to search.
     * @param   offset          Last offset to look at.
     * @param   unclosedTags    Names of tags that never get a closing tag.
     * @return  Name of the open tag as the opening tag wrote it, or null if no tag is open.
     */
    public static String matchClosingTagToInsert(SyntaxDocument doc, int offset, Collection unclosedTags)
    {
        List<String> openTags = new ArrayList<String>();
        String marker = "";
        String openName = null;

        int position = 0;
        while(position <= offset)
        {
            TokenInfo info = doc.getTokenInfoForPosition(position);
            String text = info.getTokenText();
            if(info.getTokenStyle().equals("TagMarker"))
            {
                // An opening tag counts once its '>' is seen, so "<x/>" is passed over.
                if(text.equals(">") && openName != null && lastIndexOf(unclosedTags, openName) < 0)
                    openTags.add(openName);
                marker = text;
                openName = null;
            }
            else if(info.getTokenStyle().equals("TagName") && marker.equals("<"))
                openName = text;
            else if(info.getTokenStyle().equals("TagName") && marker.equals("</"))
            {
                int index = lastIndexOf(openTags, text);
                if(index >= 0)
                    openTags.subList(index, openTags.size()).clear();
            }
            position = info.getTokenStartOffset() + text.length();
        }
        return openTags.isEmpty() ? null : openTags.get(openTags.size() - 1);
    }

    /**
     * Returns the index of the last of the names that equals name ignoring case, or -1.
     */
    private static int lastIndexOf(Collection names, String name)
    {
        int index = -1;
        int i = 0;
        for(Object each : names)
        {
            if(name.equalsIgnoreCase((String)each))
                index = i;
            i++;
        }
        return index;
    }
}
