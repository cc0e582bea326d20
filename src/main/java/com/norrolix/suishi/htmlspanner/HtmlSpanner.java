/*
 * Cleans the HTML with HtmlCleaner and walks the resulting tree depth first, appending collapsed
 * text to one builder. After a tag's children it calls the handler registered for that tag, and
 * handlers queue spans on a SpanStack instead of setting them. Once the walk ends, trailing line
 * breaks are cut, and only then are the queued spans applied.
 */
package com.norrolix.suishi.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.norrolix.suishi.htmlspanner.handlers.ImageHandler;

import org.htmlcleaner.BaseToken;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * HTML to a Spannable: text with collapsed white space, a line break around each block (p, div,
 * headings, list items) and at br, and the registered handler for its tag (img). The head (title,
 * scripts, styles) is not shown.
 */
public class HtmlSpanner {
    private static final Set<String> BLOCKS = new HashSet<>(Arrays.asList(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "blockquote"));
    /** Tags whose text is not shown. */
    private static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("head", "title", "script", "style"));

    private final Map<String, ImageHandler> handlers = new HashMap<>();
    private final HtmlCleaner cleaner;

    /**
     * Comments are dropped, and entities and character codes become the characters themselves, so
     * &amp; arrives in the text as &.
     */
    public HtmlSpanner() {
        cleaner = new HtmlCleaner();
        CleanerProperties props = cleaner.getProperties();
        props.setOmitComments(true);
        props.setDeserializeEntities(true);
        props.setTranslateSpecialEntities(true);
        props.setRecognizeUnicodeChars(true);
    }

    public void registerHandler(String tagName, ImageHandler handler) {
        handlers.put(tagName, handler);
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack stack = new SpanStack();
        // Null HTML is treated as empty.
        walk(cleaner.clean(html == null ? "" : html), builder, stack);
        int end = builder.length();
        // Trailing breaks come from closing blocks or br. For example, "<p>a</p>" ends as "a\n"
        // and is cut to "a".
        while (end > 0 && builder.charAt(end - 1) == '\n') {
            end--;
        }
        builder.delete(end, builder.length());
        stack.applySpans(builder);
        return builder;
    }

    private void walk(TagNode node, SpannableStringBuilder builder, SpanStack stack) {
        String name = node.getName();
        // A hidden tag contributes no text, no handler call and no line breaks.
        if (HIDDEN.contains(name)) {
            return;
        }
        boolean block = BLOCKS.contains(name);
        if (block) {
            newLine(builder);
        }
        // start marks where this tag's own text begins. The handler gets it together with the
        // length after the children.
        int start = builder.length();
        for (BaseToken child : node.getAllChildren()) {
            if (child instanceof ContentNode) {
                appendText(builder, ((ContentNode) child).getContent());
            } else if (child instanceof TagNode) {
                walk((TagNode) child, builder, stack);
            }
        }
        ImageHandler handler = handlers.get(name);
        if (handler != null) {
            handler.handleTagNode(node, builder, start, builder.length(), stack);
        }
        // br always adds a break, even after another one, so two br make an empty line. A block
        // adds one only if the text does not already end in one.
        if ("br".equals(name)) {
            builder.append('\n');
        } else if (block) {
            newLine(builder);
        }
    }

    private static void appendText(SpannableStringBuilder builder, String text) {
        String collapsed = text.replaceAll("\\s+", " ");
        int len = builder.length();
        // A leading space is dropped at the very start, after a space or after a break. So "a"
        // then " b" gives "a b", while " x" at the start gives "x".
        if (collapsed.startsWith(" ") && (len == 0 || builder.charAt(len - 1) == ' '
                || builder.charAt(len - 1) == '\n')) {
            collapsed = collapsed.substring(1);
        }
        builder.append(collapsed);
    }

    private static void newLine(SpannableStringBuilder builder) {
        int len = builder.length();
        if (len > 0 && builder.charAt(len - 1) != '\n') {
            builder.append('\n');
        }
    }
}
