package cx.sexy.dancer.wallpaper.models;

/**
 * The status/sexyDancer document: prices, hosts and switches set on the server.
 */
public class Status {
    /**
     * Fields keep the document's key names, such as cost_coins, which Firestore maps by name.
     */
    public int cost_coins;
    public int version;
    public String picHost;
    public String mmdHost;
    public String girlHost;
    public boolean showPreview;
    public boolean showAd;
}
