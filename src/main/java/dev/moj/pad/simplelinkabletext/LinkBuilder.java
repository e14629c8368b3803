/*
 * Describes one kind of link for LinkableTextView: a regex or literal to find, plus colour,
 * typeface style, underline and tap callback. These are set through chained setters that each
 * return this. LinkableTextView.build() reads the fields directly, and style has no default, so it
 * must be set before build().
 */
package dev.moj.pad.simplelinkabletext;

import java.util.regex.Pattern;

/**
 * What a link matches (a pattern, or a literal text matched case-sensitively) and how it looks
 * and answers a tap.
 */
public class LinkBuilder {
    final Pattern pattern;
    int color;
    LinkStyle style;
    boolean underlined;
    LinkTextCallback callback;

    public LinkBuilder(Pattern pattern) {
        this.pattern = pattern;
    }

    public LinkBuilder(String literal) {
        // Quoting makes regex characters match as themselves, so "a.b" matches only "a.b" and not
        // "axb".
        this(Pattern.compile(Pattern.quote(literal)));
    }

    public LinkBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public LinkBuilder setStyle(LinkStyle style) {
        this.style = style;
        return this;
    }

    public LinkBuilder setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public LinkBuilder setCallback(LinkTextCallback callback) {
        this.callback = callback;
        return this;
    }
}
