/*
 * Loads pages of ResVo items for one source, named by a type and value pair, caches them by page
 * number, and tracks which item is current. requestData and requestAndPlay both go through
 * requestDataByType, which clears the cache when the source changes, answers from a cached page
 * when it can, and otherwise lets dispatchRequest pick the HTTP request for the type. Each
 * response handler either caches the returned page and calls onGetDataSuccess or calls
 * onGetDataFail; subclasses implement both. position, page and pageIndex name the same item in
 * absolute and page-relative form.
 */
package com.brivetor.library_player.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dr.iptv.msg.res.album.AlbumResListResponse;
import com.dr.iptv.msg.res.list.ListResponse;
import com.dr.iptv.msg.res.res.ResInfoResponse;
import com.dr.iptv.msg.res.res.ResListResponse;
import com.dr.iptv.msg.vo.ResVo;
import com.dr.iptv.util.PageBean;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.utils.FocusUtil;
import com.brivetor.util.Logger;
import com.brivetor.library_player.constant.ResTypes;
import com.brivetor.process.AlbumProcess;
import com.brivetor.process.ListProcess;
import com.brivetor.process.MediaPlayerProcess;
import com.brivetor.process.ResProcess;
import com.brivetor.process.SearchProcess;
import com.brivetor.process.UserStoreProcess;
import com.brivetor.process.constant.ConstantArg;
import com.brivetor.process.constant.ConstantCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源列表控制器，数据请求，保存及取值，控制等，可用作播控页控制器或列表控制器使用
 */
public abstract class ResListController
{
	protected String tag = this.getClass().getSimpleName();
	protected Context context;
	protected String userId;
	/**
	 * Divisor for every page calculation, so it must not be zero.
	 */
	private int pageSize;
	/**
	 * Absolute 0-based item index across all pages.
	 */
	protected int position;
	/**
	 * 1-based page number of the current item and the key into pageMap.
	 */
	protected int page = 1;
	/**
	 * 0-based index of the current item inside its page.
	 */
	protected int pageIndex;
	protected int totalPages = 0;
	protected int totalCount = 0;
	protected String type;
	protected String value;
	/**
	 * Taken from the list of the latest menu detail response; reset to 0 with the paging.
	 */
	protected int freeFlag = 0;
	/**
	 * Sent with artist, user store, search and single-resource requests.
	 */
	protected int pageStep = 1;
	/**
	 * Playback order for getNavigatedPosition; setMode keeps it in 1 to 3.
	 */
	protected int mode = 1;
	/**
	 * Cache keyed by the page number each response reports about itself, not always the number
	 * that was requested.
	 */
	protected Map<Integer, PageBean<ResVo>> pageMap = new HashMap<Integer, PageBean<ResVo>>();
	/**
	 * Sent with every tag list request; replaceable through setTags.
	 */
	private String[] tags = new String[]
	{ "01", "02", "03", "06", "07" };

	private ResProcess resProcess;
	private UserStoreProcess userStoreProcess;
	private MediaPlayerProcess mediaProcess;
	private SearchProcess searchProcess;
	private ListProcess listProcess;
	private AlbumProcess albumProcess;
	/**
	 * Smallest start seen among cached pages, or -1 while nothing has been cached since the last
	 * reset.
	 */
	private int minStart = -1;// 当前数据队头的序号
	private boolean hasMore;// 是否有更多数据
	/**
	 * Raised once per playback request and never reset here; each request carries the value it had
	 * when sent.
	 */
	protected int playCount = 0;
	/**
	 * Only changed through setLoading; read by getRelativePosition.
	 */
	private boolean loading;

	/**
	 * pageSize must be non-zero before the first page calculation, because getPageNumber and
	 * toPageInfo divide by it.
	 */
	public ResListController(Context context, String userId, int pageSize)
	{
		this.context = context;
		this.userId = userId;
		this.pageSize = pageSize;
		pageMap.clear();
	}

