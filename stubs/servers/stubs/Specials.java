package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's special pages (stubs/backend/specials.json): nav bars, live channels,
 * match groups whose races are timed around now, scorer lists, topics, hot projects, medal ranks,
 * project video sets, project panels and programme details.
 */
class Specials {
    private final JSONObject mData;

    Specials(JSONObject data) {
        mData = data;
    }

    /** the answer to a special page request, or null when path is none of them */
    String answer(String path, java.util.Map<String, String> query) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "getNavbarList.json":
                return mData.getJSONArray("navbars").toString();
            case "getChannelList.json":
                return mData.getJSONArray("channels").toString();
            case "getMatch.json":
                return matches().toString();
            case "getRankTop3List.json":
                return mData.getJSONObject("top3").toString();
            case "getRankTop10List.json":
                return mData.getJSONObject("top10").toString();
            case "getBasicTopic.json":
                return mData.getJSONObject("topics").optJSONArray(query.get("topicId")).toString();
            case "movieDetail.json":
                return mData.getJSONObject("details").getJSONObject(query.get("programSeriesId")).toString();
            case "getHotProjectList.json":
                return mData.getJSONArray("hotProjects").toString();
            case "getMedalRankList.json":
                return mData.getJSONObject("medalRank").toString();
            case "getProjectProgramSetList.json":
                return mData.getJSONObject("projectPrograms").getJSONArray(query.get("projectId")).toString();
            case "getPanelData.json":
                return mData.getJSONObject("panels").getJSONArray(query.get("panelId")).toString();
            case "getClock.shtml":
                return new JSONObject().put("serviceTime", System.currentTimeMillis()).toString();
            default:
                return null;
        }
    }

    /** the match groups, each race's "from" and "to" minutes from now made its times */
    private JSONArray matches() throws Exception {
        JSONArray groups = new JSONArray(mData.getJSONArray("matches").toString());
        long now = System.currentTimeMillis();
        for (int g = 0; g < groups.length(); g++) {
            JSONArray races = groups.getJSONObject(g).getJSONArray("raceList");
            for (int r = 0; r < races.length(); r++) {
                JSONObject race = races.getJSONObject(r);
                race.put("startTime", now + race.getLong("from") * 60000L)
                        .put("endTime", now + race.getLong("to") * 60000L);
            }
        }
        return groups;
    }
}
