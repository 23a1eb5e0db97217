// Stand-in for Google Mobile Ads' OnPaidEventListener (the ad service is not rebuilt).
package events;

public interface AdValueListener {
    void onAdValue(AdValue value);
}
