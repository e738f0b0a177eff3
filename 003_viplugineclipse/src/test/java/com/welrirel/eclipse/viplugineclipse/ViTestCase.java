/*
 * Base test case that drives the vi layer the way a user types. setUp fetches the current layer
 * from ViLayerManager and takes its editor and document. It then loads the subclass's text, clears
 * key mappings and puts the layer into command mode. sendCommand feeds each character to the layer
 * as a key event, and any key the layer does not consume is inserted at the caret, which is how
 * insert-mode text gets typed. tearDown reverts the editor, so the next test starts from the saved
 * state.
 */
package com.welrirel.eclipse.viplugineclipse;

import com.welrirel.viplugineclipse.DocumentAdapter;
import com.welrirel.viplugineclipse.EditorImplementation;
import com.welrirel.viplugineclipse.ViLayerManager;
import com.welrirel.viplugineclipse.preferences.PreferenceService;
import com.welrirel.viplugineclipse.viimplementation.layer.SelectionManager;
import com.welrirel.viplugineclipse.viimplementation.layer.ViLayer;
import com.welrirel.viplugineclipse.viimplementation.parser.Mappings;
import com.welrirel.viplugineclipse.viimplementation.util.Line;
import com.welrirel.viplugineclipse.viimplementation.util.ViKeyEvent;

import junit.framework.TestCase;

public class ViTestCase extends TestCase {
    protected EditorImplementation  editor;
    /**
     * Initial text given by the subclass constructor and loaded into the document again by each
     * setUp.
     */
    protected String                content;
    protected SelectionManager      selectionManager;
    protected DocumentAdapter        document;
    protected ViLayer               layer;
    
    /**
     * ENTER is a bare line feed, even for documents that use CRLF.
     */
    public static final String ENTER  = String.valueOf('\n');
    public static final String ESCAPE = String.valueOf(ViLayer.ESCAPE);
    
    public ViTestCase(String content) {
        this.content = content;
    }

    protected void setUp() throws Exception {
        PreferenceService.getInstance();        
        layer = ViLayerManager.getInstance().getCurrentLayer();
        editor = layer.getEditor();
        document = layer.getDocument();
        setNewDocument(content);
        // Mappings is a shared instance, so mappings made by one test would otherwise change how
        // keys are read in the next.
        Mappings.getInstance().clear();
        selectionManager = layer.getSelectionManager();
        layer.switchToCommandMode();
    }

    protected void tearDown() throws Exception {
   	 	editor.revertToSaved();
    }

    public int getCaretPosition()
    {
    	return editor.getCaretPosition();
    }

    public String getLineText()
    {
    	Line line = document.getLineOfOffset(editor.getCaretPosition());
        return document.getText(line.getOffset(), line.getLength());
    }

    public int getLinePos()
    {
        return document.getLinePosOfOffset(editor.getCaretPosition());
    }
    
    public void setNewDocument(String content)
    {
        // Replaces the whole range from 0 to the current length, so an empty string leaves an
        // empty document.
        document.replace(0, document.getLength(), content);
    }
    
    public void sendCommand(String command)
    {
        for (int i = 0; i < command.length(); i++)
        {
            sendCommand(command.charAt(i));
        }
    }

    public void sendCommand(char command)
    {
        ViKeyEvent keyEvent = new ViKeyEvent(command, 0, 0);
        // keys the layer does not consume are typed into the document
        if (!layer.acceptKeyEvent(keyEvent))
        {
			document.replace(editor.getCaretPosition(), 0, String.valueOf(command));
			// Advancing the caret by one makes the next typed character land after this one, so
			// "abc" is not inserted backwards.
			editor.setCaretPosition(editor.getCaretPosition() + 1);
        }
    }
}
