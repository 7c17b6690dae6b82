package com.prisario.appwall.data.select.filter;

/**
 * Stand-in for the maker's app-wall library gift filter (com.prisario.appwall, not served by the
 * registry): the category a gift is picked for.
 */
public class GiftFilter {
    private final String category;

    public GiftFilter(String category) {
        this.category = category;
    }
}