	/**
	 * Returns {position, page, index in page}. With pageSize 20 and position 45: 45 / 20 + 1 = 3
	 * and 45 % 20 = 5, giving {45, 3, 5}.
	 */
	public int[] toPageInfo(int position)
	{
		int[] array = new int[3];
		array[0] = position;
		array[1] = getPageNumber(position);
		array[2] = position % pageSize;
		return array;
	}

	/**
	 * Loads a page without playing; pageCur is used as the page number as given, and position is
	 * left alone.
	 */
	public void requestData(String type, String id, int pageCur)
	{
		requestDataByType(false, type, id, pageCur, 0);
	}

	/**
	 * The page argument 0 is replaced inside requestDataByType by the page derived from position.
	 */
	public void requestAndPlay(String type, String id, int position)
	{
		requestDataByType(true, type, id, 0, position);
	}

	/**
	 * Order matters: the playback branch sets position and page first, the source comparison may
	 * then clear them, and the stored type and value are only overwritten afterwards so the
	 * comparison sees the old source. An empty type or id keeps the stored one, so a call with
	 * only a page number continues the current source. A cache hit calls onGetDataSuccess at once
	 * on the calling thread; a miss goes out over HTTP.
	 */
	public void requestDataByType(boolean isGoPlay, String type, String id, int page, int position)
	{
		Log.i(tag, "reqDataByType: isGoPlay = " + isGoPlay + ", type = " + type + ", value = " + id + ", cur = " + page + ", position = "
				+ position);
		if (isGoPlay)
		{
			playCount++;
			applyPageInfo(position);
			page = getPageNumber(position);
		}
		// A change of either type or value counts as a new source; when nothing was stored yet, no
		// reset happens.
		if (!TextUtils.isEmpty(this.type) && !TextUtils.isEmpty(value) && (!this.type.equals(type) || !this.value.equals(id)))
		{
			resetPaging();
			if (isGoPlay)
			{
				// resetPaging zeroed position, page and pageIndex, so the playback position is
				// applied again.
				applyPageInfo(position);
			}
		}
		if (!TextUtils.isEmpty(type))
		{
			this.type = type;
		}
		if (!TextUtils.isEmpty(id))
		{
			value = id;
		}

		if (TextUtils.isEmpty(this.type) || TextUtils.isEmpty(value))
		{
			return;
		}
		// A negative page stops here without any callback.
		if (page < 0)
		{
			return;
		}
		getPageBean(page);
		PageBean<ResVo> pageBean = pageMap.get(page);
		if (pageBean != null)
		{
			onGetDataSuccess(isGoPlay, pageBean, playCount);
		} else
		{
			dispatchRequest(isGoPlay, this.type, value, page);
		}
	}

	/**
	 * Only these three fields change; the cache and totals are untouched.
	 */
	protected void applyPageInfo(int position)
	{
		int[] pageInfo = toPageInfo(position);
		this.position = pageInfo[0];
		this.page = pageInfo[1];
		this.pageIndex = pageInfo[2];
	}

	/**
	 * type, value, playCount, hasMore, mode and loading are kept.
	 */
	protected void resetPaging()
	{
		page = 1;
		pageIndex = 0;
		position = 0;
		totalPages = 0;
		totalCount = 0;
		freeFlag = 0;
		minStart = -1;
		pageMap.clear();
	}

