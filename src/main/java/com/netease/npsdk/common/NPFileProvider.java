/*
 * FileProvider subclass whose onCreate simply returns the superclass result.
 */
package com.netease.npsdk.common;

import androidx.core.content.FileProvider;

public class NPFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
