/*
 * Receives the arrays built by BaseObservable, splits off the leading Integer command, and hands
 * the rest to onUpdate on the main thread so subclasses can touch UI state.
 */
package com.netease.nusdk.base;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseObserver implements Observer {
	
	private Handler mHandler;
	
	public BaseObserver(){
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public abstract void onUpdate(int cmd, Object[] args);

	@Override
	public void update(Observable observable, Object o) {
		// A notification that does not have BaseObservable's packed shape is dropped without
		// calling onUpdate, including an empty array or a first element that is not an Integer.
		if (!(observable instanceof BaseObservable)) return;
		if (!(o instanceof Object[])) return;
		final Object[] objs = (Object[]) o;
		if (objs.length<=0) return;
		Object temp0 = objs[0];
		if (!(temp0 instanceof Integer)) return;
		final int cmd = (int) temp0;
		final Object[] args = new Object[objs.length - 1];
		for (int i=1; i<objs.length; ++i){
			args[i - 1] = objs[i];
		}

		if (mHandler == null){
			onUpdate(cmd, args);
		}else{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onUpdate(cmd, args);
				}
			});
		}
	}
}
