/* Stand-in for the Facebook Audience Network ad service (not rebuilt here): placeholder ads only. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
