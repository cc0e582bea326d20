// Stand-in for com.leon.lfilepickerlibrary.LFilePicker (LFilePicker library): collects the options
// and starts the file picker for a result; the picker answers with extra "paths"
// (ArrayList<String>).
package com.leon.lfilepickerlibrary;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Fragment fragment;
    private int requestCode;
    private final Intent intent = new Intent();

    public LFilePicker withSupportFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        intent.putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        return this;
    }

    /** The icon set of the list; this plain picker has one look. */
    public LFilePicker withIconStyle(int style) {
        return this;
    }

    public LFilePicker withMutilyMode(boolean isMutily) {
        intent.putExtra(LFilePickerActivity.EXTRA_MUTILY_MODE, isMutily);
        return this;
    }

    public LFilePicker withMaxNum(int maxNum) {
        intent.putExtra(LFilePickerActivity.EXTRA_MAX_NUM, maxNum);
        return this;
    }

    public LFilePicker withStartPath(String path) {
        intent.putExtra(LFilePickerActivity.EXTRA_START_PATH, path);
        return this;
    }

    /** Message shown when the user confirms without choosing a file. */
    public LFilePicker withNotFoundBooks(String notFoundBooks) {
        intent.putExtra(LFilePickerActivity.EXTRA_NOT_FOUND, notFoundBooks);
        return this;
    }

    /** true lists only files of at least fileSize bytes, false only files of at most fileSize. */
    public LFilePicker withIsGreater(boolean isGreater) {
        intent.putExtra(LFilePickerActivity.EXTRA_IS_GREATER, isGreater);
        return this;
    }

    public LFilePicker withFileSize(long fileSize) {
        intent.putExtra(LFilePickerActivity.EXTRA_FILE_SIZE, fileSize);
        return this;
    }

    public void start() {
        intent.setClass(fragment.requireContext(), LFilePickerActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
