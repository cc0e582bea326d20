// Stand-in for com.leon.lfilepickerlibrary.ui.LFilePickerActivity (LFilePicker library): a plain
// list of folders and files. Tapping a folder opens it, ".." goes up. In single mode tapping a file
// returns it at once; in multi mode files are ticked and "确定" returns them. The answer is extra
// "paths" (ArrayList<String>); Back returns nothing.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LFilePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MUTILY_MODE = "mutilyMode";
    public static final String EXTRA_MAX_NUM = "maxNum";
    public static final String EXTRA_START_PATH = "startPath";
    public static final String EXTRA_NOT_FOUND = "notFoundFiles";
    public static final String EXTRA_IS_GREATER = "isGreater";
    public static final String EXTRA_FILE_SIZE = "fileSize";
    public static final String RESULT_PATHS = "paths";

    private boolean multi;
    private int maxNum;
    private boolean isGreater;
    private long fileSize;
    private File dir;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView pathView;
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        multi = in.getBooleanExtra(EXTRA_MUTILY_MODE, true);
        maxNum = in.getIntExtra(EXTRA_MAX_NUM, Integer.MAX_VALUE);
        isGreater = in.getBooleanExtra(EXTRA_IS_GREATER, true);
        fileSize = in.getLongExtra(EXTRA_FILE_SIZE, 0);
        String start = in.getStringExtra(EXTRA_START_PATH);
        dir = start != null && new File(start).isDirectory() ? new File(start) : Environment.getExternalStorageDirectory();
        if (in.getStringExtra(EXTRA_TITLE) != null) {
            setTitle(in.getStringExtra(EXTRA_TITLE));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        root.addView(pathView);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                File f = getItem(position);
                String name = f.equals(dir.getParentFile()) ? ".." : f.getName();
                row.setText(f.isDirectory() ? name + "/" : (selected.contains(f.getPath()) ? "✓ " : "") + name);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(files.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (multi) {
            Button ok = new Button(this);
            ok.setText("确定");
            ok.setOnClickListener(v -> {
                if (selected.isEmpty()) {
                    String message = getIntent().getStringExtra(EXTRA_NOT_FOUND);
                    Toast.makeText(this, message != null ? message : "至少选择一个文件", Toast.LENGTH_SHORT).show();
                } else {
                    finishWith(selected);
                }
            });
            root.addView(ok);
        }
        setContentView(root);
        show(dir);
    }

    private void show(File directory) {
        dir = directory;
        pathView.setText(dir.getPath());
        files.clear();
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
        }
        File[] children = dir.listFiles(f -> !f.isHidden() && (f.isDirectory() || fileSize <= 0
                || (isGreater ? f.length() >= fileSize : f.length() <= fileSize)));
        if (children != null) {
            Arrays.sort(children, Comparator.comparing((File f) -> !f.isDirectory())
                    .thenComparing(f -> f.getName().toLowerCase()));
            files.addAll(Arrays.asList(children));
        }
        adapter.notifyDataSetChanged();
    }

    private void onPick(File file) {
        if (file.isDirectory()) {
            show(file);
        } else if (!multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(file.getPath());
            finishWith(one);
        } else if (!selected.remove(file.getPath())) {
            if (selected.size() >= maxNum) {
                Toast.makeText(this, "最多只能选择" + maxNum + "个文件", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(file.getPath());
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PATHS, paths));
        finish();
    }
}
