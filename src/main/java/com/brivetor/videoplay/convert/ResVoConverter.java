/*
 * Builds a new ResVo, copying code, name, image and artist name only when the search result is
 * non-null with type 1; otherwise the returned ResVo stays empty, and null is never returned.
 */
package com.brivetor.videoplay.convert;

import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.msg.vo.SechResVo;

public class ResVoConverter {
    public static ResVo toResVo(SechResVo sechResVo){
        ResVo resVo = new ResVo();
        if(sechResVo != null && sechResVo.getType() == 1){
            resVo.setCode(sechResVo.getCode());
            resVo.setName(sechResVo.getName());
            resVo.setImage(sechResVo.getImage());
            resVo.setArtistName(sechResVo.getArtistName());
        }
        return resVo;
    }
}
