/*
 * Factory that maps tracker type ids to classes and creates a new tracker for an id. The map is
 * filled once when the class loads, by looking up each class name with Class.forName; a class that
 * cannot be found is left out, so its id then yields null. Instances come from the no-argument
 * constructor, and any failure there is printed and turns into null.
 */
package com.netease.nusdk.tracker;

import android.text.TextUtils;

import com.netease.npsdk.common.component.ComponentCenter;
import com.netease.nusdk.tracking.Tracker;

import java.util.HashMap;
import java.util.Map;

// 数据跟踪组件创建中心（工厂）
public final class TrackerCenter extends ComponentCenter<Tracker> {

	// 跟踪器表
	private static final Map trackerClasses = new HashMap<>();

	static {
		// DT跟踪器
		registerTracker(1, "com.netease.nusdk.tracker.DTTracker");

		// reyun跟踪器
		registerTracker(2, "com.netease.nusdk.tracker.ReyunTracker");
	}

	public TrackerCenter() {
	}
	
	@Override
	public final Tracker createComponent(int id) {

		// 生成组件
		return newTracker(id);
	}
	
	// 生成Tracker组件
	// id: 组件类型ID
	private static Tracker newTracker(int id) {
		
		// An id that was never registered, or whose class failed to load, returns null here.
		Class trackerClass = (Class) trackerClasses.get(id);
		if (trackerClass == null)
			return null;

		try {
			
			// 生成组件实例
			Object obj = trackerClass.newInstance();
			
			return (Tracker) obj;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	// 登记跟踪器类
	private static void registerTracker(int type, String trackerClass) {

		if (!TextUtils.isEmpty(trackerClass)) {
			try {
				// Lookup exceptions are ignored, so an absent tracker class leaves no log entry.
				Class clazz = Class.forName(trackerClass);
				if (clazz != null) {
					trackerClasses.put(type, clazz);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Each of the five lifecycle methods only calls getComponent for ids 1 and 2, the two types
	 * registered above, and their loops are identical.
	 */
	public final void initComponents() {

		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void startComponents() {
		
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void resumeComponents() {
		
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void pauseComponents() {
		
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

	public final void stopComponents() {
		
		for (int i = 1; i <= 2; i++) {
			getComponent(i);
		}
	}

}
