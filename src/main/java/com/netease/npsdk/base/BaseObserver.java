/*
 * Unpacks the arrays sent by BaseObservable.notifyObservers(int, Object...) and calls onUpdate
 * with the command and the remaining items. Updates from any other observable are dropped
 * silently, as are non-array data, an empty array and an array whose first element is not an
 * Integer.
 */
package com.netease.npsdk.base;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseObserver implements Observer {

    /**
     * Bound to the main looper, so onUpdate runs later on the main thread rather than inside the
     * notifying call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof BaseObservable) || !(data instanceof Object[])) {
            return;
        }
        Object datas[] = (Object[]) data;
        if (datas.length <= 0) {
            return;
        }
        Object cmd = datas[0];
        if (!(cmd instanceof Integer)) {
            return;
        }
        final Object infos[] = new Object[datas.length - 1];
        for (int i = 1; i < datas.length; i++) {
            infos[i - 1] = datas[i];
        }
        final Object cmdObj = cmd;
        if (mHandler == null) {
            onUpdate((Integer) cmdObj, infos);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onUpdate((Integer) cmdObj, infos);
                }
            });
        }

    }

    public abstract void onUpdate(int cmd, Object[] data);
}
