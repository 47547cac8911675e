package tv.prisazo.cn.photowall.presenter;

import tv.prisazo.cn.photowall.datasource.PhotoWallDataSource;
import tv.prisazo.cn.photowall.entity.PhotoWallRequest;
import tv.prisazo.cn.photowall.entity.WallDetailResponse;
import tv.prisazo.cn.photowall.loader.PhotoWallDataListener;

/**
 * Loads one wall page by page: the first page goes to onDataLoaded, later ones to
 * onMoreDataLoaded. A call while a page is on its way does nothing.
 */
public class PhotoWallPresenter implements PhotoWallDataSource.Callback {
    private final PhotoWallDataSource mDataSource;
    private PhotoWallDataListener mListener;
    private final PhotoWallRequest mRequest = new PhotoWallRequest();
    private boolean mHasMore = true;
    private boolean mLoading;

    public PhotoWallPresenter(PhotoWallDataSource dataSource, PhotoWallDataListener listener) {
        mDataSource = dataSource;
        mListener = listener;
    }

    public void setWallName(String wallName) {
        mRequest.setWallName(wallName);
    }

    public void loadData() {
        if (mLoading || !mHasMore || mListener == null) {
            return;
        }
        mLoading = true;
        mRequest.setCur(mRequest.getCur() + 1);
        mDataSource.getPhotoWallData(mRequest, this);
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Stops what is pending; answers that still arrive are dropped.
     */
    public void release() {
        mDataSource.onDestroy();
        mListener = null;
    }

    @Override
    public void onSuccess(WallDetailResponse response) {
        mLoading = false;
        if (mListener == null) {
            return;
        }
        if (response.getPb() == null) {
            onFailed(null);
            return;
        }
        mHasMore = response.hasMore();
        mRequest.setCur(response.getPb().getCur());
        if (response.getPb().getCur() <= 1) {
            mListener.onDataLoaded(response.getPb().getDataList());
        } else {
            mListener.onMoreDataLoaded(response.getPb().getDataList());
        }
    }

    @Override
    public void onFailed(String message) {
        mLoading = false;
        mRequest.setCur(mRequest.getCur() - 1);
        if (mListener != null) {
            mListener.onFailed(message);
        }
    }
}
