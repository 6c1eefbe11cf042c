/*
 * Acts as the MediaStore provider in tests. install registers it under MediaStore.AUTHORITY and
 * clears the shared list. Each insert appends a cache file and returns a Uri whose id is that
 * file's index, and openFile opens that file, so an image saved through MediaStore lands in
 * images. update reports one row, delete none, and query returns null.
 */
package com.obvetor.dkeducation;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The device's gallery (MediaStore) for tests: keeps each inserted image in a file. */
public class GalleryFake extends ContentProvider {
    /**
     * Static, so tests can read what the app saved; it persists across tests until install clears
     * it.
     */
    static final List<File> images = new ArrayList<>();

    static void install() {
        images.clear();
        Robolectric.setupContentProvider(GalleryFake.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is the list index: the first insert makes gallery-0.jpg with id 0.
        images.add(new File(getContext().getCacheDir(), "gallery-" + images.size() + ".jpg"));
        return ContentUris.withAppendedId(uri, images.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The Uri's id picks the file; an id that was never inserted throws
        // IndexOutOfBoundsException.
        File file = images.get((int) ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
