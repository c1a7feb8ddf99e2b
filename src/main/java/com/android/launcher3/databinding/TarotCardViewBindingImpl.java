/*
 * Concrete card tile binding that fills the image, name and title from a card item and reacts when
 * the item reports a change. setListItemData and onFieldChange both raise bit 0x1, and
 * invalidateAll raises 0x2; executeBindings treats either as a full refresh. Within that pass, the
 * upright state adds bit 0x8 or 0x4, so only the matching image resource getter is called, and the
 * same state shows or hides the name view.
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

import com.belmerix.launcher3.tarot.view.RoundedImageView;

import app.horoscope.TarotCardImageHelper;
import app.horoscope.TarotCardItemData;

public class TarotCardViewBindingImpl extends TarotCardViewBinding {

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

    public TarotCardViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root, 1 title, 2 image and 3 name. All are found without id lookup because
        // sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TarotCardViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (RoundedImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.cardImage.setTag(null);
        this.cardName.setTag(null);
        this.cardTitle.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask, so the first pass fills every view even when
                // no item is set.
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
            setListItemData((TarotCardItemData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListItemData(@Nullable TarotCardItemData ListItemData) {
        // Watches the new item in slot 0 so its change events reach onFieldChange.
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
                return onChangeListItemData((TarotCardItemData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeListItemData(TarotCardItemData ListItemData, int fieldId) {
        // field id 0 stands for a change of any property
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // True asks the base class for a rebind; any other field id leaves the flags alone.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so setter calls made during this pass set fresh
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean listItemDataIsUpright = false;
        String listItemDataName = null;
        int listItemDataReversedImage = 0;
        String listItemDataTitle = null;
        TarotCardItemData listItemData = mListItemData;
        int listItemDataIsUprightViewVISIBLEViewGONE = 0;
        int listItemDataUprightImage = 0;
        int listItemDataImage = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item the name and title stay null and listItemDataIsUpright stays
                // false, so the reversed branch is taken below.
                if (listItemData != null) {
                    listItemDataName = listItemData.getCardName();
                    listItemDataIsUpright = listItemData.isUpright();
                    listItemDataTitle = listItemData.getTitle();
                }

                if ((dirtyFlags & 0x3L) != 0) {
                    // These bits live only in the local dirtyFlags copy and decide which image
                    // getter runs in the checks that follow.
                    if (listItemDataIsUpright) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }
                // Only upright cards show their name. A reversed card or a null item hides the
                // name view with GONE, which also removes its space from the layout.
                listItemDataIsUprightViewVISIBLEViewGONE = listItemDataIsUpright ? View.VISIBLE : View.GONE;
        }

        // Example: the item is present and not upright, so dirtyFlags holds 0x4.
        // getReversedImageRes is called here and the upright getter below is skipped.
        if ((dirtyFlags & 0x4L) != 0) {
                if (listItemData != null) {
                    listItemDataReversedImage = listItemData.getReversedImageRes();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
                if (listItemData != null) {
                    listItemDataUprightImage = listItemData.getUprightImageRes();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Example: an upright item whose upright resource is R1 gives listItemDataImage
                // R1. With a null item both resources stay 0, so the image helper receives 0.
                listItemDataImage = listItemDataIsUpright ? listItemDataUprightImage : listItemDataReversedImage;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The image is set through the helper's bindCardImage, which receives the resource id
            // chosen above, possibly 0.
            TarotCardImageHelper.bindCardImage(this.cardImage, listItemDataImage);
            TextViewBindingAdapter.setText(this.cardName, listItemDataName);
            this.cardName.setVisibility(listItemDataIsUprightViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.cardTitle, listItemDataTitle);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listItemData
        flag 1 (0x2L): null
        flag 2 (0x4L), flag 4 (0x10L): listItemData is not upright
        flag 3 (0x8L), flag 5 (0x20L): listItemData is upright
    flag mapping end*/
}
