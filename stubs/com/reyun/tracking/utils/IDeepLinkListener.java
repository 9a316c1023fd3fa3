// Stands in for the Reyun tracking SDK: the deferred deep link callback.
package com.reyun.tracking.utils;

/**
 * isSuccess with the deep link's url and path, or false when there is none.
 */
public interface IDeepLinkListener {
    void onComplete(boolean isSuccess, String dpUrl, String dpPath);
}
