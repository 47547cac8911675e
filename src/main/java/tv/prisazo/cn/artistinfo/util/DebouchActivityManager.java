/*
 * Controls back navigation over the shared ActivityStack. onActivityCreate asks the stack to
 * finish a class when the newest entries all hold that class. When the top three entries share the
 * given class, onBackPressed feeds each press into a PublishSubject collected over a 500 ms
 * window: one press finishes the top activity, and two or more finish everything from the first
 * instance of the class upward. Otherwise a press finishes only the top activity. Finishing
 * everything also discards the singleton, so getInstance then builds a fresh manager with a new
 * subject and counter.
 */
package tv.prisazo.cn.artistinfo.util;

import android.app.Activity;

import com.brivetor.util.ToastUtil;
import com.brivetor.common.application.AppCommon;
import com.brivetor.common.application.ActivityStack;
import com.brivetor.common.util.image.BlurImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 安全返回初始页面
 */
public class DebouchActivityManager {

    private static DebouchActivityManager mInstance;

    public static DebouchActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (DebouchActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new DebouchActivityManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 栈顶连续出现同一个Activity时关闭它
     */
    public <T extends Activity> void onActivityCreate(Class<T> clz, int callerIndex) {
        //当前Activity已在栈中，所以+1
        if (hasRequiredNumberActivityInStack(clz, callerIndex + 1))
            ActivityStack.getInstance().finishActivity(clz);
    }

    /**
     * Example: length 3 is true only when the stack has at least three entries and the top three
     * all hold instances of clz. A shorter stack returns false before any sublist is taken.
     */
    private <T extends Activity> boolean hasRequiredNumberActivityInStack(Class<T> clz, int length) {
        List<WeakReference<Activity>> activities = ActivityStack.getInstance().getActivities();
        if (activities.size() < length) return false;
        List<WeakReference<Activity>> subActivityList = getSubActivityList(length);
        return isSameClass(clz, subActivityList);
    }

    private <T extends Activity> boolean isSameClass(Class<T> clz, List<WeakReference<Activity>> subActivityList) {
        for (WeakReference<Activity> weakReference : subActivityList) {
            // Matching is by exact class, so subclasses do not count, and a cleared weak reference
            // breaks the run.
            if (weakReference.get() == null || weakReference.get().getClass() != clz) {
                return false;
            }
        }
        return true;
    }

    /**
     * get tail of required length sublist from activity list
     */
    private List<WeakReference<Activity>> getSubActivityList(int length) {
        ArrayList<WeakReference<Activity>> activities = ActivityStack.getInstance().getActivities();
        // Callers check the size first, so the start index is never negative. The result is a view
        // backed by the stack's own list.
        return activities.subList(activities.size() - length, activities.size());
    }

    /**
     * Counts single presses made with more than three activities from the first instance upward.
     * It is reset when a press falls outside the three-deep case, when a multi-press group fires,
     * and after each hint.
     */
    private int mReturnCount = 0;
    private PublishSubject<Long> mPublishSubject;

    /**
     * custom system back press and go back to initiate page rapidly !
     */
    public <T extends Activity> void onBackPressed(Class<T> clz) {
        if (!hasRequiredNumberActivityInStack(clz, 3)) {
            finishLastActivity();
            mReturnCount = 0;
            return;
        }
        onCreate();
        // The buffer is subscribed only while the subject has no observer, so presses arriving
        // during an open window share that one subscription.
        if (!mPublishSubject.hasObservers()) {
            DebouchActivityManager.this.subscribeOnBackPressed(clz);
        }
        //处理系统后退事件
        mPublishSubject.onNext(1L);
    }

    private void finishLastActivity() {
        Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.finish();
            ActivityStack.getInstance().popActivity(currentActivity);
        }
    }

    public void onCreate() {
        if (mPublishSubject == null || mPublishSubject.hasComplete()) {
            mPublishSubject = PublishSubject.create();
        }
    }

    private <T extends Activity> void subscribeOnBackPressed(Class<T> clz) {
        // 500毫秒内的返回事件归为一组：单次返回关闭栈顶，多次返回回到初始页面
        mPublishSubject.buffer(Observable.timer(500, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Long>>() {
                    @Override
                    public void accept(List<Long> l) throws Exception {
                        if (l.size() == 1) {
                            // Example: six activities with the first instance at index 1 give 5 >
                            // 3, so this press counts toward the hint.
                            if (ActivityStack.getInstance().getActivities().size() - getFirstActivityIndex(clz) > 3) {
                                OnReturnSingle();
                            }
                            finishLastActivity();
                        } else if (l.size() > 1) {
                            mReturnCount = 0;
                            KillAllActivity(clz);
                        }
                    }
                });
    }

    private <T extends Activity> int getFirstActivityIndex(Class<T> clz) {
        ArrayList<WeakReference<Activity>> activities = ActivityStack.getInstance().getActivities();
        for (WeakReference<Activity> activity : activities) {
            if (activity.get() != null && activity.get().getClass() == clz) {
                // WeakReference does not override equals, so indexOf finds the position of this
                // same reference.
                return activities.indexOf(activity);
            }
        }
        // With no match the result is 0, so KillAllActivity then walks the whole stack.
        return 0;
    }

    private void OnReturnSingle() {
        mReturnCount++;
        // Every second counted single press shows the hint and restarts the count.
        if (mReturnCount == 2) {
            ActivityStack.getInstance().getCurrentActivity().runOnUiThread(() -> {
                ToastUtil.show(AppCommon.getAppContext(),
                        "双击[ 返回 ]即可快速返回到初始页面");
            });
            mReturnCount = 0;
        }
    }

    /**
     * kill all activity over first Activity
     */
    private <T extends Activity> void KillAllActivity(Class<T> clz) {
        ArrayList<WeakReference<Activity>> activities = ActivityStack.getInstance().getActivities();
        int length = activities.size();
        for (int i = getFirstActivityIndex(clz); i < length; i++) {
            WeakReference<Activity> target = activities.get(i);
            if (target.get() != null)
                target.get().finish();
        }

        // Dropping the singleton discards the subject and the counter along with it.
        mInstance = null;
        BlurImageLoader.getInstance().destroy();
    }
}
