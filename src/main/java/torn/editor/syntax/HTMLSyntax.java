package torn.editor.syntax;

import java.util.ArrayList;
import java.util.List;

/**
 * Syntax of HTML with CSS inside style elements.
 * Styles: "TagMarker" for each of the markers &lt;, &lt;/, &gt; and /&gt;, "TagName" for the name
 * after &lt; or &lt;/, "CssDefault" from the &lt; of &lt;style&gt; to the end of the matching
 * &lt;/style&gt; (or of the text), and "Text" for all else.
 */
public class HTMLSyntax
{
    /**
     * Splits the text into tokens.
     * 
     * @param   text    Whole text of a document.
     * @return  Tokens covering the text, in order.
     */
    public List<TokenInfo> tokenize(String text)
    {
        List<TokenInfo> tokens = new ArrayList<TokenInfo>();
        int length = text.length();
        int cssEnd = 0;
        boolean inTag = false;
        String lastMarker = "";

        int offset = 0;
        while(offset < length)
        {
            char ch = text.charAt(offset);
            int end = offset + 1;
            String style = "Text";

            if(offset >= cssEnd && text.regionMatches(true, offset, "<style", 0, 6)
                    && (offset + 6 == length || isNameEnd(text.charAt(offset + 6))))
            {
                cssEnd = offset;
                while(cssEnd < length && !text.regionMatches(true, cssEnd, "</style>", 0, 8))
                    cssEnd++;
                cssEnd = Math.min(cssEnd + 8, length);
            }

            if(offset < cssEnd)
            {
                // In CSS a run of letters and digits is one token, any other character is one.
                style = "CssDefault";
                while(Character.isLetterOrDigit(ch) && end < cssEnd
                        && Character.isLetterOrDigit(text.charAt(end)))
                    end++;
            }
            else if(ch == '<' && end < length
                    && (text.charAt(end) == '/' || Character.isLetter(text.charAt(end))))
            {
                end += (text.charAt(end) == '/') ? 1 : 0;
                style = "TagMarker";
                inTag = true;
            }
            else if(inTag && (ch == '>' || text.startsWith("/>", offset)))
            {
                end += (ch == '>') ? 0 : 1;
                style = "TagMarker";
                inTag = false;
            }
            else if(lastMarker.startsWith("<") && !isNameEnd(ch))
            {
                style = "TagName";
                while(end < length && !isNameEnd(text.charAt(end)))
                    end++;
            }
            else
            {
                while(end < length && "</>".indexOf(text.charAt(end)) < 0)
                    end++;
            }

            String tokenText = text.substring(offset, end);
            lastMarker = style.equals("TagMarker") ? tokenText : "";
            tokens.add(new TokenInfo(offset, tokenText, style));
            offset = end;
        }
        return tokens;
    }

    private static boolean isNameEnd(char ch)
    {
        return Character.isWhitespace(ch) || "</>".indexOf(ch) >= 0;
    }
}
