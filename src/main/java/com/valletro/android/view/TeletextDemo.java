/*
 * Shows a paged demo: a custom view flipper holds the pages, and left, right and action buttons
 * are exposed to one caller-supplied click listener. showPrevious and showNext step the flipper by
 * one page with backward or forward animations. Both return the index they tried to reach even
 * when no move happened, which lets the caller detect either end of the demo.
 */
package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valletro.sout.R;

public class TeletextDemo extends LinearLayout{
	public static final String TAG = "TeletextDemo";
	private ValleTroViewFlipper mDemoViewFlipper;
	private Animation mAnimationActivityCloseEnter;
	private Animation mAnimationActivityCloseExit;
	private Animation mAnimationActivityOpenEnter;
	private Animation mAnimationActivityOpenExit;
	
	private Button mButtonLeft;
	private Button mButtonRight;
	private Button mButtonReg;
	
	public TeletextDemo(Context context) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root adds the layout's views as children of this
		// LinearLayout, which is why the findViewById calls below work.
		layoutInflater.inflate(R.layout.teletext_demo, this);
		
		mAnimationActivityCloseEnter = AnimationUtils.loadAnimation(context, R.anim.activity_close_enter);
		mAnimationActivityCloseExit = AnimationUtils.loadAnimation(context, R.anim.activity_close_exit);
		mAnimationActivityOpenEnter = AnimationUtils.loadAnimation(context, R.anim.activity_open_enter);
		mAnimationActivityOpenExit = AnimationUtils.loadAnimation(context, R.anim.activity_open_exit);
		mDemoViewFlipper = (ValleTroViewFlipper)findViewById(R.id.view_flipper_demo);
		
		mButtonLeft = (Button)findViewById(R.id.button_demo_left);
		mButtonRight = (Button)findViewById(R.id.button_demo_right);
		mButtonReg = (Button)findViewById(R.id.button_demo_reg);
	}
	
	/**
	 * Overridden so a listener attached to this view goes to its three buttons instead of the
	 * layout; the listener should tell the buttons apart by id.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener){
		mButtonLeft.setOnClickListener(onClickListener);
		mButtonRight.setOnClickListener(onClickListener);
		mButtonReg.setOnClickListener(onClickListener);
	}
	
	/**
	 * The close animations are used when moving back. On the first page the target is -1, so
	 * nothing moves and -1 is returned.
	 */
	public int showPrevious(){
		int i = mDemoViewFlipper.getDisplayedChild() - 1;
		if(i >= 0){
			mDemoViewFlipper.setInAnimation(mAnimationActivityCloseEnter);
			mDemoViewFlipper.setOutAnimation(mAnimationActivityCloseExit);
			mDemoViewFlipper.showPrevious();
		}
		return i;
	}
	
	/**
	 * With three pages and page 2 showing, the target is 3, which is not below getChildCount, so
	 * nothing moves and 3 is returned. The open animations mark forward moves.
	 */
	public int showNext(){
		int i = mDemoViewFlipper.getDisplayedChild() + 1;
		if(i < mDemoViewFlipper.getChildCount()){
			mDemoViewFlipper.setInAnimation(mAnimationActivityOpenEnter);
			mDemoViewFlipper.setOutAnimation(mAnimationActivityOpenExit);
			mDemoViewFlipper.showNext();
		}
		return i;
	}
	
	public int getChildTotal(){
		return mDemoViewFlipper.getChildCount();
	}
}
