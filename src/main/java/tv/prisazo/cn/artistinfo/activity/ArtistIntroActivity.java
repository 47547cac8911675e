/*
 * Shows one artist's profile on a full-screen page. start puts the artist code into the "value"
 * extra. onCreate drops the title bar, inflates the layout, binds the views and hides the detail
 * rows, then getData posts the code to the artist info endpoint. When the reply carries the
 * success code, setArtistInfo loads a blurred background image and turns on only the rows whose
 * values are non-empty, each with a Chinese label in front.
 */
package tv.prisazo.cn.artistinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.iptv.msg.req.res.ArtistInfoRequest;
import com.dr.iptv.msg.res.res.ArtistInfoResponse;
import com.dr.iptv.msg.vo.ArtistVo;
import com.google.gson.Gson;
import com.brivetor.http.callback.BeanResponseCallback;
import com.brivetor.http.callback.HttpUtils;
import com.brivetor.util.Logger;
import com.brivetor.common.util.image.BlurImageLoader;
import com.brivetor.process.constant.ConstantCode;
import com.brivetor.process.constant.Okhttps_host;

import tv.prisazo.cn.artistinfo.R;

public class ArtistIntroActivity extends AppCompatActivity {

    protected String TAG = ArtistIntroActivity.class.getSimpleName();

    /**
     * Receives the blurred artist image that setArtistInfo loads. It keeps its layout drawable
     * when the artist has no image.
     */
    private ImageView mBgIv;
    TextView tvArtistName;      //歌手名称
    TextView tvFnName;          //歌手外文名
    TextView tvCnName;          //歌手中文名
    TextView tvAlias;           //别名
    TextView tvCountry;         //国籍
    TextView tvBirthday;        //出生日期
    TextView tvNation;          //民族
    TextView tvStarSign;        //星座
    TextView tvOccup;           //职业
    TextView tvUnivers;         //毕业学校
    TextView tvIbec;            //经济公司
    TextView tvRepresent;       //代表作品
    TextView tvAnimSign;        //生肖
    TextView tvBirthplace;      //出生地
    TextView tvDes;             //简介
    RelativeLayout rlContent;
    /**
     * getData reads the artist code back under the same "value" key, so the two keys must stay
     * equal.
     */
    public static void start(Context context,String value){
        Intent intent=new Intent(context,ArtistIntroActivity.class);
        intent.putExtra("value",value);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. The fullscreen
        // flag also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_artist_intro);
        // findView must run before getData so the response callback finds every view field bound.
        findView();
        getData();
    }


    public void findView() {

        mBgIv = (ImageView) findViewById(R.id.iv_artist_intro_bg);

        tvArtistName = findViewById(R.id.tv_artist_name);
        tvFnName = findViewById(R.id.tv_fn_name);
        tvCnName = findViewById(R.id.tv_cn_name);
        tvAlias = findViewById(R.id.tv_alias);
        tvCountry = findViewById(R.id.tv_country);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvNation = findViewById(R.id.tv_nation);
        tvStarSign = findViewById(R.id.tv_star_sign);
        tvAnimSign = findViewById(R.id.tv_anim_sign);
        tvBirthplace = findViewById(R.id.tv_birthplace);
        tvOccup = findViewById(R.id.tv_occup);
        tvUnivers = findViewById(R.id.tv_univers);
        tvIbec = findViewById(R.id.tv_ibec);
        tvRepresent = findViewById(R.id.tv_represent);
        tvDes = findViewById(R.id.tv_des);

        // Every labelled row starts GONE, so a field the reply lacks never shows a bare label.
        // tvArtistName is not hidden and keeps its layout text until a name arrives.
        tvFnName.setVisibility(View.GONE);
        tvCnName.setVisibility(View.GONE);
        tvAlias.setVisibility(View.GONE);
        tvCountry.setVisibility(View.GONE);
        tvBirthday.setVisibility(View.GONE);
        tvNation.setVisibility(View.GONE);
        tvStarSign.setVisibility(View.GONE);
        tvAnimSign.setVisibility(View.GONE);
        tvBirthplace.setVisibility(View.GONE);
        tvOccup.setVisibility(View.GONE);
        tvUnivers.setVisibility(View.GONE);
        tvIbec.setVisibility(View.GONE);
        tvRepresent.setVisibility(View.GONE);
        tvDes.setVisibility(View.GONE);
    }

