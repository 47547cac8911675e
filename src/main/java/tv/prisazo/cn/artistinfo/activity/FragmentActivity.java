/*
 * Hosts the similar-artists fragment alone in frame_container, built from the "value" extra. init
 * reads the extra, begins one transaction and adds the fragment only when the container is empty.
 * A recreated activity therefore keeps the fragment the manager restored instead of stacking
 * another one.
 */
package tv.prisazo.cn.artistinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import tv.prisazo.cn.artistinfo.R;
import tv.prisazo.cn.artistinfo.fragment.SimilarityArtFragment;

public class FragmentActivity extends AppCompatActivity {

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private String mValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_artist_fragment);
        init();
    }

    protected void init() {
        getIntentParams();
        fragmentManager = this.getSupportFragmentManager();
        // The transaction begun here is committed in addFragment, and a transaction can be
        // committed only once, so addFragment works only once after each init.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentById(R.id.frame_container) == null) {
            addFragment();
        }
    }


    /**
     * 获取传递进来的参数
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        mValue = intent.getStringExtra("value");
    }

    public void addFragment() {
        SimilarityArtFragment fragment = SimilarityArtFragment.start(mValue);
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();

    }


}
