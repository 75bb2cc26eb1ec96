/*
 * ViewModel base holding one MutableLiveData of T, created empty, for subclasses to publish values
 * to observers.
 */
package com.wellalio.education.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel<T> extends ViewModel {
    protected MutableLiveData<T> baseObserve;

    public BaseViewModel() {
        baseObserve = new MutableLiveData<>();
    }
}
