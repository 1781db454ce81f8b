package com.lordavia.p7zipapp.service;

import android.os.Environment;

import com.lordavia.core.service.BaseService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Lists the folders of the device's storage.
 */
public class FileListService extends BaseService {
    private static final Comparator<File> FOLDERS_FIRST_BY_NAME = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    public File getDefaultFolder() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Emits, on subscription, the folder's entries that pass the filter (all of them for a null filter), folders
     * first, then by name; or an error when the folder can't be read.
     */
    public Observable<List<File>> listFiles(final File folder, final FileFilter filter) {
        return Observable.create(new Observable.OnSubscribe<List<File>>() {
            @Override
            public void call(Subscriber<? super List<File>> subscriber) {
                File[] files = folder.listFiles(filter);
                if (files == null) {
                    throw new IllegalStateException("Can't read " + folder);
                }
                Arrays.sort(files, FOLDERS_FIRST_BY_NAME);
                // A list that can change, for the rows that are deleted or renamed later.
                subscriber.onNext(new ArrayList<>(Arrays.asList(files)));
                subscriber.onCompleted();
            }
        });
    }
}
