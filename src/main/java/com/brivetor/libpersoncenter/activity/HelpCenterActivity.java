/*
 * Lists help topics in a vertical grid and shows one of three help fragments in help_fragment:
 * index 0 for hot issues, 1 for operating issues and 2 for device connection. selectFragment swaps
 * the shown fragment and clears the selected state of every bound item, unless back has already
 * been pressed. Key events also reach the operating-issues fragment while it is shown.
 */
package com.brivetor.libpersoncenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import com.brivetor.common.base.BaseActivity;
import com.brivetor.libmain.R;
import com.brivetor.libpersoncenter.adapter.HelpAdapter;
import com.brivetor.libpersoncenter.fragment.DeviceConnectFragment;
import com.brivetor.libpersoncenter.fragment.HotIssueFragment;
import com.brivetor.libpersoncenter.fragment.OperateIssueFragment;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoVerticalGridView;

public class HelpCenterActivity extends BaseActivity {

    private PrisazoVerticalGridView gridView;
    private HelpAdapter adapter;
    /**
     * Tracks the fragment last added or replaced; dispatchKeyEvent compares against it.
     */
    private Fragment currentFragment = null;
    private HotIssueFragment hotIssueFragment;
    private OperateIssueFragment operateIssueFragment;
    private DeviceConnectFragment deviceConnectFragment;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initGridView();
        initFragments();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initGridView() {
        gridView = (PrisazoVerticalGridView) findView(R.id.rfl_view);
        adapter = new HelpAdapter(this);
        gridView.setAdapter(adapter);
        ((PrisazoGridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
    }

    private boolean backPressed = false;

    /**
     * Creates all three fragments, then adopts the one the fragment manager already holds in
     * help_fragment, as after recreation, so that instance is reused instead of a second one being
     * added. The hot-issues fragment is added only when nothing was restored.
     */
    private void initFragments() {
        hotIssueFragment = new HotIssueFragment();
        operateIssueFragment = new OperateIssueFragment();
        deviceConnectFragment = new DeviceConnectFragment();

        currentFragment = hotIssueFragment;
        currentIndex = 0;
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.help_fragment);
        if (restored instanceof HotIssueFragment) {
            hotIssueFragment = (HotIssueFragment) restored;
            currentFragment = restored;
        } else if (restored instanceof OperateIssueFragment) {
            operateIssueFragment = (OperateIssueFragment) restored;
            currentFragment = restored;
            currentIndex = 1;
        } else if (restored instanceof DeviceConnectFragment) {
            deviceConnectFragment = (DeviceConnectFragment) restored;
            currentFragment = restored;
            currentIndex = 2;
        }
        if (restored == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.help_fragment, currentFragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A position outside 0 to 2 leaves currentFragment unchanged, so the current fragment is
     * replaced with itself.
     */
    private void switchFragment(int position){
        if (position == 0){
            currentFragment = hotIssueFragment;
        }else if (position == 1){
            currentFragment = operateIssueFragment;
        }else if (position == 2){
            currentFragment = deviceConnectFragment;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.help_fragment, currentFragment)
                .commit();
    }

    /**
     * Does nothing once backPressed is set, and no code here clears it, so no switch is committed
     * after the first back key.
     */
    public void selectFragment(final int position) {
        if (!backPressed) {
            switchFragment(position);
            resetSelection();
        }
    }

    /**
     * Acts only when position 0 has a bound holder; the holder at the given position is then
     * marked selected.
     */
    public void focusItem(int position) {
        if(gridView != null && gridView.findViewHolderForAdapterPosition(0) != null){
            HelpAdapter.ItemHolder holder = (HelpAdapter.ItemHolder) gridView.findViewHolderForAdapterPosition(position);
            holder.setSelected(true);
        }
    }

    /**
     * 重置（非）选中状态
     */
    public void resetSelection() {
        // findViewHolderForAdapterPosition returns null for rows not currently bound, which is why
        // each row is checked; afterwards every fragment's isFirstFocus is set back to true.
        if(gridView != null){
            if(gridView.findViewHolderForAdapterPosition(0) != null){
                HelpAdapter.ItemHolder hotIssuesHolder = (HelpAdapter.ItemHolder) gridView.findViewHolderForAdapterPosition(0);
                hotIssuesHolder.setSelected(false);
            }
            if(gridView.findViewHolderForAdapterPosition(1) != null){
                HelpAdapter.ItemHolder operateIssuesHolder = (HelpAdapter.ItemHolder) gridView.findViewHolderForAdapterPosition(1);
                operateIssuesHolder.setSelected(false);
            }
            if(gridView.findViewHolderForAdapterPosition(2) != null){
                HelpAdapter.ItemHolder deviceConnectHolder = (HelpAdapter.ItemHolder) gridView.findViewHolderForAdapterPosition(2);
                deviceConnectHolder.setSelected(false);
            }
            hotIssueFragment.isFirstFocus = true;
            operateIssueFragment.isFirstFocus = true;
            deviceConnectFragment.isFirstFocus = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The operating-issues page goes back to its top on LEFT.
        if (currentFragment == operateIssueFragment && operateIssueFragment.isResumed()) {
            // The event is forwarded without being consumed, so the normal dispatch below still
            // runs for every key.
            operateIssueFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is recorded on its key-down, before the base class handles it, which blocks every
        // later selectFragment call.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                backPressed = true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
