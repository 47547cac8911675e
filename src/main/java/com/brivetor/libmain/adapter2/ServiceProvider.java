/*
 * Declares one method that maps a Class argument to an Object.
 */
package com.brivetor.libmain.adapter2;

/**
 * 服务提供者接口
 */
public interface ServiceProvider {

    Object provideService(Class<?> priority);
}
