/*
 * Turns stored text into the (name, value) pairs it holds, keeping the order of the JSON array.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The environment variables of an SSH config, stored as a JSON array of {"name", "value"}. */
public class EnvironmentVariablesEditorLayout {

    /** The (name, value) pairs of the stored text; none when it is not such an array. */
    public static List<Pair<String, String>> parse(String stored) {
        List<Pair<String, String>> variables = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject variable = array.getJSONObject(i);
                variables.add(new Pair<>(variable.getString("name"), variable.getString("value")));
            }
        } catch (JSONException e) {
            // All or nothing: text that is not an array, or a single element without "name" or
            // "value", drops the pairs already read; '[{"name":"A","value":"1"},{"name":"B"}]'
            // gives an empty list, not one pair.
            variables.clear();
        }
        return variables;
    }
}
