/*
 * Parses JSON configuration strings kept in SharedPreferences into cached in-memory structures: an
 * icon map with an icon list sorted by IconData.Comparator, a feature map, A/B test models, status
 * colors and group colors. Each collection getter returns its cached field when set and otherwise
 * calls a no-argument parse method that reads the preference. For icons, status colors and group
 * colors, any exception or null result makes the parse fall back to a hard-coded JSON constant.
 * Every one-argument parse overload stores its result through a setter. The feature map and A/B
 * tests have no fallback, so an empty or invalid preference is parsed again on each call.
 */
package com.dalmenia.dalmenia.refactor.feature.global_config;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.DalmeNiaApp;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTest;
import com.dalmenia.dalmenia.refactor.feature.ab_tests.data.ABTestModel;
import com.dalmenia.dalmenia.refactor.feature.global_config.data.StatusColorData;
import com.dalmenia.dalmenia.refactor.feature.text_bar_icons.IconData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class GlobalConfigCache {

    /**
     * Used when no default index is stored; "5" is a key in STATUS_COLOR_FALLBACK, so
     * getDefaultColor can resolve it against the fallback status map.
     */
    private static final String DEFAULT_COLOR_INDEX_FALLBACK = "5";
    private static final String FALLBACK_COLOR = "#c4c4c4";
    /**
     * JSON array of color strings, parsed by parseGroupList(String) when the stored preference
     * cannot be used.
     */
    private static final String GROUP_COLOR_FALLBACK = "[\"#037f4c\",\"#fdab3d\",\"#579bfc\",\"#e2445c\",\"#00c875\",\"#c4c4c4\",\"#0086c0\",\"#a25ddc\",\"#FFCB00\",\"#333333\"]";
    /**
     * JSON object keyed by status index; each value is handed to the StatusColorData constructor.
     */
    private static final String STATUS_COLOR_FALLBACK = "{\"0\":{\"color\":\"#fdab3d\",\"border\":\"#E99729\",\"pos\":2},\"1\":{\"color\":\"#00c875\",\"border\":\"#00B461\",\"pos\":0},\"2\":{\"color\":\"#e2445c\",\"border\":\"#CE3048\",\"pos\":3},\"3\":{\"color\":\"#0086c0\",\"border\":\"#3DB0DF\",\"pos\":1},\"4\":{\"color\":\"#a25ddc\",\"border\":\"#9238AF\",\"pos\":5},\"5\":{\"color\":\"#c4c4c4\",\"border\":\"#B0B0B0\",\"pos\":10},\"6\":{\"color\":\"#037f4c\",\"border\":\"#006B38\",\"pos\":6},\"7\":{\"color\":\"#579bfc\",\"border\":\"#579bfc\",\"pos\":4},\"8\":{\"color\":\"#CAB641\",\"border\":\"#C0AB31\",\"pos\":7},\"9\":{\"color\":\"#FFCB00\",\"border\":\"#C0AB1B\",\"pos\":8},\"10\":{\"color\":\"#333333\",\"border\":\"#000\",\"pos\":9}}";
    /**
     * JSON object whose keys become each IconData's server representation; each value is read into
     * IconData by Gson.
     */
    private static final String ICONS_FALLBACK = "{\"!g\":{\"val\":\"\uf06a\",\"color\":\"#00c875\",\"des\":\"exclamation_green\",\"pos\":1},\"!!\":{\"val\":\"\uf071\",\"color\":\"#e2445c\",\"des\":\"warning_red\",\"pos\":6},\"!\":{\"val\":\"\uf071\",\"color\":\"#fdab3d\",\"des\":\"warning_orange\",\"pos\":11},\"v\":{\"val\":\"\uf00c\",\"color\":\"#00c875\",\"des\":\"check_green\",\"pos\":2},\"x\":{\"val\":\"\uf00d\",\"color\":\"#e2445c\",\"des\":\"cancel_red\",\"pos\":9},\":)\":{\"val\":\"\uf118\",\"color\":\"#666666\",\"des\":\"smile_black\",\"pos\":13},\"cg\":{\"val\":\"\uf017\",\"color\":\"#00c875\",\"des\":\"clock_green\",\"pos\":0},\"c\":{\"val\":\"\uf017\",\"color\":\"#e2445c\",\"des\":\"clock_red\",\"pos\":5},\"~\":{\"val\":\"\uf0e7\",\"color\":\"#4fc1e9\",\"des\":\"bolt_blue\",\"pos\":10},\">\":{\"val\":\"\uf061\",\"color\":\"#00c875\",\"des\":\"arrow_right_green\",\"pos\":3},\"<\":{\"val\":\"\uf060\",\"color\":\"#e2445c\",\"des\":\"arrow_left_red\",\"pos\":8},\"^\":{\"val\":\"\uf135\",\"color\":\"#4fc1e9\",\"des\":\"rocket_blue\",\"pos\":12},\"?\":{\"val\":\"\uf128\",\"color\":\"#00c875\",\"des\":\"question_green\",\"pos\":4},\"b\":{\"val\":\"\uf188\",\"color\":\"#e2445c\",\"des\":\"bug_red\",\"pos\":7},\"!v\":{\"val\":\"\uf12a\",\"color\":\"#666666\",\"des\":\"exclamation\",\"pos\":14}}";

    private final SharedPreferences prefs;
    /**
     * Emptiness doubles as the "not parsed yet" marker; parseTestsMap fills this same instance in
     * place.
     */
    private HashMap<String, ABTestModel> abTestModelMap = new HashMap<>();
    @Nullable
    private HashMap<String, IconData> iconMap;
    @Nullable
    private JsonObject featureMap;
    @Nullable
    private ArrayList<IconData> iconList;
    @Nullable
    private HashMap<String, StatusColorData> statusMap;
    @Nullable
    private ArrayList<String> groupColorList;
    private final Gson gson;


    private final JsonParser jsonParser;

    public GlobalConfigCache() {
        prefs = DalmeNiaApp.getAppComponent().getPrefs();
        jsonParser = new JsonParser();
        gson = new Gson();
    }

    /**
     * The parse is called only for its side effect, because it returns the list but stores both
     * the map and the list.
     */
    synchronized HashMap<String, IconData> getIconMap() {
        if (iconMap == null) {
            parseIconMapAndList();
        }
        return iconMap;
    }

    private synchronized void setIconMap(@Nullable HashMap<String, IconData> iconMap) {
        this.iconMap = iconMap;
    }

    @Nullable
    synchronized JsonObject getFeatureMap() {
        // A null field means either not parsed yet or an empty or unparseable preference, so in
        // the last two cases every call parses again.
        return featureMap != null ? featureMap : parseFeatureMap();
    }

    /*package*/synchronized HashMap<String, ABTestModel> getAbTestModelMap() {
        // Because parseTestsMap puts into the existing map, a repeated parse overwrites the same
        // test-name keys rather than duplicating them.
        return !abTestModelMap.isEmpty() ? abTestModelMap : parseTestsMap();
    }

    synchronized ArrayList<IconData> getIconList() {
        return iconList != null ? iconList : parseIconMapAndList();
    }

    private synchronized void setIconList(@Nullable ArrayList<IconData> iconList) {
        this.iconList = iconList;
    }

    synchronized HashMap<String, StatusColorData> getStatusMap() {
        return statusMap != null ? statusMap : parseStatusMap();
    }

    private synchronized void setStatusMap(@Nullable HashMap<String, StatusColorData> statusMap) {
        this.statusMap = statusMap;
    }

    synchronized ArrayList<String> getGroupColorList() {
        return groupColorList != null ? groupColorList : parseGroupList();
    }

    private synchronized void setGroupColorList(@Nullable ArrayList<String> groupColorList) {
        this.groupColorList = groupColorList;
    }

    /**
     * Not cached, so the preference is read on every call.
     */
    synchronized String getDefaultColorIndex() {
        return prefs.getString(GlobalConf.Companion.getPREF_DEFAULT_INDEX(), DEFAULT_COLOR_INDEX_FALLBACK);
    }

    synchronized String getDefaultColor() {
        // With no stored index this looks up status key "5".
        return getStatusMap().get(getDefaultColorIndex()).color;
    }

    synchronized String getColorInPosition(String index) {
        StatusColorData statusData = getStatusMap().get(index);
        // An index that is not a key in the status map gets the default color instead.
        return statusData != null ? statusData.color : getDefaultColor();
    }


    /**
     * A missing preference yields an empty string, which does not parse as a JSON object, so the
     * catch logs it and the finally block supplies the fallback.
     */
    private ArrayList<IconData> parseIconMapAndList() {
        ArrayList<IconData> iconsList = null;
        try {
            iconsList = parseIconMapAndList(prefs.getString(GlobalConf.Companion.getPREF_ICONS_MAP(), ""));
        } catch (Exception e) {
            Timber.e(e, "error getting text & date icons map from config - using fallback");
        } finally {
            // iconMap is checked as well because only the one-argument overload sets it; if either
            // is missing, the fallback parse replaces both. An exception thrown here is not
            // caught.
            if (iconMap == null || iconsList == null) { //extra precaution
                Timber.w("using text & date icons fallback");
                iconsList = parseIconMapAndList(ICONS_FALLBACK);
            }
        }
        return iconsList;
    }

    private JsonObject parseFeatureMap() {
        // An empty preference leaves featureMap as it was, normally null.
        String featureString = prefs.getString(GlobalConf.Companion.getPREF_GRANTED_FEAUTRES(), "");
        if (!TextUtils.isEmpty(featureString)) {
            try {
                featureMap = jsonParser.parse(featureString).getAsJsonObject();
            } catch (JsonSyntaxException e) {
                Timber.e(e, "error parsing feature map %s", featureString);
            }
        }
        return featureMap;
    }

    private HashMap<String, ABTestModel> parseTestsMap() {
        String mapString = prefs.getString(GlobalConf.Companion.getPREF_AB_TESTS(), "");
        if (!TextUtils.isEmpty(mapString)) {
            try {
                final JsonObject abTestModelMapJson = jsonParser.parse(mapString).getAsJsonObject();

                if (abTestModelMapJson != null) {
                    // Loops over the known tests rather than the JSON keys, so every known test
                    // gets an entry and JSON keys with no matching test are ignored.
                    for (GlobalConf.ABTests abTest : GlobalConf.ABTests.values()) {
                        final ABTest<ABTestModel> test = abTest.getTest();
                        final String testName = test.getName();
                        final JsonObject asJsonObject = abTestModelMapJson.getAsJsonObject(testName);

                        // getAsJsonObject returns null when the test name is absent, and the
                        // test's default model is used in that case.
                        if (asJsonObject != null && !asJsonObject.isJsonNull()) {
                            // Each entry must carry "version" as a string and "is_active" as a
                            // boolean.
                            ABTestModel testModel = test.createFromEntry(asJsonObject.get("version").getAsString(),
                                    asJsonObject.get("is_active").getAsBoolean());

                            abTestModelMap.put(testName, testModel);
                        } else {
                            abTestModelMap.put(testName, test.getDefault());
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                Timber.e(e, "error parsing feature map %s", mapString);
            }
        }
        return abTestModelMap;
    }

    private ArrayList<String> parseGroupList() {
        ArrayList<String> colorsList = null;
        try {
            // An empty or invalid preference throws inside parseGroupList(String); the catch logs
            // it and the finally block parses GROUP_COLOR_FALLBACK.
            colorsList = parseGroupList(prefs.getString(GlobalConf.Companion.getPREF_GROUP_COLORS(), ""));
        } catch (Exception e) {
            Timber.e(e, "error getting group color list from config - using fallback");
        } finally {
            if (colorsList == null) { //extra precaution
                colorsList = parseGroupList(GROUP_COLOR_FALLBACK);
            }
        }
        return colorsList;
    }

    private HashMap<String, StatusColorData> parseStatusMap() {
        HashMap<String, StatusColorData> colorMap = null;
        try {
            // Same pattern as the group list: a failure or null result leads to a parse of
            // STATUS_COLOR_FALLBACK.
            colorMap = parseStatusMap(prefs.getString(GlobalConf.Companion.getPREF_STATUS_COLOR_MAP(), ""));
        } catch (Exception e) {
            Timber.e(e, "error getting status map from config - using fallback");
        } finally {
            if (colorMap == null) { //extra precaution
                colorMap = parseStatusMap(STATUS_COLOR_FALLBACK);
            }
        }
        return colorMap;
    }

    @NonNull
    private ArrayList<IconData> parseIconMapAndList(String icons) {
        HashMap<String, IconData> iconsMap = new HashMap<>();
        ArrayList<IconData> iconsList = new ArrayList<>();
        // The whole string must be a JSON object; each top-level key identifies one icon.
        JsonObject iconJson = jsonParser.parse(icons).getAsJsonObject();

        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> entries : iconJson.entrySet()) {
            final IconData value = gson.fromJson(entries.getValue(), IconData.class);
            final String key = entries.getKey();
            value.setServerRepresentation(key);
            iconsMap.put(key, value);
            iconsList.add(value);
            // Sorting after each add gives the same final order as a single sort after the loop.
            Collections.sort(iconsList, new IconData.Comparator());
        }

        // Both cached fields are replaced with new collections, and the returned list is the
        // cached instance.
        setIconList(iconsList);
        setIconMap(iconsMap);

        return iconsList;
    }

    @NonNull
    private ArrayList<String> parseGroupList(String groupColorJson) {

        JsonParser jsonParser = new JsonParser();
        // The string must be a JSON array; each element is read as a string, in array order.
        JsonArray jsonColors = jsonParser.parse(groupColorJson).getAsJsonArray();
        final ArrayList<String> groupColors = new ArrayList<>(jsonColors.size());

        for (JsonElement jsonColor : jsonColors) {
            groupColors.add(jsonColor.getAsString());
        }

        setGroupColorList(groupColors);

        return groupColors;
    }

    @NonNull
    private HashMap<String, StatusColorData> parseStatusMap(String statusColorJson) {
        JsonParser jsonParser = new JsonParser();
        // Each value must itself be a JSON object, or getAsJsonObject throws and the caller falls
        // back.
        JsonObject jsonMap = jsonParser.parse(statusColorJson).getAsJsonObject();
        // Capacity is taken from the entry count, for example 11 for STATUS_COLOR_FALLBACK.
        final HashMap<String, StatusColorData> map = new HashMap<>(jsonMap.entrySet().size());

        for (Map.Entry<String, JsonElement> entry : jsonMap.entrySet()) {
            JsonObject colorStatusJson = entry.getValue().getAsJsonObject();
            map.put(entry.getKey(), new StatusColorData(colorStatusJson));
        }

        // The parsed map becomes the cache, so later getStatusMap calls skip parsing.
        setStatusMap(map);

        return map;
    }
}
