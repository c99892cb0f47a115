package com.obvolio.radar.tv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** A device's content provider as the tests give it: it answers queries only (each subclass its own rows). */
public abstract class QueryOnlyProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
