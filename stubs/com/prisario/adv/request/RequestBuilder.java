package com.prisario.adv.request;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the maker's ad library request builder (com.prisario.adv, not served by the
 * registry). It holds no AdMob unit ids, so the group map is empty.
 */
public class RequestBuilder {

    private RequestBuilder() {
    }

    public static Map<String, AdmobIdGroup> getAdmobIdGroups() {
        return Collections.emptyMap();
    }
}
