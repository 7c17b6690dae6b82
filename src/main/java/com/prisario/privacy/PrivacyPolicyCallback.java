package com.prisario.privacy;

/**
 * Supplies the consent view's policy data and hears when the user agrees.
 */
public interface PrivacyPolicyCallback {
    /**
     * Called once per show, before any view is built; it must not return null, since its title is
     * read at once.
     */
    PrivacyPolicyParams createParams();

    /**
     * Called once, after the consent is stored and the view removed.
     */
    void onAgreed();
}
