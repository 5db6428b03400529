package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend stand-in's on-demand catalogue: menus, posters by category and page, programme
 * details, micro-video lists and banners, written in the XML the app's parsers read.
 */
class Catalogue {
    private final JSONObject mData;

    Catalogue(JSONObject data) {
        mData = data;
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = mData.optJSONArray(key);
        for (int i = 0; null != array && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    JSONObject programme(String id) {
        for (JSONObject programme : list("programmes")) {
            if (programme.optString("id").equals(id)) {
                return programme;
            }
        }
        // an episode's id stands for its programme
        for (JSONObject programme : list("programmes")) {
            JSONArray episodes = programme.optJSONArray("episodes");
            for (int i = 0; null != episodes && i < episodes.length(); i++) {
                if (episodes.optJSONObject(i).optString("id").equals(id)) {
                    return programme;
                }
            }
        }
        return null;
    }

    /** the category and the categories under it */
    private List<String> categoryAndChildren(String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (JSONObject menu : list("menus")) {
            if (id.equals(menu.optString("parent"))) {
                ids.addAll(categoryAndChildren(menu.optString("id")));
            }
        }
        return ids;
    }

    private static String poster(JSONObject programme) {
        return "<menu>" + tag("id", programme.optString("id")) + tag("action", programme.optString("action", "GetMoiveDetail"))
                + tag("actionURL", "") + tag("name", programme.optString("name")) + tag("image", programme.optString("image")) + "</menu>";
    }

    String menus(String parentId) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service><menuCollection>");
        for (JSONObject menu : list("menus")) {
            if (menu.optString("parent").equals(parentId)) {
                xml.append("<menu>").append(tag("id", menu.optString("id"))).append(tag("action", "GetMovieList"))
                        .append(tag("name", menu.optString("name"))).append("</menu>");
            }
        }
        return xml.append("</menuCollection></Service>").toString();
    }

    /** page (from 1) of the category's programmes, pageSize a page, with the number of pages */
    String posters(String categoryId, int page, int pageSize) {
        List<String> categories = categoryAndChildren(categoryId);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject programme : list("programmes")) {
            JSONArray its = programme.optJSONArray("categories");
            for (int i = 0; null != its && i < its.length(); i++) {
                if (categories.contains(its.optString(i))) {
                    found.add(programme);
                    break;
                }
            }
        }
        int pages = (found.size() + pageSize - 1) / pageSize;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service>");
        xml.append(tag("totalPage", String.valueOf(pages))).append("<menuCollection>");
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(found.size(), page * pageSize); i++) {
            xml.append(poster(found.get(i)));
        }
        return xml.append("</menuCollection></Service>").toString();
    }

    String detail(String id) {
        JSONObject programme = programme(id);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service>");
        if (null != programme) {
            xml.append("<movie>").append(tag("id", programme.optString("id"))).append(tag("name", programme.optString("name")))
                    .append(tag("image", programme.optString("image"))).append(tag("desc", programme.optString("desc")))
                    .append(tag("releaseDate", programme.optString("releaseDate"))).append(tag("length", programme.optString("length")));
            String[][] lists = { { "actors", "actor" }, { "directors", "director" }, { "classes", "class" }, { "zones", "zone" } };
            for (String[] names : lists) {
                JSONArray values = programme.optJSONArray(names[0]);
                for (int i = 0; null != values && i < values.length(); i++) {
                    xml.append(tag(names[1], values.optString(i)));
                }
            }
            JSONArray episodes = programme.optJSONArray("episodes");
            for (int i = 0; null != episodes && i < episodes.length(); i++) {
                JSONObject episode = episodes.optJSONObject(i);
                xml.append("<player>").append(tag("id", episode.optString("id"))).append(tag("name", episode.optString("name")))
                        .append(tag("url", episode.optString("url"))).append("</player>");
            }
            xml.append("</movie>");
        }
        return xml.append("</Service>").toString();
    }

    String microVideos(String id) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service><menuCollection>");
        JSONObject programme = programme(id);
        JSONArray micro = null == programme ? null : programme.optJSONArray("micro");
        for (int i = 0; null != micro && i < micro.length(); i++) {
            JSONObject item = micro.optJSONObject(i);
            xml.append("<menu>").append(tag("id", item.optString("id"))).append(tag("action", "openMedia"))
                    .append(tag("actionURL", item.optString("url"))).append(tag("name", item.optString("name")))
                    .append(tag("image", programme.optString("image"))).append("</menu>");
        }
        return xml.append("</menuCollection></Service>").toString();
    }

    /** the banners, each with its programme's action */
    String recommend() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service><Menus>");
        JSONArray ids = mData.optJSONArray("recommend");
        for (int i = 0; null != ids && i < ids.length(); i++) {
            JSONObject programme = programme(ids.optString(i));
            xml.append("<menu>").append(tag("id", programme.optString("id"))).append(tag("action", programme.optString("action", "GetMoiveDetail")))
                    .append(tag("actionURL", "http://203.0.113.10:8080/yst-epg/web/program!getMovieDetailList.action?programSeriesId="
                            + programme.optString("id")))
                    .append(tag("name", programme.optString("name"))).append(tag("image", programme.optString("image"))).append("</menu>");
        }
        return xml.append("</Menus></Service>").toString();
    }

    /** the programmes whose name, actors or directors hold the keyword (ignoring case); page from 0 */
    String search(String keyword, int page, int size) throws org.json.JSONException {
        String key = keyword.toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject programme : list("programmes")) {
            StringBuilder text = new StringBuilder(programme.optString("name"));
            for (String people : new String[] { "actors", "directors" }) {
                JSONArray names = programme.optJSONArray(people);
                for (int i = 0; null != names && i < names.length(); i++) {
                    text.append('|').append(names.optString(i));
                }
            }
            if (!key.isEmpty() && text.toString().toLowerCase().contains(key)) {
                found.add(programme);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service>");
        xml.append(tag("Total", String.valueOf(found.size()))).append("<ResultList>");
        for (int i = page * size; i >= 0 && i < Math.min(found.size(), (page + 1) * size); i++) {
            JSONObject programme = found.get(i);
            JSONArray actors = programme.optJSONArray("actors");
            JSONArray directors = programme.optJSONArray("directors");
            xml.append("<Result>").append(tag("seriesId", programme.optString("id"))).append(tag("name", programme.optString("name")))
                    .append(tag("type", "1")).append(tag("classType", "1"))
                    .append(tag("createDate", programme.optString("releaseDate", "2016") + "/01/01"))
                    .append(tag("action", programme.optString("action", "GetMoiveDetail"))).append(tag("actionUrl", ""))
                    .append(tag("picurl", programme.optString("image")))
                    .append(tag("director", null == directors ? "" : directors.join(",").replace("\"", "")))
                    .append(tag("leadingrole", null == actors ? "" : actors.join(",").replace("\"", "")))
                    .append(tag("desc", programme.optString("desc"))).append(tag("definition", "HD")).append("</Result>");
        }
        return xml.append("</ResultList></Service>").toString();
    }
}
