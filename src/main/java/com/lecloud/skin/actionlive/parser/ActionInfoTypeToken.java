/*
 * Subclassing TypeToken records ActionInfo as Gson's target type; the parser argument is not kept.
 */
package com.lecloud.skin.actionlive.parser;

import com.google.gson.reflect.TypeToken;
import com.lecloud.skin.actionlive.model.ActionInfo;

/**
 * The type ActionInfoParser asks Gson for.
 */
class ActionInfoTypeToken extends TypeToken<ActionInfo> {

    ActionInfoTypeToken(ActionInfoParser parser) {
    }
}
