/*
 * Subclassing TypeToken records LinePeople as Gson's target type; the parser argument is not kept.
 */
package com.lecloud.skin.actionlive.parser;

import com.google.gson.reflect.TypeToken;
import com.lecloud.skin.actionlive.model.LinePeople;

/**
 * The type LinePeopleParser asks Gson for.
 */
class LinePeopleTypeToken extends TypeToken<LinePeople> {

    LinePeopleTypeToken(LinePeopleParser parser) {
    }
}
