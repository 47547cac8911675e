/*
 * Copies bean properties from one object to another by reflection, pairing each public no-argument
 * getX method on the source with a public setX method on the target. copyProperties passes no
 * exclusions to copyPropertiesExclude, which skips listed names, while copyPropertiesInclude
 * copies only listed names. Both use findMethodByName to locate the setter. Null values and empty
 * collections are never written, so the target keeps what it held.
 */
package com.brivetor.common.bean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BeanPropertiesUtil {

	/**
	 * 拷贝所有属性
	 */
	public static void copyProperties(Object from, Object to)
			throws IllegalAccessException, InvocationTargetException {
		copyPropertiesExclude(from, to, null);
	}

	/**
	 * 
	 *  指定 一些属性过虑
	 */
	public static void copyPropertiesExclude(Object from, Object to,
			String[] excludsArray) throws IllegalAccessException,
			InvocationTargetException {
		List<String> excludesList = null;
		if (excludsArray != null && excludsArray.length > 0) {
			// Entries are property names, compared with the getter name minus get and with its
			// next letter lowercased, so getUserName matches userName.
			excludesList = Arrays.asList(excludsArray);// 构造列表对象
		}
		// 获取了对象的所有方法
		Method[] fromMethods = from.getClass().getMethods();
		// getMethods returns public methods including inherited ones, so getClass reaches the loop
		// but is dropped later because no setClass is found.
		Method[] toMethods = to.getClass().getMethods();
		Method fromMethod = null, toMethod = null;
		String fromMethodName = null, toMethodName = null;

		for (int i = 0; i < fromMethods.length; i++) {
			fromMethod = fromMethods[i];
			fromMethodName = fromMethod.getName();
			if (!fromMethodName.startsWith("get")
					|| fromMethod.getParameterTypes().length != 0)
				continue;
			// 过滤指定方法
			if (fromMethodName.contains("getId"))
				continue;
			// 过虑指定过规则的
			if (excludesList != null
					&& excludesList
							.contains(fromMethodName.substring(3, 4).toLowerCase()
								+ fromMethodName.substring(4))) {
				continue;
			}

			toMethodName = "set" + fromMethodName.substring(3);
			toMethod = findMethodByName(toMethods, toMethodName);
			if (toMethod == null)
				continue;

			Object value = fromMethod.invoke(from);
			// Primitive getters come back boxed and are never null, so an int property is copied
			// even when it is 0.
			if (value == null)
				continue;
			// 集合类判断
			if (value instanceof Collection<?>) {
				// An empty collection is not written, which leaves the target's collection
				// untouched.
				if (((Collection<?>) value).size() > 0)
					toMethod.invoke(to, value);
			} else {
				toMethod.invoke(to, value);
			}
		}
	}

	/**
	 * 只拷贝一些指定属性
	 */
	public static void copyPropertiesInclude(Object from, Object to,
			String[] includsArray) throws IllegalAccessException,
			InvocationTargetException {
		List<String> includesList = null;
		if (includsArray != null && includsArray.length > 0) {
			includesList = Arrays.asList(includsArray);// 构造列表对象
		} else {
			// A null or empty include array copies nothing.
			return;
		}

		// 获取了对象的所有方法
		Method[] fromMethods = from.getClass().getMethods();
		Method[] toMethods = to.getClass().getMethods();
		Method fromMethod = null, toMethod = null;
		String fromMethodName = null, toMethodName = null;
		String property = null; // 属性的名字

		for (int i = 0; i < fromMethods.length; i++) {
			fromMethod = fromMethods[i];
			fromMethodName = fromMethod.getName();
			if (!fromMethodName.startsWith("get")
					|| fromMethod.getParameterTypes().length != 0)
				continue;

			property = fromMethodName.substring(3);
			property = property.substring(0, 1).toLowerCase()
					+ property.substring(1);
			// 先判断此字符串是否contain该字符串数组中的一个元素，
			boolean isContain = includesList.contains(property);

			if (!isContain)
				continue;

			toMethodName = "set" + fromMethodName.substring(3);
			toMethod = findMethodByName(toMethods, toMethodName);
			if (toMethod == null)
				continue;

			Object value = fromMethod.invoke(from);
			if (value == null)
				continue;
			// 集合类判断
			if (value instanceof Collection<?>) {
				if (((Collection<?>) value).size() > 0)
					toMethod.invoke(to, value);
			} else {
				toMethod.invoke(to, value);
			}
		}
	}

	/**
	 * 
	 * 从方法数组中获取指定名称的方法
	 */
	public static Method findMethodByName(Method[] methods, String name) {
		// Returns the first method with that name whatever its parameter types, or null if there
		// is none. With overloaded setters the choice depends on array order, and a setter whose
		// parameter does not accept the value makes invoke throw IllegalArgumentException.
		for (int j = 0; j < methods.length; j++) {
			if (methods[j].getName().equals(name)) {
				return methods[j];
			}
		}
		return null;
	}

}