	/**
	 * Each branch passes the playCount current at dispatch time. History and collect ignore id,
	 * but the empty check still requires one. A recommend type only reaches onExtraDispatch, and
	 * an unknown type reports failure with whatever page is current in the cache.
	 */
	public void dispatchRequest(boolean isGoPlay, String type, String id, int page)
	{
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id))
		{
			return;
		}
		if (ResTypes.historyType.equals(type))
		{
			requestPlayHistoryRes(isGoPlay, page, pageSize, playCount);
		} else if (ResTypes.collectType.equals(type))
		{
			requestUserStoreRes(isGoPlay, page, pageSize, playCount);
		} else if (ResTypes.menuResType.equals(type))
		{
			requestMenuDetail(isGoPlay, id, page, pageSize, playCount);
		} else if (ResTypes.resType.equals(type))
		{
			requestResInfo(isGoPlay, id, page, playCount);
		} else if (ResTypes.searchType.equals(type))
		{
			requestSearchRes(isGoPlay, id, page, pageSize, playCount);
		} else if (ResTypes.mediaType.equals(type))
		{
			// Integer.parseInt throws NumberFormatException when id is not a whole number.
			int mediaType = Integer.parseInt(id);
			requestMediaRes(isGoPlay, mediaType, page, pageSize, playCount);
		} else if (ResTypes.artType.equals(type))
		{
			requestArtistRes(isGoPlay, id, page, pageSize, playCount);
		} else if (ResTypes.albumType.equals(type))
		{
			requestAlbumRes(isGoPlay, id, page, pageSize, playCount);
		} else if (ResTypes.recommendType.equals(type))
		{
			onExtraDispatch(isGoPlay, type, id, page, pageSize, playCount);
		} else if (ResTypes.tagType.equals(type))
		{
			requestTagResList(isGoPlay, id, page, pageSize, tags, playCount);
		} else
		{
			onGetDataFail(isGoPlay, getCurrentBean(), playCount);
		}
	}

	/**
	 * Each request method follows one pattern: the endpoint URL is handed to
	 * HttpUtils.cancelByUrl, the process object is created on first use and then reused, success
	 * goes to a response handler, and an error reports failure with the cached page for that
	 * number, which may be null. Because playCount is final and captured, a subclass can compare
	 * it with getPlayCount to spot a reply to an older playback request.
	 */
	public void requestArtistRes(final boolean goPlay, String artId, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().artist_reslist("");
		HttpUtils.cancelByUrl(url);
		if (resProcess == null)
		{
			resProcess = new ResProcess(context);
		}
		resProcess.getArtistResList(artId, pageStep, userId, page, pageSize, new BeanResponseCallback(ResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResListResponse) response);
			}

			public void handleResponse(ResListResponse response)
			{
				onResList(goPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(goPlay, getPageBean(page), playCount);
			}
		});
	}

	/**
	 * The user's stored list, selected by userId alone; no id is sent.
	 */
	public void requestUserStoreRes(final boolean isGoPlay, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().store_get_reslist("");
		HttpUtils.cancelByUrl(url);
		if (userStoreProcess == null)
		{
			userStoreProcess = new UserStoreProcess(context);
		}
		userStoreProcess.getUserStoreResList(pageStep, userId, page, pageSize, new BeanResponseCallback(
				ResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResListResponse) response);
			}

			public void handleResponse(ResListResponse response)
			{
				onResList(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, getPageBean(page), playCount);
			}
		}, false);
	}

	/**
	 * Shares the lazily created userStoreProcess with requestUserStoreRes.
	 */
	public void requestPlayHistoryRes(final boolean isGoPlay, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().reslist("");
		HttpUtils.cancelByUrl(url);
		if (userStoreProcess == null)
		{
			userStoreProcess = new UserStoreProcess(context);
		}
		userStoreProcess.getUserPlayHisResList(pageStep, userId, page, pageSize, new BeanResponseCallback(
				ResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResListResponse) response);
			}

			public void handleResponse(ResListResponse response)
			{
				onResList(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, getPageBean(page), playCount);
			}
		}, false);
	}

	/**
	 * Unlike the other list requests, pageStep is not sent.
	 */
	public void requestMediaRes(final boolean goPlay, final int mediaType, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().get_reslist("");
		HttpUtils.cancelByUrl(url);
		if (mediaProcess == null)
		{
			mediaProcess = new MediaPlayerProcess(context);
		}
		mediaProcess.getMediaResList(mediaType, userId, page, pageSize, new BeanResponseCallback(ResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResListResponse) response);
			}

			public void handleResponse(ResListResponse response)
			{
				onResList(goPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(goPlay, getPageBean(page), playCount);
			}

		}, false);
	}

	/**
	 * key is the search text taken from the value field.
	 */
	public void requestSearchRes(final boolean isGoPlay, final String key, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().search_reslist("");
		HttpUtils.cancelByUrl(url);
		if (searchProcess == null)
		{
			searchProcess = new SearchProcess(context);
		}
		searchProcess.getResList(key, pageStep, userId, page, pageSize, new BeanResponseCallback(ResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResListResponse) response);
			}

			public void handleResponse(ResListResponse response)
			{
				onResList(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, getPageBean(page), playCount);
			}

		}, false);
	}

	/**
	 * The reply is a ListResponse, which onListRes converts before caching.
	 */
	public void requestMenuDetail(final boolean isGoPlay, String listId, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().menu_detail("");
		HttpUtils.cancelByUrl(url);
		if (listProcess == null)
		{
			listProcess = new ListProcess(context);
		}
		listProcess.getResList(listId, userId, page, pageSize, new BeanResponseCallback(ListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ListResponse) response);
			}

			public void handleResponse(ListResponse response)
			{
				// The playCount captured when the request was sent is reported.
				onListRes(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, getPageBean(page), playCount);
			}
		}, false);
	}

	/**
	 * AlbumProcess is built without a context, unlike the other process objects.
	 */
	public void requestAlbumRes(final boolean isGoPlay, String albumId, final int page, int pageSize, final int playCount)
	{
		String url = ConstantArg.getInstant().album_res_list("");
		HttpUtils.cancelByUrl(url);
		if (albumProcess == null)
		{
			albumProcess = new AlbumProcess();
		}
		albumProcess.getAlbumResList(albumId, page, pageSize, new BeanResponseCallback(AlbumResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((AlbumResListResponse) response);
			}

			public void handleResponse(AlbumResListResponse response)
			{
				onAlbumResList(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, pageMap.get(page), playCount);
			}
		});
	}

	/**
	 * After conversion an album reply takes exactly the same caching and callback path as an
	 * ordinary resource list.
	 */
	protected void onAlbumResList(boolean isGoPlay, AlbumResListResponse response, int playCount)
	{
		onResList(isGoPlay, ResponseConverter.convertAlbumResponse(response), playCount);
	}

	/**
	 * The request itself sends no page or page size; page is only used to look up the cached page
	 * reported on error.
	 */
	public void requestResInfo(final boolean isGoPlay, String resId, final int page, final int playCount)
	{
		String url = ConstantArg.getInstant().get_info("");
		HttpUtils.cancelByUrl(url);
		if (resProcess == null)
		{
			resProcess = new ResProcess(context);
		}
		resProcess.getResInfo(resId, pageStep, userId, new BeanResponseCallback(ResInfoResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResInfoResponse) response);
			}

			public void handleResponse(ResInfoResponse response)
			{
				onResInfo(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, pageMap.get(page), playCount);
			}
		});
	}

	/**
	 * One resource is wrapped as a one-item single page and always cached under key 1, whatever
	 * page was requested.
	 */
	protected void onResInfo(boolean isGoPlay, ResInfoResponse response, int playCount)
	{
		if(response.getCode() == ConstantCode.code_success){
			ResVo resVo = response.getRes();
			if(resVo == null) {
				onGetDataFail(isGoPlay, null, playCount);
				return;
			}
			PageBean<ResVo> pageBean = new PageBean<ResVo>();
			List<ResVo> dataList = new ArrayList<ResVo>();
			dataList.add(resVo);
			pageBean.setDataList(dataList);
			pageBean = toSinglePage(pageBean);
			cachePage(1, pageBean);
			onGetDataSuccess(isGoPlay, pageBean, playCount);
		} else {
			// The failure callback receives page 1 from the cache, or null if it was never loaded.
			onGetDataFail(isGoPlay, getPageBean(1), playCount);
		}
	}

	/**
	 * http请求标签的资源列表
	 */
	public void requestTagResList(final boolean isGoPlay, String tagName, final int page, int pageSize, String[] tags, final int playCount)
	{
		Logger.log(tag, "reqTagResList: \u8bf7\u6c42\u6807\u7b7e\u7684\u8d44\u6e90\u5217\u8868");

		String url = ConstantArg.getInstant().get_tag_list("");
		HttpUtils.cancelByUrl(url);
		if (listProcess == null)
		{
			listProcess = new ListProcess(context);
		}
		listProcess.getTagResList(tagName, page, pageSize, url, tags, new BeanResponseCallback(ResListResponse.class)
		{
			@Override
			public void onSuccess(Object response)
			{
				handleResponse((ResListResponse) response);
			}

			public void handleResponse(ResListResponse response)
			{
				onResList(isGoPlay, response, playCount);
			}

			@Override
			public void onError(Exception e)
			{
				super.onError(e);
				onGetDataFail(isGoPlay, getPageBean(page), playCount);
			}

		}, false);
	}

	/**推荐类型的数据请求，默认不处理*/
	protected void onExtraDispatch(boolean isGoPlay, String type, String id, int page, int pageSize, int playCount)
	{
	}

	/**
	 * Returns null for a page number that is not cached.
	 */
	protected PageBean<ResVo> getPageBean(int page)
	{
		return pageMap.get(page);
	}

	/**
	 * Called either at once from requestDataByType on a cache hit or later from a response
	 * handler.
	 */
	public abstract void onGetDataSuccess(boolean isGoPlay, PageBean<ResVo> pageBean, int playCount);

	/**
	 * Pages are cached under pb.getCur(), the page number the server reports. A non-success code,
	 * missing page or empty list all report failure with a null page and cache nothing.
	 */
	protected void onResList(boolean isGoPlay, ResListResponse response, int playCount)
	{
		if (response.getCode() == ConstantCode.code_success)
		{
			if (response.getPb() == null || response.getPb().getDataList() == null || response.getPb().getDataList().size() == 0)
			{
				onGetDataFail(isGoPlay, null, playCount);
				return;
			} else
			{
				PageBean<ResVo> pageBean = response.getPb();
				int pageNo = pageBean.getCur();
				cachePage(pageNo, pageBean);
				onGetDataSuccess(isGoPlay, response.getPb(), playCount);
			}
		} else
		{
			onGetDataFail(isGoPlay, null, playCount);
		}
	}

	/**
	 * pageBean is null for bad or empty replies and the cached page, if any, for request errors.
	 */
	public abstract void onGetDataFail(boolean isGoPlay, PageBean<ResVo> pageBean, int playCount);

	public String[] getTags()
	{
		return tags;
	}

	public void setTags(String[] tags)
	{
		this.tags = tags;
	}

	/**
	 * minStart tracks the lowest start: pages cached with starts 40 then 20 leave minStart at 20.
	 * A null page is still stored under its key but leaves the totals alone; otherwise totals and
	 * hasMore come from the page cached last, not from the largest page.
	 */
	protected void cachePage(int pageNo, PageBean<ResVo> pageBean)
	{
		if (pageBean != null)
		{
			int start = pageBean.getStart();
			if (minStart == -1)
			{
				minStart = start;
			} else if (start < minStart)
			{
				minStart = start;
			}
		}
		pageMap.put(pageNo, pageBean);
		PageBean<ResVo> nowPage = getPageBean(pageNo);
		if (nowPage != null)
		{
			totalCount = pageBean.getTotalCount();
			totalPages = pageBean.getTotalPage();
			updateHasMore(pageBean);
		}
	}

	/**
	 * With totalPage 5, cur 3 gives true and cur 5 gives false.
	 */
	protected void updateHasMore(PageBean<ResVo> pageBean)
	{
		this.hasMore = pageBean.getCur() != pageBean.getTotalPage();
	}

	public boolean hasMore()
	{
		return hasMore;
	}

	/**
	 * freeFlag is read from the unconverted reply before caching; the page passed on is the
	 * converted one read back from the cache.
	 */
	protected void onListRes(boolean isGoPlay, ListResponse listResp, int playCount)
	{
		if (listResp.getCode() == ConstantCode.code_success)
		{
			if (listResp.getPb() == null || listResp.getPb().getDataList() == null || listResp.getPb().getDataList().size() == 0)
			{
				onGetDataFail(isGoPlay, null, playCount);
				return;
			} else
			{
				ResListResponse response = ResponseConverter.convertListResponse(listResp);
				freeFlag = listResp.getList().getFreeFlag();
				int pageNo = listResp.getPb().getCur();
				cachePage(pageNo, response.getPb());
				PageBean<ResVo> pageBean = getPageBean(pageNo);
				onGetDataSuccess(isGoPlay, pageBean, playCount);
			}
		} else
		{
			onGetDataFail(isGoPlay, null, playCount);
		}
	}

	/**
	 * Any value outside 1 to 3 becomes 1, so setMode(5) sets mode 1.
	 */
	public void setMode(int mode)
	{
		if (mode != 1 && mode != 2 && mode != 3)
		{
			this.mode = 1;
		} else
		{
			this.mode = mode;
		}
	}

	/**
	 * Cached pages are kept, so later page numbers use the new size against pages stored under the
	 * old one.
	 */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * position and pageIndex are not adjusted to match.
	 */
	public void setPage(int page)
	{
		this.page = page;
	}

	/**
	 * 1-based: with pageSize 20, positions 0 to 19 give page 1 and position 20 gives page 2.
	 */
	public int getPageNumber(int position)
	{
		return position / pageSize + 1;
	}

	public void setPageStep(int pageStep)
	{
		this.pageStep = pageStep;
	}

	public void resetAndCache(PageBean<ResVo> pageBean)
	{
		// Clears every cached page and the totals, then caches only this one, so minStart restarts
		// from it. hasMore and playCount are kept.
		resetPaging();
		int pageNo = pageBean.getCur();
		cachePage(pageNo, pageBean);
	}

	/**
	 * The given bean is changed in place and returned; totalCount becomes the list size, while
	 * pageSize is the controller's size, not the list length.
	 */
	public PageBean<ResVo> toSinglePage(PageBean<ResVo> pageBean)
	{
		if(pageBean == null){
			pageBean = new PageBean<ResVo>();
		}
		List<ResVo> dataList = pageBean.getDataList();
		int listSize = dataList != null ? dataList.size() : 0;
		pageBean.setStart(0);
		pageBean.setPre(1);
		pageBean.setNext(1);
		pageBean.setLast(1);
		pageBean.setTotalCount(listSize);
		pageBean.setPageSize(getPageSize());
		pageBean.setTotalPage(1);
		pageBean.setCur(1);
		pageBean.setFirst(1);
		return pageBean;
	}

	/**
	 * A null page is ignored; otherwise it replaces whatever is cached under its own cur.
	 */
	public void refreshPage(PageBean<ResVo> pageBean)
	{
		if(pageBean == null){
			return;
		}
		cachePage(pageBean.getCur(), pageBean);
	}

	/**
	 * The map is adopted as passed, then each entry is cached again to recompute minStart, totals
	 * and hasMore. Each put replaces an existing key, so the key set does not change during the
	 * loop. minStart is not reset first, and the totals end up from the last entry iterated.
	 */
	public void setPageMap(Map<Integer, PageBean<ResVo>> pageMap)
	{
		this.pageMap = pageMap;
		for (int pageNo : pageMap.keySet())
		{
			PageBean<ResVo> pageBean = pageMap.get(pageNo);
			cachePage(pageNo, pageBean);
		}
	}

	public Map<Integer, PageBean<ResVo>> getPageMap()
	{
		return pageMap;
	}

	/**
	 * Null when the current page number is not cached.
	 */
	public PageBean<ResVo> getCurrentBean()
	{
		return getPageBean(page);
	}

	/**
	 * With pageSize 20 and position 45, page 3 and index 5 select the sixth item of page 3; null
	 * if that page is missing or the index falls outside its list.
	 */
	public ResVo getCurrentRes()
	{
		PageBean<ResVo> pageBean = getCurrentBean();
		if (pageBean != null && pageBean.getDataList().size() > pageIndex && pageIndex >= 0)
		{
			return pageBean.getDataList().get(pageIndex);
		}
		return null;
	}

	/**
	 * Only the literal type "plist" with value "history" yields a start; the item's process value
	 * is multiplied by 1000, so 90 becomes 90000. Every other source starts at 0.
	 */
	public int getStartMillis()
	{
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value))
		{
			if ("plist".equals(type) && "history".equals(value))
			{
				ResVo vo = getCurrentRes();
				if (vo != null)
				{
					return vo.getProcess() * 1000;
				}
			}
		}
		return 0;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public int getFreeFlag2()
	{
		return freeFlag;
	}

	public int getPage()
	{
		return page;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	/**
	 * The result is not stored; position only moves when it is passed back, for example to
	 * requestAndPlay. In mode 1 with 10 items, rule 1 from 0 gives 9 and rule 2 from 9 gives 0,
	 * and other rules keep position. Mode 2 uses FocusUtil.nextIndex only when more than one item
	 * exists, and mode 3 keeps position. A total of 0 or less always gives 0.
	 */
	public int getNavigatedPosition(int playRule)
	{
		int navigatePos = position;
		int total = getTotalCount();
		if (total <= 0)
		{
			return 0;
		}
		if (mode == 1)
		{
			if (playRule == 1)
			{
				navigatePos--;
				if (navigatePos < 0)
				{
					navigatePos = getTotalCount() - 1;
				}
			} else if (playRule == 2)
			{
				navigatePos++;
				if (navigatePos > getTotalCount() - 1)
				{
					navigatePos = 0;
				}
			}
		} else if (mode == 2)
		{
			if (getTotalCount() > 1)
			{
				navigatePos = FocusUtil.nextIndex(navigatePos, getTotalCount());
			}
		} else if (mode == 3)
		{
			// 其他模式保持当前位置
		}

		return navigatePos;
	}

	public int getMode()
	{
		return mode;
	}

	public int getTotalPages()
	{
		return totalPages;
	}

	/**
	 * Same lookup as getPageBean.
	 */
	protected PageBean<ResVo> getCachedPage(int page)
	{
		return pageMap.get(page);
	}

	/**
	 * Setting value or type directly bypasses the source comparison in requestDataByType, so a
	 * later request with the same pair keeps the existing cache.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public int getPlayCount()
	{
		return playCount;
	}

	/**
	 * Sums list sizes over every cached page, however far apart they are.
	 */
	public int getLoadedCount()
	{
		Set<Integer> set = pageMap.keySet();
		int total = 0;
		for (int page : set)
		{
			total += pageMap.get(page).getDataList().size();
		}
		return total;
	}

	/**
	 * True only when page 1 is not cached or cached as null; an empty list on page 1 still returns
	 * false.
	 */
	public boolean isFirstPageEmpty(){
		return pageMap.get(1) == null;
	}

	public int getMinStart()
	{
		return minStart;
	}

	public boolean isLoading()
	{
		return loading;
	}

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	/**相对于已缓存数据队头的位置，加载中时返回绝对位置*/
	public int getRelativePosition()
	{
		if(isLoading()){
			return position;
		}
		if(minStart == -1){
			return position;
		} else {
			return position - minStart;
		}
	}
}
