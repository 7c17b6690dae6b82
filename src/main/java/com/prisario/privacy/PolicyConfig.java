package com.prisario.privacy;

/**
 * What the privacy policy screen shows: its title and the policy address, one for Chinese and
 * one for every other language.
 */
public class PolicyConfig {
    /**
     * Any of the three may be null. The policy screen uses defaultUrl when chineseUrl is empty,
     * and loads nothing when the chosen address is empty.
     */
    private String title;
    private String chineseUrl;
    private String defaultUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChineseUrl() {
        return chineseUrl;
    }

    public void setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }
}
