package cx.sexy.dancer.wallpaper.models;

/**
 * A video of the catalogues (Firestore documents) and of the saved list.
 */
public class Video {
    /**
     * Fields keep the document's key names; renaming one stops Firestore from filling it.
     */
    public String id;
    public String avgColor;
    public String thumbUrl;
    public String videoUrl;
    public String tinyVideo;
    public int hdVideo;
    public int cat;
    public int download;
    public boolean isFavorite;
    public long favoriteAt;
}
