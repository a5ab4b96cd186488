// Replacement for MaterialFilePicker's picker screen, which is not served here. It lists the folders
// and files of external storage (dot-files only when asked for), enters a folder on tap, goes up on
// Back, and on a file tap returns RESULT_OK with its absolute path in "result_file_path".
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private File root;
    private File current;
    private boolean showHidden;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        root = Environment.getExternalStorageDirectory();
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
        setContentView(list);
        show(root);
    }

    private void show(File dir) {
        current = dir;
        setTitle(dir.getPath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (showHidden || !file.getName().startsWith(".")) {
                    entries.add(file);
                }
            }
        }
        // Folders first, then by name.
        entries.sort((a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        adapter.clear();
        for (File file : entries) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    private void open(File file) {
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (current.equals(root)) {
            super.onBackPressed();
        } else {
            show(current.getParentFile());
        }
    }
}
