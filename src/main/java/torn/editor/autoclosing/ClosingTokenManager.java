package torn.editor.autoclosing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;

import torn.editor.common.SegmentCache;
import torn.editor.syntax.SyntaxDocument;

/**  
 * Must be installed on text component to run and keep working.
 * After installation, component gets new actions for keys pressed and
 * all newly typed texts go throuhg ClosingTokenEngine. 
 * Intended usage : new ClosingTokenManager().install(JTextComponent)
 */
public class ClosingTokenManager
{
    /**
     * Special key to be caught by engine : KeyStroke.getKeyStroke(' ');
     */

    private static final KeyStroke ANY_KEY = KeyStroke.getKeyStroke(' ');

    /**
     * The component this manager is installed to.
     */

    private JTextComponent textComponent;

    /**
     * The ClosingTokenEngine, that will handle keystrokes, and insert and delete tokens.
     */
    private ClosingTokenEngine closingTokenEngine;

    /** 
     * Engine name meaning that no engine is used.
     */
    public final static String NO_ENGINE = "NO_ENGINE";

    /**
     * Installs this manager to given component. Manager registers actions for
     * single keystrokes, that override previous actions.
     * 
     * @param   textComponent   Text component to install to.
     */
    public void install(JTextComponent textComponent)
    {
        // A manager serves at most one component, and a component must be given.
        if(textComponent == null)
            throw new IllegalArgumentException("Null component to install to");
        if(this.textComponent != null)
            throw new IllegalArgumentException("Already installed to : " +
                                               this.textComponent);

        // The component is stored before its maps are changed, so the action sees it on its first
        // key event.
        this.textComponent = textComponent;
        InputMap inputMap = textComponent.getInputMap();
        ActionMap actionMap = textComponent.getActionMap();

        // Get key stroke for ClosingTokenAction
        Object actionKey = inputMap.get(ANY_KEY);
        // If ANY_KEY has no binding yet, a new action key is created and the wrapped action will
        // be null. In that case only engine-handled keys have any effect.
        if(actionKey == null) // No action with current input key, add new one
            actionKey = "pressed any key";

        // Put action for any pressed key into ActionMap. 
        inputMap.put(ANY_KEY, actionKey);

        // Wrap ClosingTokenAction over old action, that was previously registered.
        Action oldAction = actionMap.get(actionKey);
        // The previous action is kept inside the wrapper and runs for every key the engine does
        // not handle.
        actionMap.put(actionKey, new ClosingTokenAction(oldAction));
    }

    /**
     * Uninstalls this manager from given component.
     * 
     * @param   component   Text component to uninstall from.
     */
    public void uninstall(JTextComponent component)
    {
        if(component == null)
            throw new IllegalArgumentException("Null component to uninstall from");
        if(component != this.textComponent)
            throw new IllegalArgumentException("Bad component to uninstall from");

        // The action that install wrapped goes back in place of this manager's action.
        Object actionKey = component.getInputMap().get(ANY_KEY);
        ClosingTokenAction action = (ClosingTokenAction)component.getActionMap().get(actionKey);
        component.getActionMap().put(actionKey, action.getOverridenAction());

        // Clearing the reference lets install be called again on this manager.
        textComponent = null;
    }

    /**
     * Returns text component, this manager is installed to.
     * 
     * @return  Text component, to which this manager is installed.
     */
    public JTextComponent getTextComponent()
    {
        return textComponent;
    }

    /**
     * Sets a closing token engine, null for no engine.
     * 
     * @param   closingTokenEngine
     */
    public void setClosingTokenEngine(ClosingTokenEngine closingTokenEngine)
    {
        this.closingTokenEngine = closingTokenEngine;
    }

    /**
     * @return  The current closing token engine, or null if there is none.
     */
    public ClosingTokenEngine getClosingTokenEngine()
    {
        return closingTokenEngine;
    }

    /** 
     * ClosingTokenEngine class name text getter.
     */
    public String getIndentEngineName()
    {
        // With an engine set, this returns the engine's fully qualified class name, the same form
        // that setClosingTokenEngineByName accepts.
        return (closingTokenEngine == null)
               ? NO_ENGINE : closingTokenEngine.getClass().getName();
    }


