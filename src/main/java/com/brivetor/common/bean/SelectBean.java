package com.brivetor.common.bean;

import com.dr.iptv.msg.vo.ResVo;

/**
 * One row of the favourites and history edit pages: the resource and whether it is ticked.
 */
public class SelectBean {
    public boolean isSelect;
    public ResVo resVo;
}
