package tv.prisazo.cn.artistinfo.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the artist wall's type and area codes, as ArtistInfoHeadView maps its labels to
 * them (0 is 全部).
 */
@SuppressLint("UseSparseArrays")
public final class ArtistSearchOptionMapper {

    private static final Map<Integer, String> TYPE_MAP = new HashMap<>();
    private static final Map<Integer, String> FROM_MAP = new HashMap<>();

    static {
        TYPE_MAP.put(0, "全部");
        TYPE_MAP.put(1, "男歌手");
        TYPE_MAP.put(2, "女歌手");
        TYPE_MAP.put(3, "乐队组合");
        TYPE_MAP.put(4, "儿童艺人");
        FROM_MAP.put(0, "全部");
        FROM_MAP.put(1, "大陆");
        FROM_MAP.put(2, "港澳台");
        FROM_MAP.put(3, "日韩");
        FROM_MAP.put(4, "欧美");
        FROM_MAP.put(6, "其他");
    }

    private ArtistSearchOptionMapper() {
    }

    public static Map<Integer, String> getTypeMap() {
        return TYPE_MAP;
    }

    public static Map<Integer, String> getFromMap() {
        return FROM_MAP;
    }
}
