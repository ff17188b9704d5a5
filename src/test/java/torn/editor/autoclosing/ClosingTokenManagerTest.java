/*
 * Drives a JTextArea over a SyntaxDocument through its own input and action maps, as a keyboard
 * would, and checks the text and caret after each step. The tests cover closing pairs, stepping
 * over a typed closing token, wrapping a selection, backspace removing an empty pair, plain typing
 * with no engine or an unknown class name, uninstalling, and the argument checks of install.
 */
package torn.editor.autoclosing;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import torn.editor.syntax.HTMLSyntax;
import torn.editor.syntax.SyntaxDocument;

public class ClosingTokenManagerTest
{
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh text area and
     * manager.
     */
    private final JTextArea textArea = new JTextArea(new SyntaxDocument(new HTMLSyntax()));
    private final ClosingTokenManager manager = new ClosingTokenManager();

    /**
     * Sends each key of keys through the text area's bindings, as a keyboard does: backspace as
     * its pressed key and then its typed "\b".
     */
    private void type(String keys)
    {
        for(char key : keys.toCharArray())
        {
            // Backspace sends its pressed key first, then, like every other key, its typed form
            // with the character as the action command.
            if(key == '\b')
                send(KeyStroke.getKeyStroke("pressed BACK_SPACE"), null);
            send(KeyStroke.getKeyStroke(key), String.valueOf(key));
        }
    }

    private void send(KeyStroke keyStroke, String command)
    {
        // The action is looked up through the text area's bindings, so any action the manager put
        // in the maps for this keystroke is the one that runs.
        Object actionKey = textArea.getInputMap().get(keyStroke);
        textArea.getActionMap().get(actionKey).actionPerformed(
            new ActionEvent(textArea, ActionEvent.ACTION_PERFORMED, command));
    }

    private void assertText(String text, int caret)
    {
        assertEquals(text, textArea.getText());
        assertEquals(caret, textArea.getCaretPosition());
    }

    private void installEngine()
    {
        manager.install(textArea);
        manager.setClosingTokenEngineByName("torn.editor.autoclosing.ClosingTokenEngine");
    }

    @Test
    public void closesAndStepsOverPairs() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            installEngine();
            textArea.setText("f");
            type("(");
            // Typing "(" after "f" inserts "()" and leaves the caret between them at 2. The next
            // ")" finds ")" after the caret, so tryToAddText returns "SKIP" and the caret moves to
            // 3.
            assertText("f()", 2);
            type(")");
            assertText("f()", 3);
            type("a");
            assertText("f()a", 4);
            // No pair before a letter, nor for an apostrophe inside a word.
            textArea.setText("x");
            textArea.setCaretPosition(0);
            // The next character is the letter "x", so no pair is made and only "(" goes in.
            type("(");
            assertText("(x", 1);
            textArea.setText("don");
            // The character before the caret is the letter "n", so the apostrophe is inserted
            // alone.
            type("'");
            assertText("don'", 4);
        });
    }

    @Test
    public void wrapsTheSelection() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            installEngine();
            textArea.setText("abc");
            textArea.selectAll();
            type("[");
            // The selection ends up inside the pair, and the caret lands after the closing bracket
            // at 5.
            assertText("[abc]", 5);
            textArea.setText("a\"b");
            textArea.selectAll();
            type("\"");
            // The expected text is the quoted selection with its inner quote preceded by a
            // backslash: six characters, with the caret at the end.
            assertText("\"a\\\"b\"", 6);
        });
    }

    @Test
    public void backspaceRemovesAnEmptyPair() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            installEngine();
            type("\"");
            // The caret sits between the two quotes. The backspace then finds an opening token
            // before it and its closing token after it, so both characters go.
            assertText("\"\"", 1);
            type("\b");
            assertText("", 0);
            type("(\b");
            assertText("", 0);
            // A backspace that deletes any other character leaves the quote after it.
            textArea.setText("\"ab\"");
            // With the caret at 3 the character before it is "b", which opens nothing, so only "b"
            // is removed.
            textArea.setCaretPosition(3);
            type("\b");
            assertText("\"a\"", 2);
        });
    }

    @Test
    public void typesAsBeforeWithoutAnEngine() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            installEngine();
            manager.setClosingTokenEngineByName(ClosingTokenManager.NO_ENGINE);
            type("(\"");
            // The test expects a class name that is not an engine to leave typing plain and the
            // engine name at NO_ENGINE.
            manager.setClosingTokenEngineByName("java.lang.String");
            type("[\b");
            assertText("(\"", 2);
            assertEquals(ClosingTokenManager.NO_ENGINE, manager.getIndentEngineName());
            manager.setClosingTokenEngineByName("torn.editor.autoclosing.ClosingTokenEngine");
            manager.uninstall(textArea);
            // The engine is set again before uninstall, so the lone "(" shows that uninstall alone
            // stops the pairing.
            type("(");
            assertText("(\"(", 3);
        });
    }

    /**
     * The test expects a second install on the same component to throw.
     */
    @Test(expected = IllegalArgumentException.class)
    public void installsOnce()
    {
        manager.install(textArea);
        manager.install(textArea);
    }

    @Test(expected = IllegalArgumentException.class)
    public void needsAComponent()
    {
        manager.install(null);
    }
}
