package com.midanor.dtdataengine.inter;

import com.midanor.dtdataengine.info.ErrorMessage;

/**
 * Result of one repository request. A request reports either onFetchSuccess or onFetchFail; one
 * that also reads the local cache may report a cached success first.
 */
public interface IRequestCallback<T> {
    void onFetchSuccess(T data);

    void onFetchFail(ErrorMessage errorMessage);
}
