// Stand-in for the Google Mobile Ads SDK's internal rewarded-ad load callback (R8 name oi0; the ad service is not rebuilt).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface oi0 {
    /** onRewardedAdFailedToLoad(errorCode). */
    void B(int errorCode) throws RemoteException;
}
