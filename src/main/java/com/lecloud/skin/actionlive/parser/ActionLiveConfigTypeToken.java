/*
 * Subclassing TypeToken records ActionLiveConfig as Gson's target type; the parser passed to the
 * constructor is ignored.
 */
package com.lecloud.skin.actionlive.parser;

import com.google.gson.reflect.TypeToken;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;

/**
 * The type ActionLiveConfigParser asks Gson for.
 */
class ActionLiveConfigTypeToken extends TypeToken<ActionLiveConfig> {

    ActionLiveConfigTypeToken(ActionLiveConfigParser parser) {
    }
}
