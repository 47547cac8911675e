/*
 * Converts paged list responses into ResVo-based structures. paginate flattens a ListResponse
 * (copying six fields from each ListDetailVo) or a ResListResponse into one list and splits it
 * again into pages of rowCount items, keyed by page number starting at 1; a single ResVo becomes
 * page 1. toResVoList does the same flattening without paging. convertListResponse maps a
 * ListResponse onto ResListResponse through a Gson JSON round trip, and convertAlbumResponse
 * copies album entries into ResVo while keeping the paging and header fields.
 */
package com.brivetor.library_player.player;

import com.dr.iptv.msg.res.album.AlbumResListResponse;
import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.AlbumResVo;
import com.dr.iptv.msg.vo.ListDetailVo;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.google.gson.Gson;
import com.brivetor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseConverter {
    /**
     * Used only as the log tag for Logger.
     */
    protected static String TAG = "d";
    @SuppressWarnings("unchecked")
    public static <T> Map<Integer, PageBean<ResVo>> paginate(T data, int rowCount) {

        Map<Integer, PageBean<ResVo>> pageBeanMap = new HashMap<>();

        // Any other input type gives an empty map.
        if (data instanceof ListResponse || data instanceof ResListResponse) {

            List<ResVo> resVoList = new ArrayList<>();
            if(data instanceof ListResponse){
                ListResponse lz = (ListResponse) data;
                // Only code, name, artist code, artist name, image and flag carry over; the other
                // ResVo fields keep their default values.
                for (ListDetailVo ld : lz.getPb().getDataList()) {
                    ResVo rz = new ResVo();

                    rz.setCode(ld.getCode());
                    rz.setName(ld.getName());
                    rz.setArtistCode(ld.getArtistCode());
                    rz.setArtistName(ld.getArtistName());
                    rz.setImage(ld.getImage());
                    rz.setFlag(ld.getFlag());
                    resVoList.add(rz);
                }
            }else {
                // The elements are copied into the local list, so clearing sublists below does not
                // empty the response's list.
                resVoList.addAll(((ResListResponse) data).getPb().getDataList());
            }
            int allCount =resVoList.size();
            // Ceiling division; for example, 23 items with rowCount 10 give (22)/10+1 = 3 pages.
            // With no items the value is 1, but the loop adds no page, so the map is empty.
            int allPage = (allCount - 1) / rowCount + 1;
            int index = 0;

            // Each pass moves the front chunk into a new page and clears that range from resVoList
            // through the subList view, so the loop ends once the list is empty; for example, 23
            // items with rowCount 10 give pages 1, 2 and 3 of sizes 10, 10 and 3.
            while (resVoList.size() > 0) {
                index++;
                PageBean pb = new PageBean();
                pb.setCur(index);
                pb.setTotalCount(allCount);
                pb.setTotalPage(allPage);

                List<ResVo> vo = new ArrayList<>();
                if (resVoList.size() < rowCount) {

                    List<ResVo> vo1 = resVoList.subList(0, resVoList.size());
                    vo.addAll(vo1);
                    vo1.clear();

                }else{
                    List<ResVo> vo2 = resVoList.subList(0, rowCount);
                    vo.addAll(vo2);
                    vo2.clear();
                }


                // pageSize is the real item count, so the last page can be smaller than rowCount.
                pb.setPageSize(vo.size());
                pb.setDataList(vo);
                pageBeanMap.put(index, pb);
            }

        } else if (data instanceof ResVo) {
            ResVo rvo = (ResVo) data;

            // The single-item page gets no pageSize.
            PageBean pb = new PageBean();
            pb.setTotalCount(1);
            pb.setTotalPage(1);
            pb.setCur(1);
            List vos = new ArrayList();
            vos.add(rvo);
            pb.setDataList(vos);
            pageBeanMap.put(1, pb);

        }
        Logger.log(TAG, "setAllBeanData: pageBeanMap.reqSize() = " + pageBeanMap.size());
        return pageBeanMap;

    }

    /**
     * 将响应数据转为 List<ResVo>
     */
    @SuppressWarnings("unchecked")
    public static <T> List<ResVo> toResVoList(T data) {

        List<ResVo> resVoList = new ArrayList<>();

        if (data instanceof ListResponse) {
            ListResponse lz = (ListResponse) data;
            for (ListDetailVo ld : lz.getPb().getDataList()) {
                ResVo rz = new ResVo();

                rz.setCode(ld.getCode());
                rz.setName(ld.getName());
                rz.setArtistCode(ld.getArtistCode());
                rz.setArtistName(ld.getArtistName());
                rz.setImage(ld.getImage());
                rz.setFlag(ld.getFlag());
                resVoList.add(rz);
            }
        } else if (data instanceof ResListResponse) {
            ResListResponse rz = (ResListResponse) data;
            // The list returned by getDataList is returned as it is, not copied.
            resVoList = (List<ResVo>) rz.getPb().getDataList();
        } else if (data instanceof ResVo) {

            ResVo rvo = (ResVo) data;
            resVoList.add(rvo);

        }
        // Any other input type gives an empty list.
        return resVoList;

    }

    public static ResListResponse convertListResponse(  ListResponse  listResponse){

        if(listResponse==null){

            // A null input gives null.
            return null;
        }
        Gson gson = new Gson();
        // Serializing and deserializing with Gson carries over fields whose JSON names match
        // between the two classes; the rest keep their defaults.
        return gson.fromJson(gson.toJson(listResponse, ListResponse.class), ResListResponse.class);

    }

    public static ResListResponse convertAlbumResponse(AlbumResListResponse albumResListResponse){

        // A null or empty album list gives null rather than an empty response.
        if(   (albumResListResponse==null)

                || albumResListResponse.getPb()==null
                || albumResListResponse.getPb().getDataList()==null
                ||(albumResListResponse.getPb().getDataList().size()==0)) {

            return null;
        }

        PageBean<ResVo> pageBean = new PageBean<>();

        // The paging values are copied as they are, not recomputed from the entries.
        pageBean.setTotalCount(albumResListResponse.getPb().getTotalCount());
        pageBean.setTotalPage(albumResListResponse.getPb().getTotalPage());
        pageBean.setCur(albumResListResponse.getPb().getCur());
        pageBean.setPageSize(albumResListResponse.getPb().getPageSize());

        pageBean.setDataList(new ArrayList<ResVo>());


        for(int i =0;i<albumResListResponse.getPb().getDataList().size();i++){

            AlbumResVo albumResVo = albumResListResponse.getPb().getDataList().get(i);
            ResVo resVo = new ResVo();
            // Unlike the other conversions, albumCode and sort are set here, while artist code and
            // flag are not.
            resVo.setCode(albumResVo.getCode());
            resVo.setName(albumResVo.getName());
            resVo.setArtistName(albumResVo.getArtistName());
            resVo.setImage(albumResVo.getImage());
            resVo.setAlbumCode(albumResVo.getAlbumCode());
            resVo.setSort(albumResVo.getSort());
            pageBean.getDataList().add(resVo);

        }

        ResListResponse  response = new ResListResponse();
        response.setPb(pageBean);


        // Header fields are copied so that the result carries the same status as the album
        // response.
        response.setCode(albumResListResponse.getCode());
        response.setStreamNo(albumResListResponse.getStreamNo());
        response.setText(albumResListResponse.getText());
        response.setB(albumResListResponse.getB());

        return  response;
    }
}
