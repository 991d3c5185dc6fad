/*
 * Stand-in for the Nokia device API's TextEditor, which no package registry serves. It keeps only
 * what HighScoreScreen calls. While it has focus it takes the text typed in MicroEmulator's window
 * through the host's input method, up to its maximum size. It draws nothing: the name-entry page
 * shows the name once the editor is closed.
 */
package com.nokia.mid.ui;

import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;
import org.microemu.device.InputMethodEvent;
import org.microemu.device.InputMethodListener;

public class TextEditor
implements InputMethodListener {
    private String content;
    private int maxSize;
    private int constraints;
    private int caret;
    private boolean focus;

    private TextEditor(String text, int maxSize, int constraints) {
        this.content = text;
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public static TextEditor createTextEditor(String text, int maxSize, int constraints, int width, int height) {
        return new TextEditor(text, maxSize, constraints);
    }

    public void setForegroundColor(int argb) {
    }

    public void setBackgroundColor(int argb) {
    }

    public void setVisible(boolean visible) {
    }

    public void setPosition(int x, int y) {
    }

    /**
     * Losing the parent lets the input go.
     */
    public void setParent(Object parent) {
        if (parent == null) {
            this.setFocus(false);
        }
    }

    public void setCaret(int index) {
        this.caret = index;
    }

    public void setFocus(boolean focus) {
        InputMethod input = DeviceFactory.getDevice().getInputMethod();
        if (focus) {
            input.setInputMethodListener(this);
            input.setMaxSize(this.maxSize);
            input.setInputMode(InputMethod.INPUT_ABC_LOWER);
        } else if (this.focus) {
            input.removeInputMethodListener(this);
        }
        this.focus = focus;
    }

    public String getContent() {
        return this.content;
    }

    public void caretPositionChanged(InputMethodEvent event) {
        this.caret = event.getCaret();
    }

    public void inputMethodTextChanged(InputMethodEvent event) {
        this.content = event.getText();
    }

    public int getCaretPosition() {
        return this.caret;
    }

    public String getText() {
        return this.content;
    }

    public int getConstraints() {
        return this.constraints;
    }
}
