/*
 * Handles the back key on a home screen by showing a confirm-exit dialog, and builds a titled
 * horizontal grid row for home content. onKeyDown creates one BaseDialog lazily and reuses it on
 * later presses. The exitDialogReady flag stops the dialog being shown again while it is on
 * screen, and the dismiss listener resets it. Confirming finishes every activity in ActivityStack
 * and then the activity passed in.
 */
package com.brivetor.libmain.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.view.dialog.BaseDialog;
import com.brivetor.libmain.R;
import com.brivetor.libmain.adapter.ItemActionListener;
import com.brivetor.libmain.adapter.TemplateAdapter;

import java.util.List;

import tv.prisazo.cn.libfocuslayout.leanback.PrisazoGridLayoutManager;
import tv.prisazo.cn.libfocuslayout.leanback.PrisazoHorizontalGridView;

public class HomeKeyDelegate {

    /**
     * True while no exit dialog is on screen: set false when the dialog is shown and true again
     * when it is dismissed.
     */
    private boolean exitDialogReady = true;
    private BaseDialog dialog;

    /**
     * Consumes the first press of back (repeat count 0) by returning true, even when the dialog is
     * already open. Held-key repeats and all other keys return false so the activity handles them.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                if (exitDialogReady) {
                    if (dialog == null) {
                        // Built only on the first press, so the OK listener keeps the activity
                        // from that first call and finishes that one.
                        dialog = new BaseDialog(activity, new BaseDialog.OnClickListener() {
                            @Override
                            public void onOK() {
                                dialog.dismiss();
                                //退出时清理所有的Activity任务
                                ActivityStack.getInstance().finishAllActivities();
                                activity.finish();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        }, R.style.BaseDialog);
                        dialog.setLeftButton(activity.getResources().getString(R.string.confirm_exit));
                        dialog.setRightButton(activity.getResources().getString(R.string.continue_look));
                        dialog.setTitleMsg(activity.getResources().getString(R.string.home_exit_title,
                                activity.getResources().getString(R.string.app_name)));
                        // The flag is reset on any dismissal, whether by OK, by cancel or by the
                        // dialog closing itself.
                        dialog.setOnDismissListener((DialogInterface dialog) -> onDialogDismiss(dialog));
                    }
                    dialog.show();
                    exitDialogReady = false;
                }
                return true;
            }
        }
        return false;
    }

    private void onDialogDismiss(DialogInterface dialog) {
        exitDialogReady = true;
    }



    /**
     * The layout is inflated with no parent, so the caller must attach the returned view. Item
     * width and height come from dimension resources, and the adapter gets the listener, border
     * size and focus settings. The adapter is tagged with templateName before items are set.
     */
    public <A> View createGridView(ItemActionListener itemActionListener, Context context, List<A> items, String templateName, String title, int focusScaleModel, int focusPosition, float borderSize) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_horizontal_grid_with_title_layout, null, false);
        TextView textView = view.findViewById(R.id.tv_title);
        // The casts below require the grid's layout manager to be a PrisazoGridLayoutManager; any
        // other type throws ClassCastException.
        PrisazoHorizontalGridView PrisazoHorizontalGridView = view.findViewById(R.id.hg_list);
        ((PrisazoGridLayoutManager) PrisazoHorizontalGridView.getLayoutManager()).setFocusScrollStrategy(1);
        ((PrisazoGridLayoutManager) PrisazoHorizontalGridView.getLayoutManager()).setFocusLoop(true);

        int width = (int) context.getResources().getDimension(R.dimen.width_414);
        int height = (int) context.getResources().getDimension(R.dimen.height_234);

        TemplateAdapter adapter = new TemplateAdapter<>(itemActionListener, width, height, borderSize, focusScaleModel, focusPosition);
        adapter.setTag(templateName);
        PrisazoHorizontalGridView.setAdapter(adapter);
        adapter.setItems(items);
        textView.setText(title);
        return view;
    }


}
