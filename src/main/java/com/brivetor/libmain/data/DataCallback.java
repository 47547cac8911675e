package com.brivetor.libmain.data;

/**
 * 数据回调接口
 * 定义数据加载完成后的回调方法
 * 
 * @param <T> 数据类型
 */
public interface DataCallback<T> {
    
    /**
     * 数据加载成功回调
     * 
     * @param data 加载成功的数据
     */
    void onSuccess(T data);
    
    /**
     * 收到原始响应字符串时回调
     * 
     * @param error 原始响应字符串
     */
    void onError(String error);

    /**
     * 请求结果无效时回调
     * 
     * @param warning 提示信息
     */
    void onWarning(String warning);
}
