package com.norrolix.suishi.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splitting an article's HTML into text and image pieces.
 */
public class StringUtil {
    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ANY_TAG = Pattern.compile("<[^>]+>");

    /** The src of the first img tag, or "" when there is none. */
    public static String getImgSrc(String html) {
        Matcher m = IMG_SRC.matcher(html);
        return m.find() ? m.group(1) : "";
    }

    /** The text of the HTML with every tag taken out. */
    public static String extractText(String html) {
        return ANY_TAG.matcher(html).replaceAll("").trim();
    }

    /** Splits at each paragraph and image: "<p>a<img src=x>b</p>" gives "<p>a", "<img src=x>", "b</p>". */
    public static List<String> cutHtmlTag(String html) {
        List<String> list = new ArrayList<>();
        for (String part : html.split("(?=<p>)|(?<=</p>)")) {
            list.addAll(cutStringByImgTag(part));
        }
        return list;
    }

    /** Splits around the img tags, keeping each tag as its own piece and leaving out blank pieces. */
    public static List<String> cutStringByImgTag(String html) {
        List<String> list = new ArrayList<>();
        Matcher m = IMG_TAG.matcher(html);
        int last = 0;
        while (m.find()) {
            addPiece(list, html.substring(last, m.start()));
            list.add(m.group());
            last = m.end();
        }
        addPiece(list, html.substring(last));
        return list;
    }

    private static void addPiece(List<String> list, String piece) {
        if (!piece.trim().isEmpty()) {
            list.add(piece);
        }
    }
}
