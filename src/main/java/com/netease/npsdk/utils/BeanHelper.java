/*
 * Finds constructors, methods and fields by reflection and opens non-public ones with
 * setAccessible. The name-based lookups start at the object's own class and walk up each
 * superclass, so the most derived declaration wins. newInstance looks only at cls's own
 * constructors. The arg-matching variants share accepts, which checks count and runtime types, and
 * use the first fitting member in reflection's listing order.
 */
package com.netease.npsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that reach non-public members and walk up the class hierarchy.
 */
public class BeanHelper {

	/** Calls the constructor whose parameters accept args (null means none). */
	public static Object newInstance(Class<?> cls, Object[] args) throws Exception {
		// A null args array counts as a call with no arguments, so only a no-parameter constructor
		// can match.
		Object[] a = args == null ? new Object[0] : args;
		for (Constructor<?> c : cls.getDeclaredConstructors()) {
			if (accepts(c.getParameterTypes(), a)) {
				c.setAccessible(true);
				return c.newInstance(a);
			}
		}
		throw new NoSuchMethodException(cls.getName() + ".<init>");
	}

	public static Object invoke(Object obj, String name, Class<?>[] types, Object[] args) throws Exception {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				// Exceptions thrown by the target come back wrapped by Method.invoke and
				// propagate; only NoSuchMethodException moves the search to the superclass.
				return m.invoke(obj, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + name);
	}

	/** Calls the method of this name whose parameters accept args. */
	public static Object invoke(Object obj, String name, Object[] args) throws Exception {
		Object[] a = args == null ? new Object[0] : args;
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && accepts(m.getParameterTypes(), a)) {
					m.setAccessible(true);
					return m.invoke(obj, a);
				}
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + name);
	}

	public static Object getField(Object obj, String name) throws Exception {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(obj.getClass().getName() + "." + name);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any reference parameter but never a primitive one, which cannot
			// hold null.
			if (args[i] == null) {
				if (types[i].isPrimitive())
					return false;
			} else if (!box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> box(Class<?> t) {
		if (!t.isPrimitive())
			return t;
		if (t == int.class)
			return Integer.class;
		if (t == long.class)
			return Long.class;
		if (t == boolean.class)
			return Boolean.class;
		if (t == byte.class)
			return Byte.class;
		if (t == short.class)
			return Short.class;
		if (t == char.class)
			return Character.class;
		if (t == float.class)
			return Float.class;
		// double is the only primitive left here, since void never appears as a parameter type.
		return Double.class;
	}
}
