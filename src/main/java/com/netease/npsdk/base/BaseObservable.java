/*
 * Packs an int command and any extra arguments into one array, with the command at index 0, then
 * marks the observable changed and notifies the observers with that array.
 */
package com.netease.npsdk.base;

import java.util.Observable;

public class BaseObservable extends Observable {

    public void notifyObservers(int cmd, Object... data) {
        Object[] result = new Object[(data == null ? 0 : data.length) + 1];
        result[0] = cmd;
        for (int index = 0; index < (data == null ? 0 : data.length); index++) {
            result[index + 1] = data[index];
        }
        setChanged();
        notifyObservers(result);
    }
}