    public void getData(){
        ArtistInfoRequest request = new ArtistInfoRequest();
        // getStringExtra yields null when the activity was started without the extra, and the
        // request is still sent with that null code.
        request.setArtistCode(getIntent().getStringExtra("value"));
        String urls = Okhttps_host.Host_rop + "/res/artist/info";
        // Logs the request as Gson JSON together with the URL, which is built from Host_rop plus a
        // fixed path.
        Logger.log(TAG, "getArtistInfo: " + new Gson().toJson(request) + "url= " + urls);
        HttpUtils.postJson(this, urls, "", request, new BeanResponseCallback<ArtistInfoResponse>(ArtistInfoResponse.class) {
            @Override
            public void onSuccess(ArtistInfoResponse entity) {
                // A reply with any other code is dropped without a message, so the labelled rows
                // stay hidden.
                if (entity.getCode() == ConstantCode.code_success) {
                    ArtistVo artistVo = entity.getArtist();
                    setArtistInfo(artistVo);
                }
            }

        }, true);
    }

    public void setArtistInfo(ArtistVo artistVo) {
        // A reply without an artist object leaves the screen as findView set it.
        if(artistVo == null) {
            return;
        }
        String url = "";
        // With no image value, no background load is started at all.
        if(!TextUtils.isEmpty(artistVo.getImage())) {
            String img = artistVo.getImage();
            // An image value without "http:" or "https:" is taken as a path on the image host,
            // e.g. "/a.jpg" becomes Host_img + "/a.jpg".
            if(!img.contains("http:") && !img.contains("https:")) {
                img = Okhttps_host.Host_img + artistVo.getImage();
            }
            url = img;
            // The loader takes this activity as context and draws the blurred result into mBgIv.
            BlurImageLoader.getInstance().load(this, url, mBgIv);
        }

        // The name is the only field set without a label and without a visibility change.
        if(!TextUtils.isEmpty(artistVo.getName())) {
            tvArtistName.setText(artistVo.getName());
        }

        // Each block below keeps one rule. A non-empty field shows its row as label plus value, so
        // a country value "Spain" becomes "国籍：Spain". A null or "" field leaves the row GONE. Rows
        // are only ever turned on here and never hidden again, so a later call with fewer fields
        // would leave earlier rows showing.
        if(!TextUtils.isEmpty(artistVo.getFnName())) {
            tvFnName.setVisibility(View.VISIBLE);
            String content = "外文名：" + artistVo.getFnName();
            tvFnName.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getCnName())) {
            tvCnName.setVisibility(View.VISIBLE);
            String content = "中文名：" + artistVo.getCnName();
            tvCnName.setText(content);
        }


        if(!TextUtils.isEmpty(artistVo.getAlias())) {
            tvAlias.setVisibility(View.VISIBLE);
            String content = "别名：" + artistVo.getAlias();
            tvAlias.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getCountry())) {
            tvCountry.setVisibility(View.VISIBLE);
            String content = "国籍：" + artistVo.getCountry();
            tvCountry.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getBirthday())) {
            tvBirthday.setVisibility(View.VISIBLE);
            String content = "生日：" + artistVo.getBirthday();
            tvBirthday.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getNation())) {
            tvNation.setVisibility(View.VISIBLE);
            String content = "民族：" + artistVo.getNation();
            tvNation.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getStarSgin())) {
            tvStarSign.setVisibility(View.VISIBLE);
            String content = "星座：" + artistVo.getStarSgin();
            tvStarSign.setText(content);
        }


        if(!TextUtils.isEmpty(artistVo.getOccup())) {
            tvOccup.setVisibility(View.VISIBLE);
            String content = "职业：" + artistVo.getOccup();
            tvOccup.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getUnivers())) {
            tvUnivers.setVisibility(View.VISIBLE);
            String content = "毕业院校：" + artistVo.getUnivers();
            tvUnivers.setText(content);
        }

        if(!TextUtils.isEmpty(artistVo.getIbec())) {
            tvIbec.setVisibility(View.VISIBLE);
            String content = "经济公司：" + artistVo.getIbec();
            tvIbec.setText(content);
        }


        if(!TextUtils.isEmpty(artistVo.getRepresent())) {
            tvRepresent.setVisibility(View.VISIBLE);
            String content = "代表作品：" + artistVo.getRepresent();
            tvRepresent.setText(content);
        }

        // The description gets the same label treatment as the short fields, so its text always
        // starts with "简介：".
        if(!TextUtils.isEmpty(artistVo.getDes())) {
            tvDes.setVisibility(View.VISIBLE);
            String content = "简介：" + artistVo.getDes();
            tvDes.setText(content);
        }

    }


}
