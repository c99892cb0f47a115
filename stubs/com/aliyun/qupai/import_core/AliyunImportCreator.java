/*
 * Stand-in (plain) for the Aliyun short-video SDK: the import factory.
 * Only the members the app calls.
 */
package com.aliyun.qupai.import_core;

import android.content.Context;

import com.aliyun.struct.common.AliyunDisplayMode;
import com.aliyun.struct.common.AliyunVideoParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An edit project is a text file with one clip path a line; the editor and its exporter read it.
 */
public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(final Context context) {
        return new AliyunIImport() {
            private final List<String> clips = new ArrayList<>();

            @Override
            public void setVideoParam(AliyunVideoParam param) {
            }

            @Override
            public void addVideo(String path, long duration, AliyunDisplayMode mode) {
                clips.add(path);
            }

            @Override
            public void addVideo(String path, long start, long end, long duration, AliyunDisplayMode mode) {
                clips.add(path);
            }

            @Override
            public String generateProjectConfigure() {
                return writeProject(context, clips);
            }
        };
    }

    /** Writes the clip list as a project file in the app's cache; null when it can't be written. */
    public static String writeProject(Context context, List<String> clips) {
        File file = new File(context.getCacheDir(), "project_" + System.nanoTime() + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (String clip : clips) {
                out.write((clip + "\n").getBytes("UTF-8"));
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
