/*
 * A ScrollView holding one vertical LinearLayout whose children are EditText paragraphs and
 * picture blocks in display order. A focus listener on every paragraph remembers the last one
 * focused. insertImage places a picture block right after that paragraph, adds a fresh paragraph
 * below it, and moves focus there. Each picture block is a FrameLayout tagged with its file path;
 * it holds the Glide-loaded image and a close button whose click removes the block and reports the
 * path. buildEditData walks the children in order and turns them back into text and path items.
 */
package com.norrolix.suishi.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.norrolix.suishi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A rich text editor: paragraphs of text and pictures, one under the other. A picture goes in
 * after the paragraph being edited and a new paragraph follows it; its close button removes it and
 * tells the OnRtImageDeleteListener.
 */
public class RichTextEditor extends ScrollView {

    /**
     * Receives the file path of a picture after its block has been removed from the editor.
     */
    public interface OnRtImageDeleteListener {
        void onRtImageDelete(String imagePath);
    }

    /**
     * One block of the content: a paragraph (inputStr) or a picture (imagePath).
     */
    public static class EditData {
        public String inputStr;
        public String imagePath;
    }

    /**
     * allLayout holds every block in display order; lastFocusEdit marks where the next picture is
     * inserted and starts as the first paragraph.
     */
    private final LinearLayout allLayout;
    private EditText lastFocusEdit;
    private OnRtImageDeleteListener onRtImageDeleteListener;

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Losing focus does not clear this field, so a picture can still be inserted after
                // the keyboard closes or a button takes focus.
                lastFocusEdit = (EditText) v;
            }
        }
    };

    private final OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close button is a direct child of the picture block, so its parent is the block,
            // whose tag holds the path.
            View imageBlock = (View) v.getParent();
            String imagePath = (String) imageBlock.getTag();
            // The paragraphs above and below the removed picture remain separate EditTexts and are
            // not merged.
            allLayout.removeView(imageBlock);
            if (onRtImageDeleteListener != null) {
                onRtImageDeleteListener.onRtImageDelete(imagePath);
            }
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lastFocusEdit = createEditText("请输入内容");
        allLayout.addView(lastFocusEdit);
    }

    public void setOnRtImageDeleteListener(OnRtImageDeleteListener listener) {
        this.onRtImageDeleteListener = listener;
    }

    /**
     * Puts the picture at imagePath, width pixels wide, after the paragraph being edited, with a
     * new paragraph under it.
     */
    public void insertImage(String imagePath, int width) {
        // With children [text0, image, text1] and text0 focused, for example, the new picture goes
        // to index 1 and its new paragraph to index 2, which pushes the old image to index 3.
        int index = allLayout.indexOfChild(lastFocusEdit) + 1;

        FrameLayout imageBlock = new FrameLayout(getContext());
        imageBlock.setTag(imagePath);
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        imageBlock.addView(image, new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Glide loads from a local File here, so imagePath must be a path on the device, not a
        // URL.
        Glide.with(getContext()).load(new File(imagePath)).into(image);
        ImageView close = new ImageView(getContext());
        close.setId(R.id.rt_image_close);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(closeListener);
        imageBlock.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        allLayout.addView(imageBlock, index);

        EditText next = createEditText("");
        allLayout.addView(next, index + 1);
        // Focus moves to the new paragraph and lastFocusEdit is also set directly, so a second
        // insert goes below this picture.
        next.requestFocus();
        lastFocusEdit = next;
    }

    /**
     * The blocks in display order; empty paragraphs are left out.
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            EditData data = new EditData();
            // Every child that is not an EditText is a picture block, which is read back through
            // its path tag.
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                // Empty paragraphs are skipped, but paragraphs containing only whitespace are
                // kept.
                if (text.isEmpty()) {
                    continue;
                }
                data.inputStr = text;
            } else {
                data.imagePath = (String) child.getTag();
            }
            dataList.add(data);
        }
        return dataList;
    }

    private EditText createEditText(String hint) {
        EditText editText = new EditText(getContext());
        editText.setHint(hint);
        // With no background, the paragraphs read as one continuous page.
        editText.setBackground(null);
        editText.setOnFocusChangeListener(focusListener);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return editText;
    }
}
