package com.seldevo.electrombile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row; subclasses bind a descriptor and refresh when told its data changed.
 */
public abstract class BaseRowView extends LinearLayout{

    protected RowClassEnum clazz;
    protected Context context;

    /**
     * The three framework constructors default clazz to generalRowView; only the fourth sets it
     * explicitly.
     */
    public BaseRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeContext(context, RowClassEnum.generalRowView);
    }

    public BaseRowView(Context context, AttributeSet attrs){
        super(context, attrs);
        initializeContext(context, RowClassEnum.generalRowView);
    }

    public BaseRowView(Context context) {
        super(context);
        initializeContext(context,RowClassEnum.generalRowView);
    }

    public BaseRowView(Context context,RowClassEnum clazz) {
        super(context);
        initializeContext(context,clazz);
    }

    /**
     * Keeps its own reference to the context passed to super.
     */
    private void initializeContext(Context context,RowClassEnum clazz){
        this.clazz = clazz;
        this.context = context;
    }

    /**
     * Initialize the parameter of the View
     * @param descriptor the row's data
     * @param listener receives the row's click action
     */
    public abstract void initializeData(BaseRowDescriptor descriptor, OnRowClickListener listener);

    /**
     * the var or other data is changed,to tell the view
     */
    public abstract void notifyDataChanged();
}
