/*
 * Builds a new array one slot longer than the input, copies the given animators in order and puts
 * the extra animator last; an empty input yields a one-element array.
 */
package tv.prisazo.cn.artistinfo.util.helper;

import android.animation.Animator;
import android.support.annotation.NonNull;

public class AnimatorUtil {
    private AnimatorUtil() {
    }

    @NonNull
    public static Animator[] concatAnimators(@NonNull Animator[] array, @NonNull Animator animator) {
        Animator[] finalArray = new Animator[array.length + 1];

        int index = 0;
        for (Animator a : array) {
            finalArray[index] = a;
            index++;
        }
        finalArray[finalArray.length - 1] = animator;

        return finalArray;
    }
}
