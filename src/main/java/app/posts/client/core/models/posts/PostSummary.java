/*
 * A Gson model of a WordPress post with its _embed data, filled by field name, or by
 * SerializedName where the JSON key differs. The nested classes follow the JSON path to the
 * featured image: _embedded, wp:featuredmedia, media_details, sizes, full, source_url. getImageUrl
 * walks that path and returns null at the first missing step. The favourite flag is set by screens
 * through setFavorite, and RecentPostsAdapter shows it.
 */
package app.posts.client.core.models.posts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A post as WordPress lists it with "_embed": the parts that the screens show. */
public class PostSummary {

    /**
     * Boxed, so a post without an id stays null rather than 0. Callers that unbox it must allow
     * for that.
     */
    private Integer id;
    private String date;
    private String link;
    private Rendered title;
    private List<Integer> categories;
    @SerializedName("_embedded")
    private Embedded embedded;
    /**
     * False for every parsed post until setFavorite changes it.
     */
    private boolean favorite;

    public Integer getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public Rendered getTitle() {
        return title;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public Embedded getEmbedded() {
        return embedded;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** The full-size source of the first featured media, or null when there is none. */
    public String getImageUrl() {
        // For example, a post whose _embedded lacks wp:featuredmedia keeps the empty default list
        // and returns null here, so get(0) is never reached.
        if (embedded == null || embedded.featuredMedia == null || embedded.featuredMedia.isEmpty()) {
            return null;
        }
        MediaDetails details = embedded.featuredMedia.get(0).mediaDetails;
        // Any level can be absent, such as a media item without a full size. A missing level gives
        // null instead of throwing.
        if (details == null || details.sizes == null || details.sizes.full == null) {
            return null;
        }
        return details.sizes.full.sourceUrl;
    }

    public static class Rendered {
        /**
         * Holds the HTML string rendered on the server. Callers convert it or display it as HTML.
         */
        private String rendered;

        public String getRendered() {
            return rendered;
        }
    }

    public static class Embedded {
        // WordPress leaves the key out for a post without a featured image; the screens read that as
        // an empty list.
        @SerializedName("wp:featuredmedia")
        private List<Media> featuredMedia = new ArrayList<>();
        @SerializedName("wp:term")
        private List<List<Term>> terms;

        public List<Media> getFeaturedMedia() {
            return featuredMedia;
        }

        public List<List<Term>> getTerms() {
            return terms;
        }
    }

    public static class Media {
        @SerializedName("media_details")
        private MediaDetails mediaDetails;

        public MediaDetails getMediaDetails() {
            return mediaDetails;
        }
    }

    public static class MediaDetails {
        private Sizes sizes;

        public Sizes getSizes() {
            return sizes;
        }
    }

    public static class Sizes {
        private Size full;

        public Size getFull() {
            return full;
        }
    }

    public static class Size {
        @SerializedName("source_url")
        private String sourceUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }
    }

    public static class Term {
        private String name;

        public String getName() {
            return name;
        }
    }
}
