package com.prisario.adv.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's ad library group of AdMob unit ids under one placement name
 * (com.prisario.adv, not served by the registry).
 */
public class AdmobIdGroup {
    private final List<String> items = new ArrayList<>();

    public List<String> getItems() {
        return items;
    }
}
