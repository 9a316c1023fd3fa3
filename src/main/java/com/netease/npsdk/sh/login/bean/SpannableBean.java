package com.netease.npsdk.sh.login.bean;

/**
 * One piece of the agreement sentence: its text, the page it links to (none for plain text) and
 * the colour it is drawn in, which must be a colour Color.parseColor accepts.
 */
public class SpannableBean {
    private String text;
    private String url;
    private String colorString;

    public SpannableBean(String text) {
        this(text, null);
    }

    public SpannableBean(String text, String url) {
        this.text = text;
        this.url = url;
        // Linked pieces stand out from the plain grey text around them.
        this.colorString = url == null ? "#999999" : "#3A8EE6";
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getColorString() {
        return colorString;
    }

    public SpannableBean setColorString(String colorString) {
        this.colorString = colorString;
        return this;
    }
}
