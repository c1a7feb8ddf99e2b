/*
 * Concrete reading row binding that shows an item's title and reading text. setListItemData stores
 * the item, watches it in local slot 0 and raises dirty bit 0x1. A later whole-object change event
 * from the item raises the same bit through onFieldChange. executeBindings then reads getTitle and
 * getReading once and writes both text views together.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.horoscope.TarotReadingItemData;

public class TarotCardReadingViewBindingImpl extends TarotCardReadingViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public TarotCardReadingViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TarotCardReadingViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the item, watched for changes in slot 0.
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtReading.setTag(null);
        this.txtTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies inside the 0x3 mask of executeBindings, so it refreshes both views
                // even when no item has been set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setListItemData((TarotReadingItemData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListItemData(@Nullable TarotReadingItemData ListItemData) {
        // Registers this item in slot 0 before storing it, so change events from it reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ListItemData);
        this.mListItemData = ListItemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeListItemData((TarotReadingItemData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListItemData(TarotReadingItemData ListItemData, int fieldId) {
        // field id 0 stands for a change of any property
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true asks the base class for a rebind. For any other field id the flags
            // stay unchanged and false is returned, so this callback causes no rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so changes that arrive mid-pass set new bits for a
            // later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String listItemDataTitle = null;
        TarotReadingItemData listItemData = mListItemData;
        String listItemDataReading = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item both strings stay null, so the text views are cleared rather
                // than left showing the previous row's text.
                if (listItemData != null) {
                    listItemDataTitle = listItemData.getTitle();
                    listItemDataReading = listItemData.getReading();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.txtReading, listItemDataReading);
            TextViewBindingAdapter.setText(this.txtTitle, listItemDataTitle);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listItemData
        flag 1 (0x2L): null
    flag mapping end*/
}
