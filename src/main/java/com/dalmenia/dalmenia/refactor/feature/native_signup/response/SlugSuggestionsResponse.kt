/*
 * Gson model of slug suggestions. It holds whether a perfect suggestion exists, that suggestion,
 * and a list of alternatives. Any field whose key is missing from the JSON stays null.
 */
package com.dalmenia.dalmenia.refactor.feature.native_signup.response

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@ApiClass
class SlugSuggestionsResponse {
    @SerializedName("perfect_suggestion_available")
    @Expose
    var perfectSuggestionAvailable: Boolean? = null

    @SerializedName("perfect_suggestion")
    @Expose
    var perfectSuggestion: String? = null

    @SerializedName("suggestions")
    @Expose
    var suggestions: List<String>? = null
}