    /** 
     * ClosingTokenEngine name setter.
     * Accepts null or "NO_ENGINE" for no engine.
     */
    public void setClosingTokenEngineByName(String className)
    {
        // NO_ENGINE is matched ignoring case.
        if(className == null || (className.equalsIgnoreCase(NO_ENGINE)))
            closingTokenEngine = null;
        else
        {
            // If the requested class is already active, the current instance is kept rather than
            // replaced.
            if(closingTokenEngine != null
                    && closingTokenEngine.getClass().getName().equals(className))
                return;

            // Any failure to load, instantiate or cast the class leaves no engine, not the
            // previous one.
            try
            {
                Class cls = Class.forName(className);
                closingTokenEngine = (ClosingTokenEngine)cls.newInstance();
            }
            catch(Exception ex)
            {
                closingTokenEngine = null;
            }
        }
    }

    /** 
     * Class to overwrite keyStrokes and do some work to insert. 
     */
    private final class ClosingTokenAction extends AbstractAction
    {
        /**
         * This is null when ANY_KEY had no action before install.
         */
        private Action overridenAction = null;

        /**
         * Offset and opening token of the last pair this action inserted, and the document's
         * length right after that insert.
         */
        private int pairOffset = -1;
        private String pairOpener;
        private int lengthAfterPair;

        ClosingTokenAction()
        {
        }

        ClosingTokenAction(Action action)
        {
            overridenAction = action;
        }

        public Action getOverridenAction()
        {
            return overridenAction;
        }

        /**
         * Out-of-range offsets yield char 0. The shared segment is overwritten on every call.
         */
        public char getChar(Document doc, int offset, Segment cachedSegment)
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
        * If there is a closingTokenEngine to compute insertions, we proceed with insert characters analisis.
        * Else, just execute overriden action.
        */
        public void actionPerformed(ActionEvent evt)
        {
            // Keys are intercepted only when an engine is set and the key is special or a
            // backspace. Everything else goes to the old action.
            if(closingTokenEngine != null)
            {
                String insert = evt.getActionCommand();

                if(ClosingTokenEngine.isSpecialCharacter(insert) || insert.equals("\b"))
                {
                    Segment cachedSegment = SegmentCache.getSegment();
                    int cursorPos = textComponent.getCaretPosition();
                    int sel = textComponent.getSelectionStart();
                    int selEnd = textComponent.getSelectionEnd();
                    // Without a selection, a pair is inserted at the caret. With a selection, the
                    // selection is wrapped.
                    if(sel == selEnd)
                        handleInsertOfOneOrTwoCharacters(evt, insert, cachedSegment, cursorPos);
                    else //case where there is selection
                        handleInsertOfOneOrTwoCharactersOnTextBlock(evt, insert, sel, selEnd);
                }
                else
                    executeOldAction(evt);
            }
            else
                executeOldAction(evt);
        }

        private void handleInsertOfOneOrTwoCharacters(ActionEvent evt, String insert, Segment cachedSegment, int cursorPos)
        {
            String toInsert;
            if(!insert.equals("\b"))
            {
                String prevCharacter = initializePrevCharacterForInsert(cursorPos);
                String nextCharacter = initializeNextCharacterForInsert(cursorPos);
                toInsert = closingTokenEngine.tryToAddText(insert, nextCharacter, prevCharacter);
                // tryToAddText returns sentinels. "SKIP" steps the caret over the next character.
                // "DO_NOT_INSERT_PAIR" falls back to normal typing. Any other value is inserted.
                if(toInsert.equals("SKIP"))
                    textComponent.setCaretPosition(cursorPos + 1);
                else if(!toInsert.equals("DO_NOT_INSERT_PAIR"))
                    insertTokenWithClosingTokenAndMoveCarret(cursorPos, toInsert);
                else
                    executeOldAction(evt);
            }
            else //case of backspace
            {
                // The pressed backspace has already deleted the character before the caret. It was
                // an opening token only when it was the one of the last inserted pair.
                String prevCharacter = (cursorPos == pairOffset
                        && textComponent.getDocument().getLength() == lengthAfterPair - 1)
                        ? pairOpener : null;
                String nextCharacter = initializeNextCharacterForInsert(cursorPos);
                // Only the character after the caret is removed here; this branch never calls the
                // old action.
                if(prevCharacter != null && nextCharacter != null && closingTokenEngine.hasToRemovePair(prevCharacter, nextCharacter))
                    try
                    {
                        textComponent.getDocument().remove(cursorPos, 1);
                    }
                    catch(BadLocationException ex)
                    {
                    }
            }
        }

