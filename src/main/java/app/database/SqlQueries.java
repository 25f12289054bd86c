/*
 * Builds SQLite statement strings for the stream, category, favourite, playlist, recent-watch and
 * parental-control tables, and runs no SQL itself. The public builders map a content-type key to a
 * table through getTableName. They read the current user id and the stored sort code from
 * AppPreferences.instance, mostly through resolveCategoryId, then pass both to private helpers
 * that pick one fixed string for each sort code. Category id "-1" means no category filter, "all"
 * drops the user filter in some builders, and "-3" redirects to favourites. Each category id
 * spliced into SQL first goes through escapeLiteral. The class holds no fields, so results depend
 * only on the arguments and on the preferences at call time.
 */
package app.database;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SqlQueries {

    /**
     * Shared instance. The class keeps no fields, so one instance serves every caller and its
     * methods need no call order.
     */
    public static final SqlQueries INSTANCE = new SqlQueries();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private SqlQueries() {
    }

    /** Stream table name for a given content type. */
    @NotNull
    public String getTableName(@NotNull String type) {
        // Keys not listed fall to the default and read the movies table; this includes
        // "tv_archive", "recent_watch_movie" and "recent_watch_series". A switch on a null String
        // throws NullPointerException.
        switch (type) {
            case "live": return "table_live_stream";
            case "movie": return "table_movies_stream";
            case "series": return "table_series_stream";
            case "playlist": return "table_playlist_stream";
            // The key "recent_added_movie" reaches the recent-watch movie table here, while
            // buildListQuery handles the separate key "recent_watch_movie" itself.
            case "recent_added_movie": return "table_movie_recent_watch";
            case "favourite": return "table_favorite";
            case "backdrop": return "table_back_drop";
            default: return "table_movies_stream";
        }
    }

    /** Category table name for a given content type. */
    @NotNull
    public String getCategoryTableName(@Nullable String type) {
        // Calling equals on the constant makes a null type harmless: null, like any other key,
        // gets the shared table_categories.
        if ("playlist".equals(type) || "playlist_category".equals(type)) {
            return "table_playlist_categories";
        }
        return "table_categories";
    }

    /** Preview query (LIMIT 5). */
    @NotNull
    public String buildPreviewQuery(@Nullable String categoryId, @NotNull String type, @NotNull String streamType) {
        // Single quotes are doubled, so O'Neil becomes O''Neil and stays inside the quoted
        // literal. A null id stays null and is later concatenated as the text null, so it matches
        // category_id='null' rather than all rows.
        categoryId = escapeLiteral(categoryId);
        switch (type) {
            case "favourite":
                // Only the three known stream types add a stream_type filter. Any other value
                // lists the user's favourites of every type.
                switch (streamType) {
                    case "live":
                    case "movie":
                    case "series":
                        return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' LIMIT 5";
                    default:
                        return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' LIMIT 5";
                }
            case "tv_archive":
                // "-1" takes archive-capable channels from every category, and other ids filter by
                // category_id. Both branches require tv_archive='1' and a non-null epg_channel_id,
                // but unlike liveArchiveQuery they do not exclude empty EPG ids.
                return "-1".equals(categoryId)
                        ? "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 5"
                        : "SELECT * FROM table_live_stream WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 5";
            case "playlist":
                // Filters on playlist_category_id, the extra column of createPlaylistStreamTable,
                // and on the user. "-1" gets no special case here, so it is matched as a literal
                // id.
                return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' LIMIT 5";
            default:
                // Example: type "series" with id "7" gives SELECT * FROM table_series_stream WHERE
                // category_id='7' LIMIT 5.
                return "-1".equals(categoryId)
                        ? "SELECT * FROM " + getTableName(type) + " LIMIT 5"
                        : "SELECT * FROM " + getTableName(type) + " WHERE category_id='" + categoryId + "' LIMIT 5";
        }
    }

    /** Full list query (no LIMIT). */
    @NotNull
    public String buildListQuery(@Nullable String categoryId, @NotNull String type, @Nullable String sortOrder) {
        // The helpers compare this preference code with the strings "1" to "5". Any other value,
        // including the "0" given to types without a stored preference, takes a helper's default
        // branch.
        String catId = resolveCategoryId(type);
        switch (type) {
            case "favourite":
                // The sortOrder argument becomes the favourites stream-type filter, while the
                // ordering comes from catId.
                return favouriteQuery(catId, sortOrder);
            case "tv_archive":
                return liveArchiveQuery(categoryId, catId);
            case "playlist":
                return playlistStreamQuery(categoryId, catId, sortOrder);
            case "backdrop":
                return "SELECT * FROM table_back_drop";
            case "recent_watch_movie":
                // "all" returns the rows of every user. Any other category id, null included,
                // limits the rows to the current user, newest id first.
                return "all".equals(categoryId)
                        ? "SELECT * FROM table_movie_recent_watch ORDER BY id DESC"
                        : "SELECT * FROM table_movie_recent_watch WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id DESC";
            case "recent_watch_series":
                return "all".equals(categoryId)
                        ? "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
                        : "SELECT * FROM table_series_recent_watch WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id DESC";
            default:
                // The type doubles as the stream type, so it picks the table, the date column and
                // the stream_type filter of the "-3" case. Example: id "12", type "movie" and a
                // stored movie sort of "2" give SELECT * FROM table_movies_stream WHERE
                // category_id='12'  ORDER BY  name ASC .
                return categoryStreamQuery(categoryId, catId, type, getTableName(type));
        }
    }

    /** List query with a row LIMIT. */
    @NotNull
    public String buildPagedQuery(@Nullable String categoryId, @NotNull String type, int sort, @NotNull String streamType) {
        // The int named sort is the row count appended after LIMIT, while the ordering still comes
        // from catId. For example, 20 with catId "3" ends in ORDER BY name DESC LIMIT 20.
        String catId = resolveCategoryId(type);
        switch (type) {
            case "favourite":
                return favouriteLimitQuery(catId, sort, streamType);
            case "playlist":
                return playlistStreamLimitQuery(categoryId, catId, sort, streamType);
            case "backdrop":
                // Backdrop ignores the row count and returns every row.
                return "SELECT * FROM table_back_drop";
            default:
                // "tv_archive" and other keys not listed in getTableName land here and read
                // table_movies_stream, without the archive filters of liveArchiveQuery.
                return categoryStreamLimitQuery(categoryId, catId, getTableName(type), sort, type);
        }
    }

    /** Recently added query (10 rows). */
    @NotNull
    public String buildRecentlyAddedQuery(@NotNull String type) {
        // Only "series" gets its own table and last_modified. Every other type, "live" included,
        // reads the movies table ordered by added; "series" gives SELECT * FROM
        // table_series_stream ORDER BY last_modified DESC LIMIT 10.
        String table = type.equals("series") ? "table_series_stream" : "table_movies_stream";
        String col = type.equals("series") ? "last_modified" : "added";
        return "SELECT * FROM " + table + " ORDER BY " + col + " DESC LIMIT 10";
    }

    /** Maps a content-type key to its stored sort preference id. */
    @NotNull
    public String resolveCategoryId(@NotNull String type) {
        // "tv_archive" shares the live sort preference. The favourites preference passes through
        // String.valueOf so the helpers can compare it with the same string codes.
        switch (type) {
            case "live":        return AppPreferences.instance.getLiveSort();
            case "movie":       return AppPreferences.instance.getVodSort();
            case "series":      return AppPreferences.instance.getSeriesSort();
            case "playlist":    return AppPreferences.instance.getPlaylistSubCatSort();
            case "live_category":   return AppPreferences.instance.getLiveCatSort();
            case "movie_category":  return AppPreferences.instance.getMovieCatSort();
            case "series_category": return AppPreferences.instance.getSeriesCatSort();
            case "playlist_category": return AppPreferences.instance.getPlaylistCatSort();
            case "tv_archive":  return AppPreferences.instance.getLiveSort();
            case "favourite":   return String.valueOf(AppPreferences.instance.getFavSort());
            default:            return "0";
        }
    }

    // ---- DDL -------------------------------------------------------------

    @NotNull
    public String createCategoryTable(@NotNull String tableName) {
        // There is no key constraint, so the same category can be inserted more than once. IF NOT
        // EXISTS makes repeat calls harmless but leaves the columns of an existing table as they
        // are.
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(category_id TEXT ,category_type TEXT ,category_name TEXT )";
    }

    /**
     * category_id is the primary key, so a second row with the same id conflicts, unlike the table
     * from createCategoryTable.
     */
    @NotNull
    public String createUserCategoryTable(@NotNull String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(category_id TEXT PRIMARY KEY,category_name TEXT ,category_type TEXT ,userid TEXT )";
    }

    /**
     * Column set of the stream tables. The builders filter on category_id, tv_archive,
     * epg_channel_id, stream_type and userid, and sort on added, last_modified, name, num and id.
     */
    @NotNull
    public String createStreamTable(@NotNull String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)";
    }

    /**
     * Same columns as createStreamTable plus playlist_category_id, the column the playlist
     * builders filter on.
     */
    @NotNull
    public String createPlaylistStreamTable(@NotNull String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,playlist_category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)";
    }

    /**
     * Keyed by stream_id rather than id, so each stream has at most one recent-watch row. id stays
     * a plain INTEGER, which buildListQuery sorts on, and watchtime is the extra column.
     */
    @NotNull
    public String createMovieRecentWatchTable() {
        return "CREATE TABLE IF NOT EXISTS table_movie_recent_watch(id INTEGER,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT PRIMARY KEY,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,watchtime TEXT ,duration TEXT)";
    }

    /**
     * Keyed by episode_id, so each episode has at most one row. buildListQuery orders these rows
     * by id descending and filters them by userid.
     */
    @NotNull
    public String createSeriesRecentWatchTable() {
        return "CREATE TABLE IF NOT EXISTS table_series_recent_watch(id INTEGER ,episode_id TEXT PRIMARY KEY,userid TEXT,name TEXT,title TEXT,stream_icon TEXT,added TEXT,container_extension TEXT,plot TEXT,casts TEXT,season TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,movie_image TEXT,backdrop_path TEXT,watchtime TEXT,duration TEXT)";
    }

    /**
     * Each row links a user id to a category id, type and name, with id as the primary key.
     */
    @NotNull
    public String createParentalControlTable() {
        return "CREATE TABLE IF NOT EXISTS table_parental_control(id INTEGER PRIMARY KEY,userid TEXT ,category_id TEXT ,category_type TEXT ,category_name TEXT )";
    }

    /**
     * Stores the password, hint, security question and answer per user as plain TEXT columns.
     */
    @NotNull
    public String createParentalControlsPasswordTable() {
        return "CREATE TABLE IF NOT EXISTS table_parental_controls_password(id INTEGER PRIMARY KEY,userid TEXT ,password TEXT ,password_hint TEXT ,security_question TEXT ,security_answer TEXT )";
    }

    // ---- Query builders ----

    private static String escapeLiteral(String value) {
        // Doubling a quote is how SQL writes a quote inside a '...' literal. null passes through
        // unchanged, so the callers' equals checks still see null.
        return value == null ? null : value.replace("'", "''");
    }

    private String liveArchiveQuery(String categoryId, String catId) {
        // Example: "-1" with a stored live sort of "2" gives archive channels from all categories
        // by name ascending.
        categoryId = escapeLiteral(categoryId);
        // A null id fails this test and goes to the per-category branch as category_id='null'.
        if (categoryId != null && categoryId.equals("-1")) {
            switch (catId) {
                case "1": return "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  added DESC";
                case "2": return "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name ASC";
                case "3": return "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC";
                // Unknown codes return the bare tv_archive='1' list, which, unlike the coded
                // branches, keeps channels without an EPG id.
                default:  return "SELECT * FROM table_live_stream WHERE tv_archive='1'";
            }
        }
        // Every branch here keeps the EPG filter, and unknown codes only drop the ORDER BY.
        switch (catId) {
            case "1": return "SELECT * FROM table_live_stream WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  added DESC ";
            case "2": return "SELECT * FROM table_live_stream WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  name ASC ";
            case "3": return "SELECT * FROM table_live_stream WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC ";
            default:  return "SELECT * FROM table_live_stream WHERE category_id='" + categoryId + "' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''";
        }
    }

    private String favouriteQuery(String catId, String streamType) {
        // "all" lists the favourites of every user and every type, newest id first, and ignores
        // catId.
        if ("all".equals(streamType)) return "SELECT * FROM table_favorite ORDER BY id  DESC";
        // a null stream type takes the queries without a stream_type filter
        switch (streamType != null ? streamType : "") {
            case "series":
            case "live":
            case "movie":
                // Code "1" and unknown codes both order by id descending, so they return the same
                // rows.
                switch (catId) {
                    case "1": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY id  DESC";
                    case "2": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY name  ASC";
                    case "3": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY name  DESC";
                    default:  return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY id  DESC";
                }
            default:
                switch (catId) {
                    case "1": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id  DESC";
                    case "2": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name  ASC";
                    case "3": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name  DESC";
                    default:  return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id  DESC";
                }
        }
    }

    private String favouriteLimitQuery(String catId, int sort, String streamType) {
        // streamType comes from a @NotNull parameter of buildPagedQuery; a switch on null would
        // throw NullPointerException.
        switch (streamType) {
            case "series":
            case "live":
            case "movie":
                switch (catId) {
                    case "1": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + sort;
                    case "2": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY name  ASC LIMIT " + sort;
                    case "3": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY name  DESC LIMIT " + sort;
                    default:  return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY id  DESC LIMIT " + sort;
                }
            default:
                switch (catId) {
                    case "1": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id  DESC LIMIT " + sort;
                    case "2": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name  ASC LIMIT " + sort;
                    case "3": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name  DESC LIMIT " + sort;
                    default:  return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id  DESC LIMIT " + sort;
                }
        }
    }

    private String playlistStreamQuery(String categoryId, String catId, String streamType) {
        categoryId = escapeLiteral(categoryId);
        // "all" is tested first and lists every user's playlist streams with no sort choice.
        if ("all".equals(categoryId)) {
            return "SELECT * FROM table_playlist_stream ORDER BY id DESC";
        }
        // "-1" keeps the user filter but drops the playlist category filter.
        if ("-1".equals(categoryId)) {
            switch (catId) {
                case "1": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id DESC";
                case "2": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name ASC";
                case "3": return "SELECT * FROM table_playlist_stream  WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name DESC";
                default:  return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id DESC";
            }
        }
        switch (catId) {
            case "1": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY id DESC";
            case "2": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY name ASC";
            case "3": return "SELECT * FROM table_playlist_stream  WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY name DESC";
            default:  return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY id DESC";
        }
    }

    private String playlistStreamLimitQuery(String categoryId, String catId, int sort, String streamType) {
        categoryId = escapeLiteral(categoryId);
        // There is no "all" case here, unlike playlistStreamQuery, so "all" is matched as a
        // playlist category id.
        if ("-1".equals(categoryId)) {
            switch (catId) {
                case "1": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id DESC LIMIT " + sort;
                case "2": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name ASC LIMIT " + sort;
                case "3": return "SELECT * FROM table_playlist_stream  WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY name DESC LIMIT " + sort;
                default:  return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' ORDER BY id DESC LIMIT " + sort;
            }
        }
        switch (catId) {
            case "1": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY id DESC LIMIT " + sort;
            case "2": return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY name ASC LIMIT " + sort;
            case "3": return "SELECT * FROM table_playlist_stream  WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY name DESC LIMIT " + sort;
            default:  return "SELECT * FROM table_playlist_stream WHERE userid='" + AppPreferences.instance.getUserId() + "' AND playlist_category_id='" + categoryId + "' ORDER BY id DESC LIMIT " + sort;
        }
    }

    private String categoryStreamQuery(String categoryId, String catId, String streamType, String tableName) {
        // The date column is chosen from the raw type before escaping: series rows sort on
        // last_modified, others on added.
        String orderBy = streamType.equals("series") ? "last_modified" : "added";
        categoryId = escapeLiteral(categoryId);
        // Escaped because the "-3" branch splices the type into the stream_type literal.
        streamType = escapeLiteral(streamType);
        // "-1" lists the whole table. Code "1" sorts newest first by the date column, "4" and "5"
        // sort by num, and unknown codes add no ORDER BY, so SQLite's row order is unspecified.
        if ("-1".equals(categoryId)) {
            switch (catId) {
                case "1": return "SELECT * FROM " + tableName + " ORDER BY  " + orderBy + " DESC";
                case "2": return "SELECT * FROM " + tableName + " ORDER BY  name ASC";
                case "3": return "SELECT * FROM " + tableName + "  ORDER BY  name DESC";
                case "4": return "SELECT * FROM " + tableName + "  ORDER BY  num ASC ";
                case "5": return "SELECT * FROM " + tableName + "  ORDER BY  num DESC ";
                default:  return "SELECT * FROM " + tableName + " ";
            }
        } else if ("-3".equals(categoryId)) {
            // "-3" reads table_favorite instead of tableName, filtered by user and by the type as
            // stream_type. Codes "4" and "5" sort by num here too.
            switch (catId) {
                case "1": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY id  DESC";
                case "2": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY name  ASC";
                case "3": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY name  DESC";
                case "4": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "'  ORDER BY  num ASC ";
                case "5": return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "'  ORDER BY  num DESC ";
                default:  return "SELECT * FROM table_favorite WHERE userid='" + AppPreferences.instance.getUserId() + "' AND stream_type='" + streamType + "' ORDER BY id  DESC";
            }
        }
        // Any other id, null included as the text null, filters tableName by category_id with the
        // same five codes.
        switch (catId) {
            case "1": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  " + orderBy + " DESC ";
            case "2": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name ASC ";
            case "3": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name DESC ";
            case "4": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  num ASC ";
            case "5": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  num DESC ";
            default:  return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'";
        }
    }

    private String categoryStreamLimitQuery(String categoryId, String catId, String tableName, int sort, String streamType) {
        // Like categoryStreamQuery but with LIMIT, and with no "-3" favourites case and no num
        // codes. "4" and "5" hit the default, so "-1" with code "4" and a count of 30 on live
        // gives SELECT * FROM table_live_stream LIMIT 30.
        String orderBy = streamType.equals("series") ? "last_modified" : "added";
        categoryId = escapeLiteral(categoryId);
        if ("-1".equals(categoryId)) {
            switch (catId) {
                case "1": return "SELECT * FROM " + tableName + " ORDER BY  " + orderBy + " DESC LIMIT " + sort;
                case "2": return "SELECT * FROM " + tableName + " ORDER BY  name ASC LIMIT " + sort;
                case "3": return "SELECT * FROM " + tableName + "  ORDER BY  name DESC LIMIT " + sort;
                default:  return "SELECT * FROM " + tableName + " LIMIT " + sort;
            }
        }
        switch (catId) {
            case "1": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  " + orderBy + " DESC LIMIT " + sort;
            case "2": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name ASC LIMIT " + sort;
            case "3": return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "'  ORDER BY  name DESC LIMIT " + sort;
            default:  return "SELECT * FROM " + tableName + " WHERE category_id='" + categoryId + "' LIMIT " + sort;
        }
    }
}
