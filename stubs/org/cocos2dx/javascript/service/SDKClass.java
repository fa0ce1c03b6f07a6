// Stand-in for the Cocos Creator template's service base class: the hooks the game activity
// calls on each service it starts.
package org.cocos2dx.javascript.service;

import android.content.Context;

public abstract class SDKClass {
    private Context mContext;

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void onDestroy() {
    }
}
