/*
 * Shows a single horizontal row of recommended songs, loaded once when the view is created.
 * onCreateView only inflates the layout; onViewCreated configures the grid and binds each ResVo to
 * its image, name and artist name, then starts loadList. A successful response fills the adapter,
 * a non-success code shows a toast, and request errors or empty results are only logged. Clicking
 * an item opens it by its code through the host activity's key handler, and the request's
 * disposable is disposed in onDetach.
 */
package com.brivetor.ksong.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.req.search.ResListRequest;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.brivetor.util.Logger;
import com.brivetor.util.ToastUtil;
import com.brivetor.common.adapter.base.ItemEventListener;
import com.brivetor.common.adapter.base.BaseRecyclerAdapter;
import com.brivetor.common.adapter.base.holder.BaseViewHolder;
import com.brivetor.common.base.BaseFragment;
import com.brivetor.common.constant.ConstantCommon;
import com.brivetor.common.network.RequestApi;
import com.brivetor.common.network.RequestApiImpl;
import com.brivetor.library_base_project.util.ImageLoader;
import com.brivetor.common.view.ScrollTextView;
import com.brivetor.ksong.R;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.NoSuchElementException;

import org.reactivestreams.Subscriber;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

/**
 * 推荐列表
 */
public class RecommondFragment extends BaseFragment {
    PrisazoHorizontalGridView recyclerView;
    BaseRecyclerAdapter<ResVo> adapter;
    RequestOptions glideOptions;
    private Disposable disposable;


    public static RecommondFragment newInstance() {
        return new RecommondFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (PrisazoHorizontalGridView) view.findViewById(R.id.dhg_list);
        recyclerView.setNumRows(1);
        PrisazoGridLayoutManager layoutManager = (PrisazoGridLayoutManager) recyclerView.getLayoutManager();
        // Lets focus leave the row at both ends instead of being trapped in the grid.
        layoutManager.setFocusOutAllowed(true, true);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets width_7 on each side, so neighbouring items sit two width_7
                // apart.
                outRect.left = (int) getResources().getDimension(R.dimen.width_7);
                outRect.right = (int) getResources().getDimension(R.dimen.width_7);
            }
        });

        adapter = new BaseRecyclerAdapter<ResVo>(context, R.layout.item_general) {
            @Override
            protected void convert(BaseViewHolder holder, ResVo data, int position, List<Object> payloads) {
                ImageView imageView = (ImageView) holder.getView(R.id.image_view);
                TextView textView = (TextView) holder.getView(R.id.text_view);
                holder.setText(R.id.text_view_name,data.getArtistName());
                textView.setText(data.getName());
                String url = data.getImage();
                // With no URL, the default image is shown at once and no load is started.
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.mipmap.img_default);
                } else {
                    // Rebinding with payloads leaves the image untouched, so only full binds start
                    // a load.
                    if (payloads == null || payloads.size() == 0) {
                        // The options are built once, from the first loaded item's image size, and
                        // reused for every later item, so all cells are assumed to share that
                        // size.
                        if (glideOptions == null) {
                            glideOptions = ImageLoader.buildOptions(true).override(imageView.getWidth(), imageView.getHeight()).placeholder(R.mipmap.img_default);
                        }
                        ImageLoader.load(url, imageView, glideOptions);
                    }
                }
            }
        };
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A second decoration that sets only the bottom offset, in raw pixels rather than
                // a dimension resource.
                outRect.bottom = 10;
            }
        });
        adapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemFocusChange(View itemView, boolean hasFocus, int position) {

                // Only ScrollTextView instances are told about focus changes; other view types are
                // left alone.
                View textView = itemView.findViewById(R.id.text_view);
                if (textView != null && textView instanceof ScrollTextView) {
                    ((ScrollTextView) textView).setMyFocus(hasFocus);
                }
            }

            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
               ResVo resVo = adapter.getData().get(position);
                // A null entry in the data is skipped, so the click does nothing.
                if(resVo != null){
                    activity.keyHandler.openKtvPoint(resVo.getCode());
                }
            }

            @Override
            public void onItemSelected(View itemView, RecyclerView.ViewHolder viewHolder, int position) {

            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        loadList();
    }

    private RequestApi repository = new RequestApiImpl();
    /**
     * 加载推荐歌曲列表
     * */
    private void loadList() {
        ResListRequest request = new ResListRequest();
        // Requests the first page of ten items ordered by "online". The user, project, node and
        // music type come from ConstantCommon, so they must already be set when this runs.
        request.setKlokFlag(1);
        request.setUserId(ConstantCommon.userId);
        request.setResType(1);
        request.setProject(ConstantCommon.project);
        request.setNodeCode(ConstantCommon.nodeCode);
        request.setMusicType(ConstantCommon.musicType);
        request.setCur(1);
        request.setPageSize(10);
        request.setOrderby("online");

        RecommondFragment fragment = this;
        disposable = repository.request(request, ConstantArg.getInstant().search_reslist(""), ResListResponse.class)
                .switchIfEmpty(new Flowable<ResListResponse>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super ResListResponse> p) {
                        p.onError(new NoSuchElementException());
                    }
                })
                .subscribe(response -> {
                    fragment.showResult(response);
                }, e -> {
                    logError(e);
                });
    }


    private void showResult(ResListResponse response){
        // A non-success code shows the server's text for 1500, or a fixed fallback message when
        // that text is empty, and the list keeps its previous data.
        if(response.getCode() != ConstantCode.code_success){
            ToastUtil.show(getContext(), TextUtils.isEmpty(response.getText()) ? "服务错误" : response.getText(), 1500);
        }else{
            adapter.setData(response.getPb().getDataList());
        }
    }

    private static void logError(Throwable e) {
        Logger.error("REQUEST ERROR-->", e.getMessage());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommond, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the request if it is still running, so the callback no longer touches this
        // fragment after detach.
        disposable.dispose();
    }
}
