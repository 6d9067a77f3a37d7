/*
 * Wraps UltimateRecyclerView so that list items animate as they scroll into view. initViews
 * creates one Jazzy scroll listener, and the public setters retune that same listener later.
 * Position lookups go to the inner mRecyclerView held by the superclass. The load-more toggles and
 * getEmptyView pass through to superclass members. The setters use jazzyScrollListener, which
 * initViews creates.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

public class AlmightyRecyclerView extends UltimateRecyclerView {

  private Context mContext;
  private LayoutInflater inflater;

  private JazzyRecyclerViewScrollListener jazzyScrollListener;

  public AlmightyRecyclerView(Context context) {
    super(context);
  }

  public AlmightyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AlmightyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initViews() {
    super.initViews();
    mContext = getContext();
    inflater = LayoutInflater.from(mContext);
    // False, so the list measures itself again when adapter contents change instead of keeping a
    // fixed size.
    setHasFixedSize(false);
    jazzyScrollListener =new JazzyRecyclerViewScrollListener();
    // The listener starts on effect id 10 and animates only newly shown items. setTransitionEffect
    // and setShouldOnlyAnimateNewItems replace both values on this same listener.
    jazzyScrollListener.setTransitionEffect(10);
    jazzyScrollListener.setShouldOnlyAnimateNewItems(true);
    addOnScrollListener(jazzyScrollListener);
  }

  /**
   * 可选值看JazzyHelper
   */
  public void setTransitionEffect(int i){
    jazzyScrollListener.setTransitionEffect(i);
  }

  public int getChildAdapterPosition(View v){
    return mRecyclerView.getChildAdapterPosition(v);
  }

  public int getChildLayoutPosition(View v){
    return mRecyclerView.getChildLayoutPosition(v);
  }



  /**
   * 当recyclerview呈现动画时，是否所有item都呈现动画或者只有新可见的项呈现动画.
   *  默认为true只有新可以的item呈现动画.
   * @param shouldOnlyAnimateNewItems
   */
  public void setShouldOnlyAnimateNewItems(boolean shouldOnlyAnimateNewItems){
    jazzyScrollListener.setShouldOnlyAnimateNewItems(shouldOnlyAnimateNewItems);
  }

  public void setEnableLoadMore(){
      this.enableLoadmore();
  }

  public void setDisableLoadMore(){
      this.disableLoadmore();
  }


  public View getEmptyView(){
    return mEmptyView;
  }








}
