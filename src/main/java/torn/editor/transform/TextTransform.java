package torn.editor.transform;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import torn.editor.common.Fragment;

/**
 * Transform of a document fragment, such as a change of case.
 */
public interface TextTransform
{
    /**
     * Replaces the text of the fragment with the transformed text.
     * 
     * @param   doc         Document holding the fragment.
     * @param   fragment    Fragment to transform.
     * @return  Fragment covering the new text.
     */
    Fragment transformText(Document doc, Fragment fragment) throws BadLocationException;
}
