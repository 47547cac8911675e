package com.brivetor.libmain.data;

/**
 * 默认数据标记类
 * 实现DataMarker接口
 */
public class DefaultDataMarker implements DataMarker {
}
