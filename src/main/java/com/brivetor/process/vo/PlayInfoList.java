package com.brivetor.process.vo;

import java.util.List;

public class PlayInfoList {
    public List<PlayInfo> PlayInfo;
}
