/*
 * Base for text matchers that hold a text and test input against it.
 */
package com.b.a.matcher;

public abstract class TextMatcher {
    protected String text;

    public String getText() {
        return text;
    }

    public abstract boolean matches(CharSequence s, boolean released);
}
