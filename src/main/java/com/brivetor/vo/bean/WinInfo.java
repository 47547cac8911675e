package com.brivetor.vo.bean;

public class WinInfo {
}