        private void handleInsertOfOneOrTwoCharactersOnTextBlock(ActionEvent evt, String insert, int sel, int selEnd)
        {
            int offset = 0;

            // With a selection, opening tokens wrap it, while closing characters and backspace go
            // to the old action.
            if(!insert.equals("\b") && !ClosingTokenEngine.isSpecialClosingCharacterWithoutStrings(insert))
            {
                try
                {
                    if(insert.equals("\""))
                    {
                        // Example: the selection a"b becomes "a\"b", and the caret lands after the
                        // closing quote.
                        String substring = textComponent.getDocument().getText(sel, selEnd - sel);
                        if(substring.contains("\""))
                        {
                            substring = smartDoubleQuoteReplace(substring);
                            ((SyntaxDocument)textComponent.getDocument()).replace(sel, selEnd - sel, "\"" + substring + "\"", null);
                            offset = sel + ("\"" + substring + "\"").length();
                        }
                        else
                        {
                            // The opening character shifts the selection end by one, so the closer
                            // goes at selEnd + 1 and the caret at selEnd + 2. For example, sel 4
                            // and selEnd 7 put '(' at 4, ')' at 8 and the caret at 9.
                            textComponent.getDocument().insertString(sel, insert, null);
                            textComponent.getDocument().insertString(selEnd + 1, ClosingTokenEngine.returnClosingChar(insert), null);
                            offset = selEnd + 2;
                        }
                    }
                    else
                    {
                        textComponent.getDocument().insertString(sel, insert, null);
                        textComponent.getDocument().insertString(selEnd + 1, ClosingTokenEngine.returnClosingChar(insert), null);
                        offset = selEnd + 2;
                    }
                }
                catch(BadLocationException ex)
                {
                }
                catch(IllegalArgumentException ie)
                {
                }

                try
                {
                    // An out-of-range offset throws IllegalArgumentException, which is ignored and
                    // leaves the caret where it was.
                    textComponent.setCaretPosition(offset);
                }
                catch(IllegalArgumentException ex)
                {
                }
            }
            else
                executeOldAction(evt);
        }

        private void executeOldAction(ActionEvent evt)
        {
            if(overridenAction != null)
                overridenAction.actionPerformed(evt);
        }

        private String initializeNextCharacterForInsert(int cursorPos)
        {
            String nextCharacter = null;
            try
            {
                // At document end, the read starts past the end and throws, so null is returned.
                // Otherwise this is the character at the caret.
                if(cursorPos == textComponent.getDocument().getLength())
                    nextCharacter = textComponent.getDocument().getText(cursorPos + 1, 1);
                else
                    nextCharacter = textComponent.getDocument().getText(cursorPos, 1);
            }
            catch(BadLocationException ex)
            {
                nextCharacter = null; //if last element
            }
            return nextCharacter;
        }

        private String initializePrevCharacterForInsert(int cursorPos)
        {
            String prevCharacter = null;
            try
            {
                // At offset 0, the read throws and null is returned.
                prevCharacter = textComponent.getDocument().getText(cursorPos - 1, 1);
            }
            catch(BadLocationException ex)
            {
                prevCharacter = null; //if first element
            }
            return prevCharacter;
        }

        private void insertTokenWithClosingTokenAndMoveCarret(int cursorPos, String toInsert)
        {
            try
            {
                textComponent.getDocument().insertString(cursorPos, toInsert, null);
            }
            catch(BadLocationException ex)
            {
            }
            // A two-character result is an opening and closing pair, so the caret is placed
            // between them. Single characters leave the caret where the insert put it.
            if(toInsert.length() == 2)
            {
                textComponent.setCaretPosition(cursorPos + 1);
                pairOffset = cursorPos;
                pairOpener = toInsert.substring(0, 1);
                lengthAfterPair = textComponent.getDocument().getLength();
            }
        }
    }

    /**
     * A backslash is added before every double quote not already preceded by one. For example,
     * a"b\"c becomes a\"b\"c.
     */
    private String smartDoubleQuoteReplace(String str)
    {
        String toRet = "";
        for(int i = 0; i < str.length(); i++)
        {
            if(str.charAt(i) == '\"')
            {
                if((i == 0) || (i != 0 && str.charAt(i - 1) != '\\'))
                    toRet += '\\';
            }
            toRet += str.charAt(i);
        }
        return toRet;
    }
}
