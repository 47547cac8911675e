/*
 * Hosts one full-screen fragment chosen by the KEY_FRAGMENT intent extra: a collect list, a play
 * history, or an RxFragment when the extra is missing or empty. When the history fragment reports
 * that it is empty, the activity swaps in a default recommendation fragment and records the change
 * in fragmentKey. onRestart reads that key to reload the history or flag the recommendation
 * screen.
 */
package com.brivetor.libmain.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.ksong.fragment.RxFragment;
import com.brivetor.libmain.R;
import com.brivetor.libmain.fragment.CollectFragment;
import com.brivetor.libmain.fragment.DefaultRecommendFragment;
import com.brivetor.libmain.fragment.HistoryFragmentNew;

public class FragActivity extends BaseActivity implements HistoryFragmentNew.HistoryEmptyListener {
    private FragmentManager fragmentManager;
    /**
     * Taken from the intent, then rewritten by onHistoryEmpty and onRestart to track which
     * fragment is showing.
     */
    private String fragmentKey;
    private final String className = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        initLogo();
    }

    @Override
    protected void initLogo() {
        super.initLogo();
        parseIntent();
        fragmentManager = getSupportFragmentManager();
        showFragment();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fragmentKey = intent.getStringExtra("KEY_FRAGMENT");
        }
    }

    private void showFragment() {
        if (fragmentManager.findFragmentById(R.id.fragment) != null) {
            // Fragments restored with saved state are kept as they are.
            return;
        }
        // A non-empty key other than the two handled values adds no fragment and leaves the
        // container empty.
        if (!TextUtils.isEmpty(fragmentKey)) {
            if (fragmentKey.equals("fragment_collect")) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment, CollectFragment.newInstance(), "CollectFragment");
                transaction.commit();
            } else if (fragmentKey.equals("fragment_history")) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment, HistoryFragmentNew.newInstance(), "HistoryFragment");
                transaction.commit();
            }
        } else {
            replaceFragment(R.id.fragment, RxFragment.newInstance(), RxFragment.TAG);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty(fragmentKey)) {
            // Coming back to the activity reloads the history list.
            if (fragmentKey.equals("fragment_history") && fragmentManager.findFragmentByTag("HistoryFragment") != null) {
                ((HistoryFragmentNew) fragmentManager.findFragmentByTag("HistoryFragment")).loadHistory();
            } else if (fragmentKey.equals("fragment_default") || fragmentManager.findFragmentByTag(DefaultRecommendFragment.TAG) != null) {
                String fromPage = ((DefaultRecommendFragment) fragmentManager.findFragmentByTag(DefaultRecommendFragment.TAG)).getFromPage();
                if (fromPage.equals("history")) {
                    fragmentKey = "fragment_history";
                    ((DefaultRecommendFragment) fragmentManager.findFragmentByTag(DefaultRecommendFragment.TAG)).needsReload = true;
                }
            }
        }
    }

    @Override
    public void onHistoryEmpty() {
        fragmentKey = "fragment_default";
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The "history" argument is what onRestart later reads back through getFromPage.
        transaction.replace(R.id.fragment, DefaultRecommendFragment.newInstance("", "history", className), DefaultRecommendFragment.TAG);
        transaction.commit();
    }
}
