// Stand-in for the app maker's share library (com.calvonex.zwf.sharelogin): share result.
package com.calvonex.zwf.sharelogin;

public interface IShareListener {
    void onSuccess();

    void onCancel();

    void onError(String msg);
}
