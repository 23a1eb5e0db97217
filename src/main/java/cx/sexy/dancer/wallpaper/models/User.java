/*
 * Plain data holder for a per-device user record: identifiers, coin balance, activity counters,
 * version and timestamps.
 */
package cx.sexy.dancer.wallpaper.models;

import java.util.Date;

/**
 * The users/{deviceId} document.
 */
public class User {
    public String id;
    public String uid;
    public int coins;
    public int watchAd;
    public int download;
    public int version;
    public Date createdAt;
    public Date updatedAt;
}
