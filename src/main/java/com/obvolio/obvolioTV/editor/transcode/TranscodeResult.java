package com.obvolio.obvolioTV.editor.transcode;

/**
 * A video to bring to the editor's size, and what became of it.
 */
public class TranscodeResult {
    public int id;
    public String filePath;
    public String mimeType;
    public String title;
    public String thumbnailPath;
    public boolean isSquare;
    public long duration;
    public long addTime;
    public String outputPath;
}
