package com.prisario.privacy;

/**
 * The same data as PolicyConfig, handed to the consent view by PrivacyPolicyCallback.createParams;
 * its link opens PrivacyPolicyActivity with it.
 */
public class PrivacyPolicyParams extends PolicyConfig {
}
