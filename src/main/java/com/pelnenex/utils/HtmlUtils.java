/*
 * Builds an HTML anchor from a URL and a caption, inserting both as given.
 */
package com.pelnenex.utils;

public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static String createHtmlLinkTag(String aUrl, String aCaption) {
        return "<a href=\"" + aUrl + "\">" + aCaption + "</a>";
    }
}
