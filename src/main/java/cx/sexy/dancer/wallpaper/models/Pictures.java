package cx.sexy.dancer.wallpaper.models;

import java.util.List;

/**
 * A picture of the catalogue (Firestore documents) and of the saved list.
 */
public class Pictures {
    /**
     * Fields keep the document's key names, since Firestore fills them by field name.
     */
    public String id;
    public String url;
    public String picUrl;
    public String avgColor;
    public List<String> tags_array;
    public boolean isFavorite;
    public long favoriteAt;
}
