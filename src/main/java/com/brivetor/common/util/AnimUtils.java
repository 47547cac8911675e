/*
 * Builds and starts view animations: a scale, slides measured in multiples of the view's own size,
 * fades, and a repeated overshoot shake. Every animation here keeps its end state through
 * fillAfter. The static methods make a fresh animation on each call. setComeBack and cancel share
 * the instance field, so cancel only stops the last shake started through the same AnimUtils
 * object. scale, slide and translate just pass their arguments on to the older methods.
 */
package com.brivetor.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.brivetor.common.listener.AnimationEndListener;
import com.brivetor.utils.AnimationFactory;

public class AnimUtils {
	/**
	 * Holds the shake from setComeBack on this instance, or null before the first shake.
	 */
	private Animation animation;
	/**
	 * 缩放动画
	 */
	public static AnimationSet scaleAnimation(float fromX,float toX,float fromY,float toY){
		AnimationSet animationSet = new AnimationSet(true);
		//下面第五个参数和第七个参数的含义如下：
		//动画的中心点是控件中心,兼容性比较差时，可以由自身的左上角或自身右上角为中心点进行动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX,toX,fromY,toY,
				ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
		animationSet.addAnimation(scaleAnimation);
		//停留在动画结束的地方，从在此已知控件的位置应该是在终点位置
		animationSet.setFillAfter(true);
		// The set lasts 200 ms, and its single scale child follows that length.
		animationSet.setDuration(200);
		return animationSet;
	}
	/**
	 * 放大动画
	 */

	public void setMagnifyBig(View view)
	{
		view.startAnimation(scaleAnimation(1f,1f,1f,1f));
	}
	public void setMagnifySmall(View view)
	{
		view.startAnimation(scaleAnimation(1f,1f,1f,1f));
	}

	/**
	 * 说明:获得水平移动的动画效果
	 * @param direction  左或右
	 * @return 反回一个移动动画
	 */
	public static Animation getTranslAnimation2(String direction,float dix)
	{
		TranslateAnimation translateAnimation = null;
		// dix is a fraction of the view's width. With "left" the view moves from dix back to 0,
		// and with "right" from 0 out to dix. For example, dix 0.5 with "right" moves it half its
		// width rightward. Any other direction gives an animation that does not move, never null.
		if ("left".equals(direction)) {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, dix,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}else if ("right".equals(direction)) {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, dix, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}else {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}
		translateAnimation.setDuration(500);      //设置动画的播放时间
		translateAnimation.setFillAfter(true);    //动画执行完后是否停留在执行完的状态
		translateAnimation.setInterpolator(new DecelerateInterpolator());  //设置减速插值器

		return translateAnimation;
	}
	/**
	 * 说明:执行指定方向的Y轴或X轴的动画
	 */
	public static void translAnim(View view,String direction,Animation.AnimationListener listener){
		// The one-argument getTranslAnimation never returns null, so the listener can always be
		// attached.
		Animation translAnimation = getTranslAnimation(direction);
		translAnimation.setAnimationListener(listener);
		view.startAnimation(translAnimation);
	}

	public static void translAnim(View view,String direction,String state,Animation.AnimationListener listener){
		// direction must be up, down, left or right. For any other value the two-argument version
		// returns null, and setAnimationListener then throws NullPointerException.
		Animation translAnimation = getTranslAnimation(direction,state);
		translAnimation.setAnimationListener(listener);
		view.startAnimation(translAnimation);
	}

