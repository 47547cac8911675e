/*
 * Combines three LetterIndexView pickers (letter, region, category) into one shared
 * SearchArtistInfo. Each selection writes its field into that object and passes it to
 * onSwitchLetter, and tapping the search view passes the same object to onSearch. Every callback
 * receives the same instance, so a listener that keeps it will also see later selections.
 */
package tv.prisazo.cn.artistinfo.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.entity.SearchArtistInfo;

public class ArtistInfoHeadView extends ConstraintLayout {

    private OnSearchListener mSearchListener;
    /**
     * A single mutable filter shared by all pickers and the search button; getSearchArtistInfo
     * returns this same instance.
     */
    private SearchArtistInfo mSearchArtistInfo = new SearchArtistInfo();

    /**
     * Only the two-argument constructor inflates the layout and wires the listeners; the other two
     * leave the view empty.
     */
    public ArtistInfoHeadView(Context context) {
        super(context);
    }

    public ArtistInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because the findViewById calls that follow look up children
        // of this layout.
        inflate(context, R.layout.view_artist_info_head, this);

        initLetterIndexView();
        initOnSearchListener();
    }

    public ArtistInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initLetterIndexView() {
        LetterIndexView letterView = findViewById(R.id.artist_letter_index_view);
        LetterIndexView fromIndexView = findViewById(R.id.artist_from_index_view);
        LetterIndexView typeIndexView = findViewById(R.id.artist_type_index_view);

        setOnLetterChangeListener(letterView, fromIndexView, typeIndexView);

    }

    private void initOnSearchListener() {
        View tvSearch = findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before a listener is set are ignored.
                if (mSearchListener != null) {
                    mSearchListener.onSearch(mSearchArtistInfo);
                }
            }
        });
    }

    private void setOnLetterChangeListener(LetterIndexView letterView, LetterIndexView fromView, LetterIndexView typeView) {
        letterView.setOnLetterChangedListener(new LetterIndexView.OnLetterChangedListener() {
            @Override
            public void onSelect(String letter) {
                // Selecting 热门 stores an empty letter; any other label is stored unchanged.
                String letterText = "热门".equals(letter) ? "" : letter;
                mSearchArtistInfo.setLetter(letterText);
                if (mSearchListener != null) {
                    mSearchListener.onSwitchLetter(mSearchArtistInfo);
                }
            }
        });

        fromView.setOnLetterChangedListener(new LetterIndexView.OnLetterChangedListener() {
            @Override
            public void onSelect(String letter) {
                // The region label is mapped to a numeric code before it is stored.
                mSearchArtistInfo.setFrom(getArtistFrom(letter));
                if (mSearchListener != null) {
                    mSearchListener.onSwitchLetter(mSearchArtistInfo);
                }
            }
        });

        typeView.setOnLetterChangedListener(new LetterIndexView.OnLetterChangedListener() {
            @Override
            public void onSelect(String letter) {
                mSearchArtistInfo.setType(getArtistType(letter));
                if (mSearchListener != null) {
                    mSearchListener.onSwitchLetter(mSearchArtistInfo);
                }
            }
        });
    }

    /**
     * Maps 大陆 to 1, 港澳台 to 2, 日韩 to 3, 欧美 to 4 and 其他 to 6; any other label gives 0. A null label
     * throws, because a switch on a String dereferences it.
     */
    private int getArtistFrom(String letter) {
        int from = 0;
        switch (letter) {
            case "大陆":
                from = 1;
                break;
            case "港澳台":
                from = 2;
                break;
            case "欧美":
                from = 4;
                break;
            case "日韩":
                from = 3;
                break;
            case "其他":
                from = 6;
                break;
            default:
                from = 0;
                break;
        }
        return from;
    }

    /**
     * Maps 男歌手, 女歌手, 乐队组合 and 儿童艺人 to 1 through 4 in that order; any other label gives 0, and a
     * null label throws.
     */
    private int getArtistType(String letter) {
        int type = 0;
        switch (letter) {
            case "男歌手":
                type = 1;
                break;
            case "女歌手":
                type = 2;
                break;
            case "乐队组合":
                type = 3;
                break;
            case "儿童艺人":
                type = 4;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * The listener can be replaced at any time; null silences both callbacks.
     */
    public void setSearchListener(OnSearchListener searchListener) {
        this.mSearchListener = searchListener;
    }

    public SearchArtistInfo getSearchArtistInfo() {
        return mSearchArtistInfo;
    }

    public interface OnSearchListener {
        void onSwitchLetter(SearchArtistInfo artistInfo);

        void onSearch(SearchArtistInfo artistInfo);
    }
}
