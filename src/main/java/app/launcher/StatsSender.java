/*
 * Sends a map of String values to the default server as one Base64 string of key#value^ pairs; any
 * exception from the request is ignored.
 */
package app.launcher;

import android.util.Base64;

import java.util.HashMap;

public class StatsSender implements Runnable {
    public final HashMap params;

    public StatsSender(HashMap params) {
        this.params = params;
    }
    @Override
    public void run() {
    String request = "";
    Object[] keys = params.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
        // Carets are stripped from values because ^ ends each pair, so {a=x^y} gives a#xy^. Pair
        // order follows the HashMap's iteration order.
        request += keys[i] + "#" + ((String)params.get(keys[i])).replace("^", "") + "^";
    }
    try {
    LevelStore.requestDefaultServer(new String[]{"a", "t"}, new String[]{"w", Base64.encodeToString(request.getBytes(), Base64.NO_WRAP)});


    } catch (Exception e) {

    }
}
}
