package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.select.filter.GiftFilter;

/**
 * Stand-in for the maker's app-wall library gift data (com.prisario.appwall, not served by the
 * registry). The app-wall server cannot be reached, so there are no gifts: getGift answers null.
 */
public class GiftDataSource {

    public GiftEntity getGift(GiftFilter filter) {
        return null;
    }
}