	/**
	 * 说明:渐变隐藏或者渐显示
	 */
	public static void alphaAnimation(View view,boolean isTurnOver){
		// When isTurnOver is true the view fades in from 0 to 1. When it is false it fades out
		// from 1 to 0.
		float alphaStart=0;
		float alphaEnd=1;
		if(!isTurnOver){
			alphaStart=1;
			alphaEnd=0;
		}
		AlphaAnimation alphaAnimation = new AlphaAnimation(alphaStart,alphaEnd);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(200);
		view.startAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	/**
	 * 撞回去的动画
	 */
	public void setComeBack(View view)
	{
		AnimationFactory factory = new AnimationFactory();
		// The overshoot interpolator lasts 300 ms, and a repeat count of 2 makes it play three
		// times in total.
		animation = factory.create(0, -5, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(300);
		animation.setRepeatCount(2);
		view.startAnimation(animation);
		animation.start();
	}
	/**
	 * This stops only the shake started by setComeBack on this object. Static animations are not
	 * affected.
	 */
	public void cancel(){
		if(animation!=null) {
			animation.cancel();
		}
	}



	/**
	 * 说明:获得对应指定状态和指定方向的移动动画效果
	 * @param direction  出现的方向
	 * @param state 是进来还是离开
	 * @return 反回对应的动画效果,方向无效时返回null
	 */
	private static Animation getTranslAnimation(String direction, String state) {
		float xStart=0f;
		float xEdn=0f;
		// For "start", up and left begin one view size down or right (+1) and settle at 0, while
		// down and right begin at -1. For "end", up and left go from 0 to -1, and down and right
		// go from 0 to +1. Any other state leaves both at 0.
		if("start".equals(state)){
			//如果是开始动画的话
			if("up".equals(direction)||"left".equals(direction)){
				xStart=1f;
				xEdn=0f;
			}else if("down".equals(direction)||"right".equals(direction)){
				xStart=-1f;
				xEdn=0f;
			}else{
				//如果为空的话,设置为没有效果
				xStart=0f;
				xEdn=0f;
			}
		}else if("end".equals(state)){
			//如果是结束动画的话
			if("up".equals(direction)||"left".equals(direction)){
				xStart=0f;
				xEdn=-1f;
			}else if("down".equals(direction)||"right".equals(direction)){
				xStart=0f;
				xEdn=1f;
			}else{
				//如果为空的话,设置为没有效果
				xStart=0f;
				xEdn=0f;
			}
		}
		//设置平行的上下移动
		TranslateAnimation translateAnimation=null;
		// Up and down use the values on the Y axis, left and right on the X axis.
		if("up".equals(direction)||"down".equals(direction)){
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, xStart,
					Animation.RELATIVE_TO_SELF, xEdn);
		}else if("left".equals(direction)||"right".equals(direction)){
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xStart,
					Animation.RELATIVE_TO_SELF, xEdn, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}else{
			return  null;
		}
		// At 600 ms this runs longer than the 500 ms of the other slides.
		translateAnimation.setDuration(600);      //设置动画的播放时间
		translateAnimation.setFillAfter(true);    //动画执行完后是否停留在执行完的状态
		translateAnimation.setInterpolator(new DecelerateInterpolator());  //设置减速插值器

		return translateAnimation;
	}

	/**
	 * 说明:获得指定方向的移动动画效果
	 * @param direction  上下左右
	 * @return 反回一个移动动画
	 */
	private static Animation getTranslAnimation(String direction) {
	    TranslateAnimation translateAnimation=null;
		// "down" moves the view out by its full height, "up" brings it in from below, "left"
		// brings it in from the right, and "right" moves it out to the right.
		if ("down".equals(direction)) {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f);
		}else if ("up".equals(direction)) {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0f);
		}else if ("left".equals(direction)) {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}else if ("right".equals(direction)) {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}else {
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
		}
		translateAnimation.setDuration(500);      //设置动画的播放时间
		translateAnimation.setFillAfter(true);    //动画执行完后是否停留在执行完的状态
		translateAnimation.setInterpolator(new DecelerateInterpolator());  //设置减速插值器

		return translateAnimation;
	}

	// The names the newer screens call.
	public static AnimationSet scale(float fromX, float toX, float fromY, float toY) {
		return scaleAnimation(fromX, toX, fromY, toY);
	}

	public static void slide(View view, String direction, Animation.AnimationListener listener) {
		translAnim(view, direction, listener);
	}

	public static void translate(View view, String direction, String state, Animation.AnimationListener listener) {
		translAnim(view, direction, state, listener);
	}

	/**
	 * Fades the view out and then hides it, unless shown says it is to stay (shown again
	 * meanwhile).
	 */
	public static void hideView(final View view, boolean shown) {
		// When shown is true nothing happens and the view keeps its current state.
		if (!shown) {
			alphaAnimation(view, false);
			// getAnimation() returns the fade that alphaAnimation has just started, so the
			// listener is attached to that fade before it ends.
			view.getAnimation().setAnimationListener(new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
					// Clearing the animation drops the held alpha of 0, so setting the view
					// VISIBLE later shows it fully opaque.
					view.clearAnimation();
				}
			});
		}
	}
}
