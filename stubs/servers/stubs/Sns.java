package stubs;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's social part: each user's favourites (add, delete, select) and the
 * programmes they watched, kept while it runs; a user's score is the number of programmes they
 * watched, at most 5.
 */
class Sns {
    private final Map<String, Set<String>> mFavourites = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> mWatched = new ConcurrentHashMap<>();

    private static Set<String> of(Map<String, Set<String>> map, String user) {
        return map.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    /** result 0 done; for select, 1 when it is a favourite and 0 when not */
    JSONObject setObject(Map<String, String> query) throws Exception {
        String user = query.getOrDefault("userId", "");
        String object = query.getOrDefault("objectId", "");
        String type = query.getOrDefault("type", "");
        Set<String> set = of("watched".equals(query.get("operType")) ? mWatched : mFavourites, user);
        if ("add".equals(type)) {
            set.add(object);
        } else if ("del".equals(type)) {
            set.remove(object);
        } else if ("select".equals(type)) {
            return new JSONObject().put("result", set.contains(object) ? 1 : 0);
        } else {
            return new JSONObject().put("result", 1);
        }
        return new JSONObject().put("result", 0);
    }

    JSONObject score(Map<String, String> query) throws Exception {
        return new JSONObject().put("score", Math.min(5, of(mWatched, query.getOrDefault("userId", "")).size()));
    }
}
