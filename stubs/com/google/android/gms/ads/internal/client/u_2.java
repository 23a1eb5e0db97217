// Stand-in for the Google Mobile Ads SDK's internal ad listener (R8 name u_2; the ad service is not rebuilt).
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface u_2 {
    /** onAdFailedToLoad(errorCode). */
    void B(int errorCode) throws RemoteException;
}
