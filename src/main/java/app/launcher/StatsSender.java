package app.launcher;

import app.events.Codec;

import java.util.HashMap;

public class StatsSender implements Runnable {
    public final HashMap params;

    public StatsSender(HashMap params) {
        this.params = params;
    }
    @Override
    public void run() {
    // Builds "key#value^" pairs; removing ^ from values keeps the separator unambiguous. Values
    // must be Strings or the cast throws.
    String request = "";
    Object[] keys = params.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
        request += keys[i] + "#" + ((String)params.get(keys[i])).replace("^", "") + "^";
    }
    try {
    LevelStore.requestDefaultServer(new String[]{"a", "t"}, new String[]{"w", Codec.encode(request.getBytes())});


    } catch (Exception e) {

    }
}
}
