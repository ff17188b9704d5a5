package torn.editor.autotext;

import javax.swing.text.Document;

/**
 * Gives text to insert at the caret after a key is typed.
 */
public interface AutoTextGenerator
{
    /**
     * Returns the text to insert at the given offset.
     * 
     * @param   doc     Document typed into.
     * @param   offset  Caret offset after the typed key.
     * @return  Text to insert, or null when there is nothing to insert.
     */
    String getAutoText(Document doc, int offset);
}
