package com.obvolio.obvolioTV.editor.effects.control;

/**
 * One effect the user picked in a tool: its kind (page), its id and list position, and the file
 * it comes from (a filter folder, a sticker or picture file; null for "none").
 */
public class EditorEffect {
    public int id;
    public int index;
    public UIEditorPage page;
    private String path;

    public EditorEffect() {
    }

    public EditorEffect(UIEditorPage page) {
        this.page = page;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
