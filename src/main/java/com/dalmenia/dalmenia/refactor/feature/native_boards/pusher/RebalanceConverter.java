/*
 * Both the "pulses" and "groups" keys must be present and hold objects; each member of those
 * objects becomes an id-to-position entry, read as an exact decimal.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the pulse and group positions of a rebalance event directly from the json object.
 */
public class RebalanceConverter {
    public RebalanceData convert(JsonObject data) {
        // A missing key makes get return null and this line throw, and a value that is not an
        // object makes getAsJsonObject throw IllegalStateException.
        final JsonObject positionsPulse = data.get("pulses").getAsJsonObject();
        final JsonObject positionsGroup = data.get("groups").getAsJsonObject();

        final HashMap<String, BigDecimal> pulsesPositions = extractPositions(positionsPulse);
        final HashMap<String, BigDecimal> groupPositions = extractPositions(positionsGroup);

        return new RebalanceData(pulsesPositions, groupPositions);
    }

    private HashMap<String, BigDecimal> extractPositions(JsonObject object) {
        // Sized to the number of entries, since every entry is copied across.
        final HashMap<String, BigDecimal> pulsesPositions = new HashMap<>(object.size());

        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            final String id = entry.getKey();
            final JsonElement positionElement = entry.getValue();

            // A BigDecimal keeps the exact text, so "1.50" keeps scale 2 and compares equal to
            // "1.5" only through compareTo; a non-numeric value throws here.
            final BigDecimal position = positionElement.getAsBigDecimal();
            pulsesPositions.put(id, position);
        }
        return pulsesPositions;
    }

    /**
     * Holds the two maps as given, without copying, in package-visible fields.
     */
    static final class RebalanceData {
        final HashMap<String, BigDecimal> pulsesPositions;
        final HashMap<String, BigDecimal> groupPositions;

        RebalanceData(HashMap<String, BigDecimal> pulsesPositions, HashMap<String, BigDecimal> groupPositions) {
            this.pulsesPositions = pulsesPositions;
            this.groupPositions = groupPositions;
        }
    }
}
