/*
 * Builds a small Swing editor on the event thread: a text area over a SyntaxDocument with
 * HTMLSyntax, with a ClosingTokenManager and a ClosingTokenEngine attached. A key listener asks an
 * HTMLTagCloser for text after each typed key and inserts it at the caret. A Transform menu runs a
 * TextTransform over the current selection and then selects the fragment the transform returns.
 * The window ends the program when it is closed.
 */
package torn.editor.example;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import torn.editor.autoclosing.ClosingTokenEngine;
import torn.editor.autoclosing.ClosingTokenManager;
import torn.editor.autotext.HTMLTagCloser;
import torn.editor.common.Fragment;
import torn.editor.syntax.HTMLSyntax;
import torn.editor.syntax.SyntaxDocument;
import torn.editor.transform.TextTransform;
import torn.editor.transform.TextTransformFactory;

/**
 * Example of a caller: an HTML text area with auto-closing of brackets and quotes, closing-tag
 * completion and a menu of case transforms.
 */
public class EditorExample
{
    /**
     * Opens the example window.
     */
    public static void main(String[] args)
    {
        // Every component is created and wired inside this task, so all Swing work happens on the
        // event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JTextArea textArea = new JTextArea(new SyntaxDocument(new HTMLSyntax()), null, 25, 80);

            ClosingTokenManager closingTokenManager = new ClosingTokenManager();
            closingTokenManager.install(textArea);
            // The engine is set once the manager is installed on the text area, the same order the
            // tests use.
            closingTokenManager.setClosingTokenEngine(new ClosingTokenEngine());

            // The typed key reaches the document after the listeners, so the question waits.
            HTMLTagCloser tagCloser = new HTMLTagCloser();
            textArea.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    SwingUtilities.invokeLater(() -> {
                        // The caret is read inside the deferred task, so it is the offset after
                        // the typed character went into the document.
                        int caret = textArea.getCaretPosition();
                        String autoText = tagCloser.getAutoText(textArea.getDocument(), caret);
                        // Null means the closer has nothing to add, and the document is then left
                        // alone.
                        if(autoText != null)
                            textArea.insert(autoText, caret);
                    });
                }
            });

            JMenu menu = new JMenu("Transform");
            addTransform(menu, "Upper case", TextTransformFactory.upperCaseTransform(), textArea);
            addTransform(menu, "Lower case", TextTransformFactory.lowerCaseTransform(), textArea);
            addTransform(menu, "Invert case", TextTransformFactory.invertCaseTransform(), textArea);
            addTransform(menu, "Capitalize", TextTransformFactory.capitalizeTransform(), textArea);
            JMenuBar menuBar = new JMenuBar();
            menuBar.add(menu);

            JFrame frame = new JFrame("Editor example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setJMenuBar(menuBar);
            frame.add(new JScrollPane(textArea));
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * Adds a menu item that transforms the selection and selects the new text.
     */
    private static void addTransform(JMenu menu, String name, TextTransform transform,
                                     JTextArea textArea)
    {
        JMenuItem item = new JMenuItem(name);
        item.addActionListener(e -> {
            // With no selection, start equals the selection end, so the fragment below has length
            // zero.
            int start = textArea.getSelectionStart();
            try
            {
                // The length is the selection end minus its start; for a selection from 4 to 9
                // this gives Fragment(4, 5).
                Fragment fragment = transform.transformText(textArea.getDocument(),
                        new Fragment(start, textArea.getSelectionEnd() - start));
                // The returned fragment is selected rather than the old selection, because the new
                // text can differ in length from the text it replaced.
                textArea.select(fragment.getStartOffset(),
                                fragment.getStartOffset() + fragment.getLength());
            }
            catch(BadLocationException ex)
            {
            }
        });
        menu.add(item);
    }
}
