// Stands in for Cocos2d-x's Cocos2dxJavascriptJavaBridge (the game engine's JS runtime, not
// served): it records each script the app asks it to evaluate, in order; nothing is run.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        evaluated.add(script);
        return 1;
    }
}
