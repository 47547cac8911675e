package com.dr.iptv.msg.vo;

public class ProductVo {
}
