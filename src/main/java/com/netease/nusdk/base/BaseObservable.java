/*
 * Packs a command code and optional arguments into one array, code first, then broadcasts it to
 * every registered observer.
 */
package com.netease.nusdk.base;

import java.util.Observable;

public class BaseObservable extends Observable {
	
	public void notifyObservers(int cmd, Object... args){
		int len = (args != null) ? args.length : 0;
		// A null args array still produces a one-element array holding only the code.
		Object[] res = new Object[len+1];
		res[0] = cmd;
		for (int i=0; i<len; ++i){
			res[i+1] = args[i];
		}
		setChanged();
		notifyObservers(res);
	}
}
