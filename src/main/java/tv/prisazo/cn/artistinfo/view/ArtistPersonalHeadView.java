/*
 * Shows one artist's portrait, name and up to four labelled facts from an MvpArtistInfoResponse,
 * plus a button that opens the artist's intro screen. setInfo is the single entry point: it loads
 * the image and name, then either shows the fact rows and enables the button, or hides every row,
 * shows the empty text and disables the button. Child views are found once after inflation, and
 * every later call works on those references. Each fact row is a key label and a value text that
 * share the same number and are hidden together when the value is empty.
 */
package tv.prisazo.cn.artistinfo.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dr.iptv.msg.vo.ArtistVo;
import com.brivetor.library_base_project.util.ImageLoader;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.activity.ArtistIntroActivity;
import tv.prisazo.cn.artistinfo.entity.MvpArtistInfoResponse;

public class ArtistPersonalHeadView extends ConstraintLayout {
    private static final String TAG = "ArtistPersonalHeadView";
    private ImageView mIvHead;
    private TextView mNameTv;
    private TextView mKeyTv_1;
    private TextView mKeyTv_2;
    private TextView mKeyTv_3;
    private TextView mKeyTv_4;
    private TextView mValueTv_1;
    private TextView mValueTv_2;
    private TextView mValueTv_3;
    private TextView mValueTv_4;
    private Button mDetailBtn;
    private TextView mEmptyView;
    /**
     * Corner radius in pixels for the rounded portrait. The field initializer runs after the
     * superclass constructor, so getContext() is already available here.
     */
    private int mHeadRadius = (int) getContext().getResources().getDimension(R.dimen.width_5);

