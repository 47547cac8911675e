package com.brivetor.libmain.data;

/**
 * 数据标记接口
 */
public interface DataMarker {
}
