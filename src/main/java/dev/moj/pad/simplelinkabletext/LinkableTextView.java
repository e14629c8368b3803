/*
 * Turns plain text into text with styled, tappable links in two steps. addLinks() queues
 * LinkBuilders, and build() applies every queued builder to the text currently showing and then
 * empties the queue. Each match gets colour and style spans, plus a ClickableSpan when its builder
 * has a callback. The link movement method is set only if some span is clickable. Set the text
 * before calling build(), because setting it again drops the spans and the builders are gone by
 * then.
 */
package dev.moj.pad.simplelinkabletext;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * A TextView whose text gets styled links: build() styles every match of every added
 * LinkBuilder, and makes those with a callback clickable, passing the matched text.
 */
public class LinkableTextView extends TextView {
    /**
     * The queued builders. build() empties this list, so each addLinks() applies to one build
     * only.
     */
    private final List<LinkBuilder> links = new ArrayList<>();

    public LinkableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkableText(String text) {
        setText(text);
    }

    public LinkableTextView addLinks(List<LinkBuilder> builders) {
        links.addAll(builders);
        return this;
    }

    /**
     * Applies the links added since the last build to the current text.
     */
    public void build() {
        // Rebuilding from the plain string drops any spans an earlier build() left, so only the
        // builders queued now show.
        SpannableString text = new SpannableString(getText().toString());
        boolean clickable = false;
        for (final LinkBuilder link : links) {
            Matcher matcher = link.pattern.matcher(text);
            // find() walks non-overlapping matches from left to right. Builders run in the order
            // they were added, and overlapping matches from different builders all get spans.
            while (matcher.find()) {
                // Captured per match so that each ClickableSpan reports its own text; for example,
                // a builder on the literal "#first" reports "#first" when tapped in "my #first
                // entry".
                final String match = matcher.group();
                text.setSpan(new ForegroundColorSpan(link.color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(link.style.typefaceStyle), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (link.callback != null) {
                    clickable = true;
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            link.callback.onLinkClick(match);
                        }

                        @Override
                        public void updateDrawState(TextPaint paint) {
                            paint.setColor(link.color);
                            paint.setUnderlineText(link.underlined);
                        }
                    }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        links.clear();
        setText(text);
        // Taps reach ClickableSpans only through LinkMovementMethod. It is left alone when no
        // builder had a callback, and a build without callbacks does not remove it if an earlier
        // build set it.
        if (clickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