    public ArtistPersonalHeadView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds the child views, which makes it the one
     * that works when the view is declared in XML.
     */
    public ArtistPersonalHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_artist_personal_head, this);
        findViews();
    }

    public ArtistPersonalHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds twelve child views. Key and value views with the same number 1 to 4 form one row, and
     * each row is filled by one setter in setFields.
     */
    private void findViews() {
        mIvHead = (ImageView) findViewById(R.id.iv_artist_personal);
        mNameTv = (TextView) findViewById(R.id.tv_artist_personal_name);
        mKeyTv_1 = (TextView) findViewById(R.id.tv_artist_personal_key1);
        mKeyTv_2 = (TextView) findViewById(R.id.tv_artist_personal_key2);
        mKeyTv_3 = (TextView) findViewById(R.id.tv_artist_personal_key3);
        mKeyTv_4 = (TextView) findViewById(R.id.tv_artist_personal_key4);
        mValueTv_1 = (TextView) findViewById(R.id.tv_artist_personal_value1);
        mValueTv_2 = (TextView) findViewById(R.id.tv_artist_personal_value2);
        mValueTv_3 = (TextView) findViewById(R.id.tv_artist_personal_value3);
        mValueTv_4 = (TextView) findViewById(R.id.tv_artist_personal_value4);
        mDetailBtn = (Button) findViewById(R.id.tv_artist_personal_detail);
        mEmptyView = (TextView) findViewById(R.id.tv_artist_personal_empty);
    }

    /**
     * Logs the requested focus direction, then leaves the search for a focusable child to the
     * default behaviour.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onRequestFocusInDescendants: direction " + direction);
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Can be called again with new data: both branches reset the visibility of every key and
     * value, the empty text and the button state, so nothing stale survives from an earlier call.
     */
    public void setInfo(MvpArtistInfoResponse resp) {
        loadImage(resp);
        setName(resp);
        // Pressing down from the detail button moves focus to the view with id tab_layout.
        mDetailBtn.setNextFocusDownId(R.id.tab_layout);
        // The click listener is attached in both branches. A disabled button does not deliver
        // clicks, so it only fires when the response has detail.
        mDetailBtn.setOnClickListener(v -> onDetailClick(resp));
        if (resp.hasDetail()) {
            // All keys are shown first, so each setter below only has to hide its own row when its
            // value is empty. For example, an empty country hides key 2 and value 2, and the other
            // three rows stay visible.
            showAllKey();
            setFields(resp);
            mEmptyView.setVisibility(GONE);
            mDetailBtn.setEnabled(true);
            mDetailBtn.setFocusable(true);
        } else {
            // Without detail, every key and value is hidden and the empty text takes their place.
            hideAllKey();
            hideAllValue();
            mEmptyView.setVisibility(VISIBLE);
            mDetailBtn.setEnabled(false);
            mDetailBtn.setFocusable(false);
        }
    }

    private void showAllKey() {
        mKeyTv_1.setVisibility(VISIBLE);
        mKeyTv_2.setVisibility(VISIBLE);
        mKeyTv_3.setVisibility(VISIBLE);
        mKeyTv_4.setVisibility(VISIBLE);
    }

    /**
     * Opens the intro screen with the artist's code. Nothing happens when the response carries no
     * artist.
     */
    private void onDetailClick(MvpArtistInfoResponse resp) {
        if (resp.getArtist() != null) {
            ArtistIntroActivity.start(mDetailBtn.getContext(), resp.getArtist().getCode());
        }
    }

    /**
     * When the artist is missing, the name text keeps whatever it showed before.
     */
    private void setName(MvpArtistInfoResponse resp) {
        ArtistVo artist = resp.getArtist();
        if (artist != null) {
            mNameTv.setText(artist.getName());
        }

    }

    private void setFields(MvpArtistInfoResponse resp) {
        setForeignName(resp);
        setCountry(resp);
        setJob(resp);
        setRepresentWork(resp);
    }

    private void hideAllKey() {
        mKeyTv_1.setVisibility(GONE);
        mKeyTv_2.setVisibility(GONE);
        mKeyTv_3.setVisibility(GONE);
        mKeyTv_4.setVisibility(GONE);
    }

    private void hideAllValue() {
        mValueTv_1.setVisibility(GONE);
        mValueTv_2.setVisibility(GONE);
        mValueTv_3.setVisibility(GONE);
        mValueTv_4.setVisibility(GONE);
    }

    /**
     * ImageLoader.getImageUrl first turns the stored image value into a URL. Glide then loads it
     * with corners rounded by mHeadRadius and shows the default artist image until the picture
     * arrives.
     */
    private void loadImage(MvpArtistInfoResponse resp) {
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(mHeadRadius)).placeholder(R.mipmap.ic_default_artist);
        Glide.with(getContext())
                .load(ImageLoader.getImageUrl(resp.getArtist().getImage()))
                .apply(options)
                .into(mIvHead);
    }

    /**
     * Row 1 shows the foreign name. Null or empty text hides both its key and its value. The three
     * setters below apply the same rule to country, occupation and representative work.
     */
    private void setForeignName(MvpArtistInfoResponse resp) {
        if (!TextUtils.isEmpty(resp.getArtist().getFnName())) {
            mValueTv_1.setText(resp.getArtist().getFnName());
            mValueTv_1.setVisibility(VISIBLE);
        } else {
            mKeyTv_1.setVisibility(GONE);
            mValueTv_1.setVisibility(GONE);
        }
    }

    private void setCountry(MvpArtistInfoResponse resp) {
        if (!TextUtils.isEmpty(resp.getArtist().getCountry())) {
            mValueTv_2.setText(resp.getArtist().getCountry());
            mValueTv_2.setVisibility(VISIBLE);
        } else {
            mKeyTv_2.setVisibility(GONE);
            mValueTv_2.setVisibility(GONE);
        }
    }

    private void setJob(MvpArtistInfoResponse resp) {
        if (!TextUtils.isEmpty(resp.getArtist().getOccup())) {
            mValueTv_3.setText(resp.getArtist().getOccup());
            mValueTv_3.setVisibility(VISIBLE);
        } else {
            mKeyTv_3.setVisibility(GONE);
            mValueTv_3.setVisibility(GONE);
        }
    }

    private void setRepresentWork(MvpArtistInfoResponse resp) {
        if (!TextUtils.isEmpty(resp.getArtist().getRepresent())) {
            mValueTv_4.setText(resp.getArtist().getRepresent());
            mValueTv_4.setVisibility(VISIBLE);
        } else {
            mKeyTv_4.setVisibility(GONE);
            mValueTv_4.setVisibility(GONE);
        }
    }
}
