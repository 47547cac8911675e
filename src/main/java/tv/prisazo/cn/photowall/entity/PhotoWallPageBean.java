package tv.prisazo.cn.photowall.entity;

import com.dr.iptv.util.PageBean;

/**
 * A page of the wall's pictures (dataList), with its paging.
 */
public class PhotoWallPageBean<T> extends PageBean<T> {
}
