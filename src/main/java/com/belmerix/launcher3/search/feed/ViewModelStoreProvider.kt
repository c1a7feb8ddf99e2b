/*
 * Returns the ViewModelStore of whatever the producer returns, cast to ViewModelStoreOwner, so the
 * producer's result must implement that interface.
 */
package com.belmerix.launcher3.search.feed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
